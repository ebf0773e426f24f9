/*
 * Lists the current user's saved favourites from the server in one ListView, switching between
 * venues and shares. onCreate sends the venue query, and each tab click sends its own query; every
 * query calls GetJsonData.getThreadData with the user id, and the reply comes back through
 * mHandler. Message 1 carries a JSONArray that is split into the two lists, and message 2 shows a
 * toast. The list view's adapter is swapped to whichever list has entries, venues first.
 * StrictMode is relaxed in onCreate because share images are downloaded inside handleMessage.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_place;
import cn.pritevex.domain.sps_share;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Place_ListAdapter;
import cn.pritevex.helper.Share_ListAdapter;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class mine_shoucang_activity extends Activity {

	/**
	 * Both adapters start with their own empty lists; later, setList is called with b_listPlace or
	 * b_listShare.
	 */
	private Place_ListAdapter b_AdapterPlace = null;
	private Share_ListAdapter b_AdapterShare = null;
	private ListView mListView = null;
	private ArrayList<sps_place> b_listPlace = null;
	private ArrayList<sps_share> b_listShare = null;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Three views per tab (row, icon, label) share one case, so a tap anywhere on a tab
			// does the same thing. The chosen tab's label takes the highlight colour and the other
			// turns black before the request is sent.
			switch (v.getId()) {
			case R.id.rlShoucangChanguan:
			case R.id.takephoto_img:
			case R.id.tv1:
				((TextView) findViewById(R.id.tv1)).setTextColor(0xff179cfb);
				((TextView) findViewById(R.id.tv2)).setTextColor(0xff000000);
				GetJsonData.getThreadData("http://www.sportsclub-api.example/list_shoucang.php?sc_type=place&user_id="
						+ PritevexApp.itsMe.getUserID(), mHandler);
				break;
			case R.id.rlShoucangFenxing:
			case R.id.fengjing:
			case R.id.tv2:
				((TextView) findViewById(R.id.tv1)).setTextColor(0xff000000);
				((TextView) findViewById(R.id.tv2)).setTextColor(0xff179cfb);
				GetJsonData.getThreadData("http://www.sportsclub-api.example/list_shoucang.php?sc_type=share&user_id="
						+ PritevexApp.itsMe.getUserID(), mHandler);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Case 1 expects msg.obj to be a JSONArray.
			switch (msg.what) {
			case 1:
				// Both lists are emptied before parsing, so a reply replaces what was shown
				// instead of adding to it.
				if (b_listPlace != null)
					b_listPlace.clear();
				if (b_listShare != null)
					b_listShare.clear();

				JSONArray jsonAr = (JSONArray) msg.obj;
				for (int i = 0; i < jsonAr.length(); i++) {
					try {
						// Entries are told apart by key: an object with "nm" becomes a venue,
						// otherwise one with "memo" becomes a share, and one with neither is
						// skipped. An object with both keys counts only as a venue.
						if (jsonAr.getJSONObject(i).has("nm")) { // 是场馆
							sps_place SPS_place = new sps_place(
									jsonAr.getJSONObject(i));
							b_listPlace.add(SPS_place);
						} else if (jsonAr.getJSONObject(i).has("memo")) {// 是分享
							sps_share SPS_share = new sps_share(
									jsonAr.getJSONObject(i));
							// Each share's image is fetched by its img_name, synchronously on this
							// thread. A null response leaves the share without an image, but the
							// share is still added.
							String imgName = jsonAr.getJSONObject(i).getString(
									"img_name");
							byte[] data = GetJsonData
									.getImage("http://www.sportsclub-api.example/list_image.php?image_id="
											+ imgName);
							if (data != null) {
								SPS_share.Add2Images(BitmapFactory
										.decodeByteArray(data, 0, data.length));
							}
							b_listShare.add(SPS_share);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Venues win whenever any were found, so a reply holding both kinds shows only
				// venues. When both lists are empty, both adapters get the empty lists, so old
				// rows disappear whichever adapter is set.
				if (b_listPlace.size() > 0) {
					mListView.setAdapter(b_AdapterPlace);
					b_AdapterPlace.setList(b_listPlace);
				} else if (b_listShare.size() > 0) {
					mListView.setAdapter(b_AdapterShare);
					b_AdapterShare.setList(b_listShare);
				} else {
					b_AdapterPlace.setList(b_listPlace);
					b_AdapterShare.setList(b_listShare);
				}
				break;
			case 2:
				Toast.makeText(mine_shoucang_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_shoucang);

		// 允许在主线程中加载图片
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ImageView imageLeftArrow = (ImageView) this
				.findViewById(R.id.imageLeftArrow);
		imageLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mine_shoucang_activity.this.finish();
			}
		});

		// The lists must exist before the first request below, since handleMessage adds to them
		// without a null check.
		b_listPlace = new ArrayList<sps_place>();
		b_listShare = new ArrayList<sps_share>();
		mListView = (ListView) findViewById(R.id.listViewPlace);
		b_AdapterPlace = new Place_ListAdapter(this, R.layout.place_item,
				new ArrayList<sps_place>());
		b_AdapterShare = new Share_ListAdapter(this, R.layout.zz_share_item,
				new ArrayList<sps_share>());
		mListView.setAdapter(b_AdapterPlace);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Taps are acted on only while b_listPlace has entries. The position indexes
				// straight into that list, and the venue's id is passed as place_id.
				if (b_listPlace.size() > 0) {
					Bundle bundle = new Bundle();
					Intent itt = new Intent(mine_shoucang_activity.this,
							detail_place_activity.class);
					bundle.putLong("place_id", b_listPlace.get(position)
							.getID());
					itt.putExtras(bundle);
					startActivity(itt);
				} else {
					return;
				}
			}
		});

		findViewById(R.id.rlShoucangChanguan).setOnClickListener(listener);
		findViewById(R.id.takephoto_img).setOnClickListener(listener);
		findViewById(R.id.tv1).setOnClickListener(listener);
		findViewById(R.id.rlShoucangFenxing).setOnClickListener(listener);
		findViewById(R.id.fengjing).setOnClickListener(listener);
		findViewById(R.id.tv2).setOnClickListener(listener);

		// The venue tab is loaded on start, matching the place adapter set above.
		GetJsonData
				.getThreadData(
						"http://www.sportsclub-api.example/list_shoucang.php?sc_type=place&user_id="
								+ PritevexApp.itsMe.getUserID(), mHandler);

	}
}
