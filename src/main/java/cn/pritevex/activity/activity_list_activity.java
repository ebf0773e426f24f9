/*
 * Shows a paged list of activities loaded as JSON from the server, filtered by sport type and
 * sorted by time or distance. listData starts the first load: for the default filters it can post
 * a cached copy from YiHaoDBAdapter, and otherwise it fetches through GetJsonData.getThreadData.
 * Pull-to-refresh and load-more run background threads that post message 1 to mHandler. mHandler
 * parses the reply into sps_activity items, fills b_list and the adapter, and ends the list's
 * loading animation. Filter picks come back through onActivityResult and refetch page 0.
 * CurrentPage and mNoMoredata are shared between the UI thread and those threads.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_activity;
import cn.pritevex.helper.Activity_ListAdapter;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.RTPullListView;
import cn.pritevex.helper.SortListAdapter;
import cn.pritevex.helper.Util;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class activity_list_activity extends Activity implements
		AdapterView.OnItemClickListener {

	public RelativeLayout btnCreate = null;
	public static EditText showPlace = null;
	public EditText showTime = null;
	public static long spsPlaceId = 0;
	public Button pickTime = null;
	public Button pickPlace = null;
	private RTPullListView lv;
	/**
	 * Zero-based page index sent as "page"; 0 makes the handler replace b_list instead of
	 * appending to it.
	 */
	private int CurrentPage = 0;
	private int mSportType = 0;
	private int mSortType = 0;
	/**
	 * Busy flag, true while a refresh or load-more thread is fetching, so a second pull during
	 * that fetch is ignored.
	 */
	private boolean mNoMoredata = false;
	private Activity_ListAdapter b_Adapter;
	/**
	 * Static handler that mHandler sends message 101 to after each first-page network result.
	 */
	public static Handler par_handle = null;
	/**
	 * Items gathered across pages; this same list is handed to the adapter on every update.
	 */
	private ArrayList<sps_activity> b_list = null;

	/**
	 * All three buttons start activities with request code 100. The new-activity screen opens only
	 * when Util.IsLogin is true. The two filter buttons open the same picker, and APT_TYPE selects
	 * which list it shows; the pick returns with result code 200.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textviewNewActivity:
                if (Util.IsLogin(activity_list_activity.this) ) {
				Intent itt = new Intent(activity_list_activity.this,
						new_activity_activity.class);
				startActivityForResult(itt, 100);
				};
				break;
			case R.id.sortType: {
				Intent itt = new Intent(activity_list_activity.this,
						new_activity_list_time.class);
				Bundle bd = new Bundle();
				bd.putInt("APT_TYPE", SortListAdapter.APT_SORT_TYPE);
				itt.putExtras(bd);
				startActivityForResult(itt, 100);
			}
				break;
			case R.id.sportType: {
				Intent itt = new Intent(activity_list_activity.this,
						new_activity_list_time.class);
				Bundle bd = new Bundle();
				bd.putInt("APT_TYPE", SortListAdapter.APT_SPORT_TYPE);
				itt.putExtras(bd);
				startActivityForResult(itt, 100);
			}
				break;
			}
		}
	};

	@SuppressLint({ "CutPasteId", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Filters start from the app-wide PritevexApp values, so a sport or sort chosen earlier
		// still applies when this screen is created again.
		mSportType = PritevexApp.CurSport;
		mSortType = PritevexApp.CurSort;
		CurrentPage = 0;
		Activity_ListAdapter.iSortType = mSortType;
		b_Adapter = new Activity_ListAdapter(this, R.layout.activity_item,
				new ArrayList<sps_activity>());
		lv = (RTPullListView) this.findViewById(R.id.listViewDetail);
		lv.setAdapter(b_Adapter);
		lv.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread(new Runnable() {
					public void run() {
						// 检测是否有新数据
						if (mNoMoredata == false) {
							// A refresh always restarts at page 0, so the handler clears b_list
							// first; msg.arg2 stays 0, which ends the refresh animation and
							// notifies par_handle.
							CurrentPage = 0;
							mNoMoredata = true;
							JSONArray jar = GetJsonData
									.getPublicData("http://www.activity-server.example/list_activity.php?sort_type="
											+ mSortType
											+ "&sport_type="
											+ mSportType
											+ "&page="
											+ CurrentPage);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = jar;
							mHandler.sendMessage(msg);
							mNoMoredata = false;
						}
					}
				}).start();
			}
		});
		lv.setonAddDataListener(new RTPullListView.OnAddDataListener() {
			public void onAddData() {
				new Thread(new Runnable() {
					public void run() {
						// 检测是否有更多数据
						if (b_Adapter.getCount() < 10) {
							mHandler.sendEmptyMessage(0);
						} else if (mNoMoredata == false) {
							mNoMoredata = true;
							CurrentPage++;
							JSONArray jar = GetJsonData
									.getPublicData("http://www.activity-server.example/list_activity.php?sort_type="
											+ mSortType
											+ "&sport_type="
											+ mSportType
											+ "&page="
											+ CurrentPage);
							Message msg = new Message();
							// An empty or failed page rolls CurrentPage back, so the next
							// load-more asks for the same page again. For example, CurrentPage 2
							// becomes 3, the reply is [], and it returns to 2.
							if (jar == null || jar.length() == 0) {
								CurrentPage--;
							}
							// Marks the next page's reply, whatever CurrentPage holds by then.
							msg.arg2 = 1;
							msg.what = 1;
							msg.obj = jar;
							mHandler.sendMessage(msg);
							mNoMoredata = false;
						}
					}
				}).start();
			}
		});
		findViewById(R.id.textviewNewActivity).setOnClickListener(listener);
		findViewById(R.id.sortType).setOnClickListener(listener);
		findViewById(R.id.sportType).setOnClickListener(listener);
		// Auto set current select and text
		if (mSportType == 0)
			((TextView) findViewById(R.id.sportText)).setText("类型");
		else
			((TextView) findViewById(R.id.sportText))
					.setText(Util.GetNameBySpsType(mSportType));

		if (mSortType == 0)
			((TextView) findViewById(R.id.typeText)).setText("时间");
		else
			((TextView) findViewById(R.id.typeText)).setText("距离");
		// b_list must exist before listData, because a cached reply can reach the handler right
		// after this method returns.
		b_list = new ArrayList<sps_activity>();
		listData();
		lv.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Code 1 carries a JSONArray in obj, arg1 4399 marks a reply read from the cache, and
			// arg2 is 0 for a first load or refresh and 1 for load-more.
			switch (msg.what) {
			case 1: {
				Log.e("INFO", "CurrentPage=" + CurrentPage);
				JSONArray jsonAr = (JSONArray) msg.obj;
				// A null reply ends both animations and leaves the list as it was.
				if (jsonAr == null) {
					lv.onRefreshComplete();
					lv.onAddDateComplete();
					break;
				}
				// Save mActivity list if needed
				if (msg.arg1 != 4399 && jsonAr.length() > 0 && mSportType == 0
						&& mSortType == 0 && CurrentPage == 0) {
					YiHaoDBAdapter mdb = new YiHaoDBAdapter(
							getApplicationContext());
					mdb.open();
					mdb.insertSPS_PARAM("activity_cach", jsonAr.toString());
					mdb.close();
				}
				// The list is cleared only on a non-empty first page, so a refresh that returns
				// nothing keeps the old items visible.
				if (CurrentPage == 0 && jsonAr.length() > 0)
					b_list.clear();
				if (jsonAr.length() > 0)
					for (int i = 0; i < jsonAr.length(); i++) {
						try {
							// Objects without a "canyu" key are skipped, and a malformed one is
							// logged and skipped while the rest are still added.
							if (jsonAr.getJSONObject(i).has("canyu")) {
								sps_activity SD_detail = new sps_activity(
										jsonAr.getJSONObject(i));
								b_list.add(SD_detail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				// Convert it to UI
				if (jsonAr.length() > 0) {
					b_Adapter.setList(b_list);
					b_Adapter.notifyDataSetChanged();
				}
				if (msg.arg2 == 0) {
					lv.onRefreshComplete();
				} else {
					lv.onAddDateComplete();
				}
				// Notify the parent handler after a fresh first page
				if (msg.arg2 == 0 && msg.arg1 != 4399) {
					par_handle.sendEmptyMessage(101);
				}
			}
				break;
			// A connection error ends whichever animation matches the current page: refresh on
			// page 0, otherwise load-more.
			case 2:
				// 连接错误，显示提示
				Toast.makeText(activity_list_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				if (CurrentPage == 0) {
					lv.onRefreshComplete();
				} else {
					lv.onAddDateComplete();
				}
				break;
			// These codes only stop the load-more animation; 100 redraws the adapter and ends the
			// refresh animation instead.
			case 0:
			case 3:
				lv.onAddDateComplete();
				break;
			case 100:
				b_Adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * The cache is read only for sport 0 with sort 0; every other filter always fetches page
	 * CurrentPage from the server.
	 */
	private void listData() {
		Log.e("INFO", "In listData:mSportType=" + mSportType + " mSortType="
				+ mSortType);
		// Read cache from database
		if (mSportType == 0 && mSortType == 0) {
			YiHaoDBAdapter mdb = new YiHaoDBAdapter(getApplicationContext());
			mdb.open();
			String content = mdb.getSPS_PARAM("activity_cach");
			mdb.close();
			// The cache is skipped when it is empty or when the starting intent has NeedRefesh set
			// to true. Otherwise the stored array goes straight to the handler with arg1 4399.
			if (content == null
					|| content.isEmpty()
					|| (getIntent()
							.getBooleanExtra("NeedRefesh", false) == true)) {
				GetJsonData.getThreadData(
						"http://www.activity-server.example/list_activity.php?sort_type="
								+ mSortType + "&sport_type=" + mSportType
								+ "&page=" + CurrentPage, mHandler);

			} else {
				try {
					Log.e("INFO", "Read cache from database!");
					JSONArray jsonAr = new JSONArray(content);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 4399;
					msg.obj = jsonAr;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else
			GetJsonData
					.getThreadData(
							"http://www.activity-server.example/list_activity.php?sort_type="
									+ mSortType + "&sport_type=" + mSportType
									+ "&page=" + CurrentPage, mHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so Activity's own key handling is skipped and every key
		// is reported as unhandled.
		return false;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// List positions above 0 are shifted down by one to index the adapter, so positions 0 and
		// 1 both open item 0.
		if (pos > 0)
			pos--;
		if (pos < b_Adapter.getCount()) {
			Intent itt = new Intent(activity_list_activity.this,
					detail_activity_activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activity_id", b_Adapter.getItem(pos).getID());
			itt.putExtras(bundle);
			startActivityForResult(itt, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 reloads page 0 with the current filters.
		if (20 == resultCode) {
			CurrentPage = 0;
			GetJsonData.getThreadData(
					"http://www.activity-server.example/list_activity.php?sort_type="
							+ mSortType + "&sport_type=" + mSportType + "&page="
							+ CurrentPage, mHandler);
		}
		// Result code 200 carries APT_TYPE, meaning which picker answered, and CUR_POS, the chosen
		// index; choosing the current value again does nothing.
		if (200 == resultCode && data != null) {
			Bundle bundle = data.getExtras();
			int SortType = bundle.getInt("APT_TYPE");
			int CurSelect = bundle.getInt("CUR_POS");

			switch (SortType) {
			case SortListAdapter.APT_SPORT_TYPE: // 体育-项目
				if (mSportType != CurSelect) {
					mSportType = CurSelect;
					PritevexApp.CurSport = mSportType;
					CurrentPage = 0;
					if (CurSelect == 0)
						((TextView) findViewById(R.id.sportText)).setText("类型");
					else
						((TextView) findViewById(R.id.sportText))
								.setText(Util.GetNameBySpsType(CurSelect));
					// This request sends no page parameter; CurrentPage was reset to 0, so the
					// handler replaces the list.
					GetJsonData
							.getThreadData(
									"http://www.activity-server.example/list_activity.php?sort_type="
											+ mSortType + "&sport_type="
											+ mSportType, mHandler);
				}
				break;
			case SortListAdapter.APT_SORT_TYPE: // 时间和距离
				if (mSortType != CurSelect) {
					mSortType = CurSelect;
					PritevexApp.CurSort = mSortType;
					switch (CurSelect) {
					case 0:
						((TextView) findViewById(R.id.typeText)).setText("时间");
						((ImageView) findViewById(R.id.typeImage))
								.setImageResource(R.drawable.clock_grey);
						Activity_ListAdapter.iSortType = 0;
						CurrentPage = 0;
						GetJsonData
								.getThreadData(
										"http://www.activity-server.example/list_activity.php?sort_type=0&sport_type="
												+ mSportType, mHandler);
						break;
					case 1:
						((TextView) findViewById(R.id.typeText)).setText("距离");
						((ImageView) findViewById(R.id.typeImage))
								.setImageResource(R.drawable.place_grey);
						// 写入本地经纬度
						String names[] = new String[2];
						String values[] = new String[4];
						names[0] = "xx";
						names[1] = "yy";
						values[0] = "" + Util.getXX();
						values[1] = "" + Util.getYY();
						try {
							GetJsonData.setPostData(names, values, false);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// 距离请求不用采用数据库和全重绘
						CurrentPage = 0;
						Activity_ListAdapter.iSortType = 1;
						GetJsonData
								.getThreadData(
										"http://www.activity-server.example/list_activity.php?sort_type=1&sport_type="
												+ mSportType, mHandler);
						break;
					}
				}
				break;
			}
		}
		// The superclass is called after the result is handled, for every request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
