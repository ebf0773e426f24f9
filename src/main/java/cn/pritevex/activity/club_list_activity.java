/*
 * Shows either a club list or a user list in one ListView, chosen by the launching intent's
 * "data_type" extra, and opens a detail screen when a row is tapped. onCreate picks the adapter
 * and title and starts a background fetch that reports back to mHandler. The handler treats what 1
 * as a JSON array and what 2 as a connection failure. Clubs are built straight away; users are
 * built on a second thread that also downloads head images, which then posts what 3 so the adapter
 * is updated on the main thread.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_club;
import cn.pritevex.domain.sps_user;
import cn.pritevex.helper.Club_ListAdapter;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.User_ListAdapter;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class club_list_activity extends Activity implements
		AdapterView.OnItemClickListener {
	private JSONArray jsonAr;

	// 俱乐部
	private ArrayList<sps_club> b_list;
	private Club_ListAdapter b_Adapter;
	// 好友
	private ArrayList<sps_user> b_listUser;
	private User_ListAdapter b_AdapterUser;

	private ListView lv;
	/**
	 * Set once in onCreate: 0 means clubs, 1 friends, 2 nearby users; onCreate, onItemClick and
	 * the handler all branch on it.
	 */
	private int CurStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.club_part);

		b_list = new ArrayList<sps_club>();
		// The adapter starts with its own empty list; rows appear only when the handler passes
		// b_list through setList.
		b_Adapter = new Club_ListAdapter(this, R.layout.club_item,
				new ArrayList<sps_club>());

		b_listUser = new ArrayList<sps_user>();
		b_AdapterUser = new User_ListAdapter(this, R.layout.user_item,
				new ArrayList<sps_user>());
		lv = (ListView) findViewById(R.id.listViewDetail);
		lv.setOnItemClickListener(this);

		CurStatus = 0;

		// The intent must carry extras; a missing "data_type" key reads as 0 and so shows clubs.
		CurStatus = getIntent().getExtras().getInt("data_type");
		switch (CurStatus) {
		case 0:
			lv.setAdapter(b_Adapter);
			((TextView) findViewById(R.id.textViewTitle)).setText("俱乐部");
			GetJsonData.getThreadData("http://www.sps-server.example/list_club.php",
					mHandler);
			// Only club mode wires the add button; both user modes hide it.
			findViewById(R.id.rlAddNew).setOnClickListener(listener);
			break;
		case 1:
			lv.setAdapter(b_AdapterUser);
			((TextView) findViewById(R.id.textViewTitle)).setText("我的好友");
			GetJsonData.getThreadData("http://www.sps-server.example/list_user.php",
					mHandler);
			findViewById(R.id.rlAddNew).setVisibility(View.INVISIBLE);
			break;
		case 2:
			lv.setAdapter(b_AdapterUser);
			((TextView) findViewById(R.id.textViewTitle)).setText("周边好友");
			GetJsonData.getThreadData("http://www.sps-server.example/list_user.php",
					mHandler);
			findViewById(R.id.rlAddNew).setVisibility(View.INVISIBLE);
			break;
		}

		findViewById(R.id.imageLeftArrow).setOnClickListener(listener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		switch (CurStatus) {
		case 0:
			Intent itt = new Intent(this, club_detail_activity.class);
			Bundle bundle = new Bundle();
			// The club id is read from the adapter, whose contents match the tapped row position.
			bundle.putString("club_id", b_Adapter.getItem(pos).getClub_id());
			itt.putExtras(bundle);
			startActivity(itt);
			break;
		case 1:
		case 2:
			// The detail screen gets the chosen user through the shared Util.Cur_Usr, so it must
			// be set before the activity starts.
			Util.Cur_Usr = b_listUser.get(pos);
			Intent ittt = new Intent(this, mine_detail_activity.class);
			startActivity(ittt);
			break;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.imageLeftArrow:
				finish();
				break;
			case R.id.rlAddNew:
				// A logStatus of 0 counts as logged out, so the user is sent to log in instead of
				// creating a club.
				if (PritevexApp.itsMe.getlogStatus() != 0) {
					it = new Intent(club_list_activity.this,
							new_club_activity.class);
					startActivity(it);
				} else {
					it = new Intent(club_list_activity.this,
							usr_login_activity.class);
					startActivity(it);
				}
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jsonAr = (JSONArray) msg.obj;

				switch (CurStatus) {
				case 0:
					b_list.clear();
					for (int i = 0; i < jsonAr.length(); i++) {
						try {
							// Entries without "act_num" are skipped, so 5 objects with 2 lacking
							// it give 3 clubs; a JSONException drops only that entry.
							if (jsonAr.getJSONObject(i).has("act_num")) {
								sps_club SD_detail = new sps_club(
										jsonAr.getJSONObject(i));
								SD_detail.setClub_activity_num(jsonAr
										.getJSONObject(i).getInt("act_num"));
								b_list.add(SD_detail);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					b_Adapter.setList(b_list);
				break;
				case 1:
				case 2:
					b_listUser.clear();

					// Image downloads run on this thread to keep network work off the main thread.
					new Thread() {
						public void run() {
							for (int i = 0; i < jsonAr.length(); i++) {
								try {
									sps_user SD_detail = new sps_user(
											jsonAr.getJSONObject(i));

									String head_icon = jsonAr.getJSONObject(i)
											.getString("head");
									byte[] data = null;
									try {
										data = GetJsonData
												.getImage("http://www.sps-server.example/sps_img/"
														+ head_icon);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// A failed or empty image download still adds the user, just
									// without a head picture.
									if (data != null) {
										SD_detail
												.setuserHead(BitmapFactory
														.decodeByteArray(data,
																0, data.length));
									}

									b_listUser.add(SD_detail);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Message 3 hands control back to the main thread, where the filled
							// user list is given to the adapter.
							Message msg = new Message();
							msg.obj = null;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}.start();
					break;
				}

				break;
			case 2:
				Toast.makeText(club_list_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				b_AdapterUser.setList(b_listUser);
				break;
			}

		}

	};
}
