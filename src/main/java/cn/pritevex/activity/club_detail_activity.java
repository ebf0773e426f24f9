/*
 * Shows one club's details and its activities, and lets the user join or leave it and follow or
 * unfollow it. onCreate takes club_id from the intent, sets it as post data with
 * GetJsonData.setPostData, and requests list_club.php with mHandler. mHandler reads the first JSON
 * object of the reply: it fills the counts, checks whether the logged-in user appears in the
 * follower and member lists, sets the button labels, and rebuilds the activity list. The join and
 * follow buttons send a toggle through Util.dianzhan_canyu, then repeat the same fetch so the
 * handler redraws everything.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_activity;
import cn.pritevex.domain.sps_club;
import cn.pritevex.helper.Activity_ListAdapter;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class club_detail_activity extends Activity {
	/**
	 * Only club_id is ever set on this object; every request and toggle uses it.
	 */
	private sps_club cur_club = null;
	ArrayList<sps_activity> b_list = null;
	private Activity_ListAdapter b_Adapter = null;
	/**
	 * Set by the handler from the latest reply and read by the click listener to choose the toggle
	 * direction; before the first reply both are false, so a click sends true.
	 */
	private boolean bCanyu = false;
	private boolean bGuanzhu = false;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageLeftArrow: {
				finish();
			}
				break;
			// Join uses type code 6 and sends the opposite of bCanyu, so a member leaves and a
			// non-member joins.
			case R.id.rlJiaRu: {
				if (bCanyu == true)
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
							cur_club.getClub_id(), 6, false);
				else
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
							cur_club.getClub_id(), 6, true);
				// 等待500ms，再刷新数据
				try {
					// The 500 ms sleep runs on the UI thread, so the toggle call completes before
					// the club is fetched again and the screen stays frozen for that time.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 刷新界面
				try {
					// club_id is set again as post data before the request is rerun, in the same
					// order as in onCreate.
					GetJsonData.setPostData(
							new String[] { "club_id", },
							new String[] { cur_club.getClub_id(), }, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData(
						"http://www.activity-server.example/list_club.php", mHandler);
			}
				break;
			// Follow works like join, with type code 2 and bGuanzhu choosing the direction.
			case R.id.rlGuanZhu: {
				if (bGuanzhu == true)
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
							cur_club.getClub_id(), 2, false);
				else
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
							cur_club.getClub_id(), 2, true);
				// 等待500ms，再刷新数据
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 刷新界面
				try {
					GetJsonData.setPostData(
							new String[] { "club_id", },
							new String[] { cur_club.getClub_id(), }, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData(
						"http://www.activity-server.example/list_club.php", mHandler);
			}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				JSONArray jsonAr = (JSONArray) msg.obj;
				try {
					// Only the first object is used, and only if it has "guanzhu_detail"; an empty
					// array throws here and is caught below, leaving the screen unchanged.
					if (jsonAr.getJSONObject(0).has("guanzhu_detail")) {
						sps_club SD_detail = new sps_club();
						SD_detail.setClub_name(jsonAr.getJSONObject(0)
								.getString("name"));
						SD_detail.setClub_id(jsonAr.getJSONObject(0).getString(
								"id"));
						SD_detail.setClub_memo(jsonAr.getJSONObject(0)
								.getString("memo"));
						SD_detail.setClub_host_name(jsonAr.getJSONObject(0)
								.getString("nick"));
						SD_detail.setCanyuNum(jsonAr.getJSONObject(0).getInt(
								"canyu"));
						SD_detail.setDianzanNum(jsonAr.getJSONObject(0).getInt(
								"dianzan"));
						SD_detail.setLiuyanNum(jsonAr.getJSONObject(0).getInt(
								"liuyan"));
						SD_detail.setClub_sps_type(jsonAr.getJSONObject(0)
								.getInt("type"));

						// Auto set the GuanZhu Num
						JSONArray jsonArGuanzhu = jsonAr.getJSONObject(0)
								.getJSONArray("guanzhu_detail");
						// 检测是否已经关注了此用户组
						bGuanzhu = false;
						for (int i = 0; i < jsonArGuanzhu.length(); i++) {
							// When getlogStatus() is 0 the search stops at once, so a logged-out
							// user always sees the follow label.
							if (PritevexApp.itsMe.getlogStatus() == 0)
								break;
							if (jsonArGuanzhu.getJSONObject(i).getString("id")
									.equals(PritevexApp.itsMe.getUserID()) == true) {
								bGuanzhu = true;
								break;
							}
						}
						if (bGuanzhu == true) {
							((TextView) findViewById(R.id.textviewGuanzhu))
									.setText("取消关注");
						} else {
							((TextView) findViewById(R.id.textviewGuanzhu))
									.setText("关注");
						}
						// The follower count is the length of guanzhu_detail, not a count field
						// from the reply.
						SD_detail.setGuanzhuNum(jsonArGuanzhu.length());

						TextView textviewNickname = (TextView) findViewById(R.id.textviewNickname);
						textviewNickname.setText(SD_detail.getClub_name());

						TextView textviewCanyu = (TextView) findViewById(R.id.textviewCanyu);
						textviewCanyu.setText(SD_detail.getCanyuNum() + "");

						TextView textviewFans = (TextView) findViewById(R.id.textviewFans);
						textviewFans.setText(SD_detail.getGuanzhuNum() + "");

						// Auto set the canyu Num
						bCanyu = false;
						JSONArray jsonArCanyu = jsonAr.getJSONObject(0)
								.getJSONArray("canyu_detail");
						// 检测是否参加了此用户组（加入）
						for (int i = 0; i < jsonArCanyu.length(); i++) {
							// The same logged-out check applies to membership, so a logged-out
							// user always sees the join label.
							if (PritevexApp.itsMe.getlogStatus() == 0)
								break;
							if (jsonArCanyu.getJSONObject(i).getString("id")
									.equals(PritevexApp.itsMe.getUserID()) == true) {
								bCanyu = true;
								break;
							}
						}
						// 如果已加入此用户组，显示 退出
						if (bCanyu == true) {
							((TextView) findViewById(R.id.textviewJiaru))
									.setText("退出");
						} else {
							((TextView) findViewById(R.id.textviewJiaru))
									.setText("加入");
						}

						// 遍历此用户组的活动
						b_list.clear();
						// The activity list is rebuilt from activity_detail; a malformed item is
						// logged and skipped, and the count shown is only the items that parsed.
						JSONArray jsonArActivity = jsonAr.getJSONObject(0)
								.getJSONArray("activity_detail");
						for (int i = 0; i < jsonArActivity.length(); i++) {
							try {
								sps_activity spsActivity = new sps_activity(
										jsonArActivity.getJSONObject(i));
								b_list.add(spsActivity);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						TextView textviewActivities = (TextView) findViewById(R.id.textviewActivities);
						textviewActivities.setText(b_list.size() + "");

						// Convert it to UI
						b_Adapter.setList(b_list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// A connection error only shows a toast, and the last values drawn stay on screen.
			case 2:
				// 连接错误，显示提示
				Toast.makeText(club_detail_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_detail);
		cur_club = new sps_club();
		Bundle bundle = getIntent().getExtras();
		// club_id must be in the intent extras; every later request depends on it.
		cur_club.setClub_id(bundle.getString("club_id"));

		findViewById(R.id.rlJiaRu).setOnClickListener(listener);
		findViewById(R.id.rlGuanZhu).setOnClickListener(listener);
		findViewById(R.id.imageLeftArrow).setOnClickListener(listener);

		b_list = new ArrayList<sps_activity>();

		// The adapter starts with its own empty list; the handler later gives it b_list through
		// setList.
		b_Adapter = new Activity_ListAdapter(this, R.layout.activity_item,
				new ArrayList<sps_activity>());
		ListView lv = (ListView) this.findViewById(R.id.listViewDetail);
		lv.setAdapter(b_Adapter);
		try {
			GetJsonData.setPostData(new String[] { "club_id", },
					new String[] { cur_club.getClub_id(), }, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		GetJsonData.getThreadData("http://www.activity-server.example/list_club.php",
				mHandler);
	}
}
