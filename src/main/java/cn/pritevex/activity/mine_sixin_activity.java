/*
 * Shows the current user's private messages, with one tab for the default list and one for the
 * query with recv=true. Each request goes through GetJsonData.getThreadData to mHandler. Message 1
 * hands the JSONArray to a background thread, which builds sps_talk items and gets each sender's
 * image from the YiHaoDBAdapter cache, or else downloads and caches it. That thread posts the
 * finished list back as message 3, where it becomes b_list and is given to the adapter; message 2
 * shows a toast.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_talk;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.SixinAdapter;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class mine_sixin_activity extends Activity {

	private SixinAdapter b_Adapter;
	private ArrayList<sps_talk> b_list = null;
	private ListView lv = null;
	/**
	 * mdb is created in onCreate before the first request and is also the lock the loading threads
	 * synchronize on.
	 */
	private YiHaoDBAdapter mdb;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.takephoto_img:
			case R.id.tv1:
				((TextView) findViewById(R.id.tv1)).setTextColor(0xff179cfb);
				((TextView) findViewById(R.id.tv2)).setTextColor(0xff000000);
				GetJsonData
						.getThreadData(
								"http://www.sportsclub-api.example/list_sixin.php?user_id="
										+ PritevexApp.itsMe.getUserID(),
								mHandler);
				break;
			case R.id.fengjing:
			case R.id.tv2:
				((TextView) findViewById(R.id.tv1)).setTextColor(0xff000000);
				((TextView) findViewById(R.id.tv2)).setTextColor(0xff179cfb);
				GetJsonData
						.getThreadData(
								"http://www.sportsclub-api.example/list_sixin.php?recv=true&user_id="
										+ PritevexApp.itsMe.getUserID(),
								mHandler);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The previous b_list is emptied at once, before the background build starts; its
				// replacement arrives with message 3.
				b_list.clear();
				final JSONArray jsonAr = (JSONArray) msg.obj;
				// 在后台线程中读取缓存或下载头像，完成后发送消息 3
				// Each load fills its own list and hands it over with message 3; one load uses
				// mdb at a time.
				new Thread() {
					@Override
					public void run() {
						// This local list shadows the field, so the worker never touches the list
						// the UI thread reads.
						ArrayList<sps_talk> b_list = new ArrayList<sps_talk>();
						synchronized (mdb) {
						// The database is opened and closed inside the lock, so a second load
						// waits until the first has closed it.
						mdb.open();
						for (int i = 0; i < jsonAr.length(); i++) {
							try {
								sps_talk SD_detail = new sps_talk(
										jsonAr.getJSONObject(i));
								String img = jsonAr.getJSONObject(i).getString(
										"img");
								// The image is looked up in the cache by its name. On a miss it is
								// downloaded from the sps_img path; if the download throws or
								// returns null, host_icon stays null and is passed on as it is.
								Bitmap host_icon = mdb.getSPS_BITMAP(img);
								if (host_icon == null) {
									byte[] data = null;
									try {
										data = GetJsonData
												.getImage("http://www.sportsclub-api.example/sps_img/"
														+ img);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (data != null)
										host_icon = BitmapFactory
												.decodeByteArray(data, 0,
														data.length);

									mdb.insertSPS_BITMAP(img, host_icon);
								}
								SD_detail.sethost_icon(host_icon);
								b_list.add(SD_detail);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mdb.close();
						}
						// The handler was created on the UI thread, so message 3 is handled there,
						// not on this worker.
						Message msg = new Message();
						msg.obj = b_list;
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}.start();
				break;
			case 2:
				Toast.makeText(mine_sixin_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The field is replaced by the worker's list, which the adapter then displays.
				b_list = (ArrayList<sps_talk>) msg.obj;
				b_Adapter.setList(b_list);
				break;
			default:break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_sixin);
		ImageView imageLeftArrow = (ImageView) this
				.findViewById(R.id.imageLeftArrow);
		imageLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mine_sixin_activity.this.finish();
			}
		});

		b_list = new ArrayList<sps_talk>();
		b_Adapter = new SixinAdapter(this, R.layout.zz_item_liuyan,
				new ArrayList<sps_talk>());
		lv = (ListView) findViewById(R.id.sixinList);
		lv.setAdapter(b_Adapter);

		findViewById(R.id.takephoto_img).setOnClickListener(listener);
		findViewById(R.id.tv1).setOnClickListener(listener);
		findViewById(R.id.fengjing).setOnClickListener(listener);
		findViewById(R.id.tv2).setOnClickListener(listener);

		// Created before the first request, so a worker thread started by message 1 finds mdb set.
		mdb = new YiHaoDBAdapter(this);
		GetJsonData.getThreadData(
				"http://www.sportsclub-api.example/list_sixin.php?user_id="
						+ PritevexApp.itsMe.getUserID(), mHandler);

	}
}
