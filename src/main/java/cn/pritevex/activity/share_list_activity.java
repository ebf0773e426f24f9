/*
 * Shows a pull-to-refresh list of shared posts with pictures, and handles likes, favourites,
 * comments and deletions on them. The initial load, refresh and load-more each run on a new thread
 * holding the activity's lock, so only one touches jsonAr, CurrentPage and mdb at a time.
 * mNoMoredata serves as a busy flag: it is true while a load runs, and requests arriving then are
 * answered at once. ProcessData turns each JSON entry into an sps_share, taking images from the
 * local database or else the network. It posts each entry to mHandler, which alone changes
 * arSpsShare on the main thread and also answers the adapter's like, favourite and comment
 * messages.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pritevex.domain.sps_share;
import cn.pritevex.domain.sps_talk;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.ImageAdapter;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.RTPullListView;
import cn.pritevex.helper.Util;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class share_list_activity extends Activity {

	private RTPullListView lv;
	private ImageAdapter b_Adapter;
	private YiHaoDBAdapter mdb;

	private ArrayList<sps_share> arSpsShare;
	private int CurrentPage;
	private boolean mNoMoredata;

	/**
	 * Static, so the loop flag is shared by every instance; setting it false ends ProcessData's
	 * loops early.
	 */
	public static boolean stopThread = false;
	/**
	 * Dereferenced by mHandler, so it must be non-null when a network refresh or the initial
	 * network load completes.
	 */
	public static Handler par_handle = null;
	public JSONArray jsonAr;
	private String content;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the initial thread starts, so a refresh or load-more before it finishes is
		// rejected.
		mNoMoredata = true;
		stopThread = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_part);
		findViewById(R.id.textviewNewActivity).setOnClickListener(listener);

		CurrentPage = 0;
		arSpsShare = new ArrayList<sps_share>();
		b_Adapter = new ImageAdapter(this, R.layout.share_item,
				new ArrayList<sps_share>(), mHandler);

		lv = (RTPullListView) findViewById(R.id.shareList);
		lv.setAdapter(b_Adapter);
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions above 0 are shifted down by one, so rows 0 and 1 both open item 0.
				if(position >0)
					position--;				
				if( position < b_Adapter.getCount() )
				{					
					// The images go over to the picture screen through a static field; the screen
					// opens only if there is at least one.
					Util.arBitMap = arSpsShare.get(position).GetImages();
					if( Util.arBitMap != null && Util.arBitMap.size() !=0)
					{
				        Intent itt = new Intent(share_list_activity.this, picture.class);		
				        share_list_activity.this.startActivity(itt);
					}					
				}
			}
		});

		lv.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread(new Runnable() {
					public void run() {
						// One load at a time: they share jsonAr, CurrentPage and mdb.
						synchronized (share_list_activity.this) {
						// A busy list answers with arg1 4399 and arg2 0, which stops the spinner
						// without notifying par_handle.
						if (mNoMoredata == true) {
							mHandler.obtainMessage(1, 4399, 0).sendToTarget();
							return;
						}
						// Page 0 makes ProcessData first post a clear message, so the refreshed
						// entries replace the old ones.
						CurrentPage = 0;
						mNoMoredata = true;

						jsonAr = GetJsonData.getPublicData("http://www.share-server.example/list_share.php?page="
								+ CurrentPage);

						if (jsonAr != null) {
							if (jsonAr.length() > 0)
								ProcessData();
							mHandler.sendEmptyMessage(1);
						} else
							mHandler.sendEmptyMessage(2);

						mNoMoredata = false;
						}
					}
				}).start();
			}
		});

		lv.setonAddDataListener(new RTPullListView.OnAddDataListener() {

			@Override
			public void onAddData() {

				new Thread(new Runnable() {
					public void run() {
						synchronized (share_list_activity.this) {
						if (mNoMoredata == true) {
							mHandler.obtainMessage(1, 4399, 1).sendToTarget();
							return;
						}

						mNoMoredata = true;
						// On an empty or failed page the counter is stepped back, so the next pull
						// asks for the same page again: page 2 returning an empty array leaves
						// CurrentPage at 1.
						CurrentPage++;
						jsonAr = GetJsonData.getPublicData("http://www.share-server.example/list_share.php?page="
								+ CurrentPage);
						if (jsonAr != null) {
							if (jsonAr.length() > 0)
								ProcessData();
							else
								CurrentPage--;

							mHandler.obtainMessage(1, 0, 1).sendToTarget();
						} else {
							CurrentPage--;
							mHandler.obtainMessage(2, 0, 1).sendToTarget();
						}

						mNoMoredata = false;
						}
					}
				}).start();

			}
		});

		// 读取数据...
		mdb = new YiHaoDBAdapter(this);
		// If the database cannot be opened, content stays null and the first load goes to the
		// network.
		if (mdb.open() != null) {
			content = mdb.getSPS_PARAM("share_cach");
			mdb.close();
		}

		new Thread() {
			public void run() {
				synchronized (share_list_activity.this) {
				mNoMoredata = true;
				// Cached JSON is used unless it is empty or the intent asks for NeedRefesh.
				if (content != null && !content.equals("") && !getIntent().getBooleanExtra("NeedRefesh",false))
				{
					try {
						jsonAr = new JSONArray(content);
						ProcessData();
						Message msg = new Message();
						msg.what = 1;
						// Marked with 4399 so the handler skips the par_handle notice; the
						// attached array is not read there.
						msg.arg1 = 4399;
						msg.obj = jsonAr;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					jsonAr = GetJsonData.getPublicData("http://www.share-server.example/list_share.php");
					if (jsonAr != null) {

						// 如果分享不到10个，说明没有更多...
						if(jsonAr.length() < 10)
							mNoMoredata = true;
						
						if (jsonAr.length() > 0)
							ProcessData();
						mHandler.sendEmptyMessage(1);
					} else
						mHandler.sendEmptyMessage(2);
				}
				mNoMoredata = false;
				}
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// what 1 means loaded and 2 means network failure; arg2 0 marks a refresh and 1 a
			// load-more, which decides which completion call stops the list's indicator.
			switch (msg.what) {
			case 1:
				if( msg.arg2 == 0 && msg.arg1 != 4399)
				{
					par_handle.sendEmptyMessage(103);				
				}
				if(msg.arg2==0)
					lv.onRefreshComplete();
				else				
					lv.onAddDateComplete();
				break;
			case 2:
				Toast.makeText(share_list_activity.this, "网络情况不佳！",
						Toast.LENGTH_SHORT).show();
				if(msg.arg2==0)
					lv.onRefreshComplete();
				else				
					lv.onAddDateComplete();
				break;
			case 12:
				// The loading threads hand their changes to arSpsShare over to this thread.
				if (msg.arg1 == 1) {
					// arg1 1 comes only from ProcessData on page 0; trimToSize also frees the old
					// capacity.
					arSpsShare.clear();
					arSpsShare.trimToSize();
				}
				// Messages with no object only re-push the current list to the adapter.
				if (msg.obj != null)
					arSpsShare.add((sps_share) msg.obj);
				b_Adapter.setList(arSpsShare);
				break;
			case 21: // 点赞
				// arg1 is the item's position in arSpsShare; the user's nickname is toggled in the
				// like list and the same toggle is sent with code 5, with false added on removal.
				if (Util.IsLogin(share_list_activity.this)) {
					int ctDianzan = msg.arg1;
					String nick_name = PritevexApp.itsMe.getNickName();
					if (arSpsShare.get(ctDianzan).InDianzanList(nick_name)) {
						arSpsShare.get(ctDianzan).RemoveDianzan(nick_name);
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
								arSpsShare.get(ctDianzan).getShareId(),
								5, false);
					} else {
						arSpsShare.get(ctDianzan).AddDianzan(nick_name);
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
								arSpsShare.get(ctDianzan).getShareId(),
								5);
					}
					b_Adapter.setList(arSpsShare);
				}
				break;
			case 22: // 收藏
				// Same toggle as likes, on the favourites list, sent with code 11.
				if (Util.IsLogin(share_list_activity.this)) {
					int ctShoucang = msg.arg1;
					String nick_name = PritevexApp.itsMe.getNickName();
					if (arSpsShare.get(ctShoucang).InShoucangList(nick_name)) {
						arSpsShare.get(ctShoucang).RemoveShoucang(nick_name);
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
								arSpsShare.get(ctShoucang).getShareId(),
								11, false);
					} else {
						arSpsShare.get(ctShoucang).AddShoucang(nick_name);
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(),
								arSpsShare.get(ctShoucang).getShareId(),
								11);
					}
					b_Adapter.setList(arSpsShare);
				}
				break;
			case 23: // 留言
				if (Util.IsLogin(share_list_activity.this)) {
					int ctLiuyan = msg.arg1;
					// The comment is added locally at once and then sent with code 3; the handler
					// waits for no server reply.
					sps_talk curTalk = new sps_talk(
							PritevexApp.itsMe.getNickName(), (String) msg.obj,
							"", null);
					arSpsShare.get(ctLiuyan).AddLiuyan(curTalk);
					Util.liuyan(PritevexApp.itsMe.getUserID(),
							arSpsShare.get(ctLiuyan).getShareId(),
							3, (String) msg.obj);
					b_Adapter.setList(arSpsShare);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported unhandled and super is not called, so the Activity's default key
		// handling does not run here.
		return false;
	}

	private void ProcessData()
	{
		// Messages are handled in order, so this clear arrives before any entry added below.
		if( CurrentPage==0 )
		{
			mHandler.obtainMessage(12, 1, 0).sendToTarget();
		}
		if(jsonAr != null)
		{
		
			stopThread = true;
			mdb.open();
			// stopThread is rechecked on each pass, so setting it false elsewhere ends the outer
			// and inner loops early.
			for (int i = 0; i < jsonAr.length() && stopThread; i++) {
				Log.e("INFO", "In get image of jsonArc[" + i + "]");
				try {
					// Only entries with an img_list become list items.
					if (jsonAr.getJSONObject(i).has("img_list")) {

						sps_share SH_detail = new sps_share(jsonAr.getJSONObject(i));

						JSONArray jsonArPic = jsonAr.getJSONObject(i)
								.getJSONArray("img_list");

						for (int j = 0; j < jsonArPic.length() && stopThread; j++) {
							Log.e("INFO", "In get image of jsonArPic[" + j + "]");
							String curName = jsonArPic.getString(j);
							byte[] data = null;
							// The database is checked first; a downloaded image is stored only if
							// it decodes.
							Bitmap curImage = mdb.getSPS_BITMAP(curName);
							if (curImage == null) {
								data = GetJsonData.getImage("http://www.share-server.example/list_image.php?image_id="
										+ curName);
								if (data != null) {	
									curImage = BitmapFactory.decodeByteArray(data, 0,
											data.length);
									if(curImage!= null)
										mdb.insertSPS_BITMAP(curName, curImage);
								}
							}
	
							if (curImage != null)
								SH_detail.Add2Images(curImage);

						}
						String iconName = jsonAr.getJSONObject(i).getString("icon");
						Bitmap host_icon = mdb.getSPS_BITMAP(iconName);
						if (host_icon == null) {
							byte[] data = GetJsonData.getImage("http://www.share-server.example/sps_img/" + iconName);
							if (data != null) {
								host_icon = BitmapFactory.decodeByteArray(data, 0,
										data.length);
								mdb.insertSPS_BITMAP(iconName, host_icon);
							}
						}
						SH_detail.setSys_create_icon(host_icon);

						Message msg = new Message();
						msg.what = 12;
						msg.obj = SH_detail;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// One message without an object follows every entry, even skipped or failed ones,
				// so the adapter refreshes as entries arrive.
				Message msg = new Message();
				msg.what = 12;
				mHandler.sendMessage(msg);
			}
			mdb.close();
			// After a full pass stopThread ends false; after an early stop it ends true.
			if( !stopThread ) 
				stopThread = true;
			else
				stopThread = false;

			Log.e("INFO", "Thread exit with stopThread:false" );	
		}
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textviewNewActivity:
				// A new share can only be started while logged in.
				if (Util.IsLogin(share_list_activity.this)) {
					Intent it = new Intent(share_list_activity.this,
							share_my_activity.class);
					startActivity(it);
				}
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		if( 200==resultCode )
		{
				// The index comes as a string and parseInt throws on text that is not numeric; the
				// share id is read before the entry is removed.
				String indexStr =data.getStringExtra("extend");
				int index = Integer.parseInt(indexStr);
				String share_id = arSpsShare.get(index).getShareId(); 
				arSpsShare.remove(index);
				// Sent with arg1 0, so the list is re-pushed without being cleared.
				mHandler.sendEmptyMessage(12);				
				GetJsonData.getThreadData( "http://www.share-server.example/add_share.php?del=" + share_id  ,null);
		}
    }
	
}
