/*
 * Runs the app's main screen as an activity group that embeds one of four tab activities in a
 * container view and swaps between them. On creation it starts periodic location updates that feed
 * Util's coordinates, then a worker thread seeds the local database, downloads the place list on a
 * first run, restores unread counts and checks the server for a newer build. Every result that
 * crosses threads reaches the UI through the one Handler, whose message codes drive the flow: 12
 * shows a loading dialog, 22 or 1 builds the tab bar and loads the activity list, and the update
 * codes show a dialog or toast and then fall back to code 1. Child tabs receive the handler
 * through their static fields and send 101 to 103 to clear a red dot and re-cache the matching
 * count.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pritevex.helper.DownLoadManager;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.UpdataInfo;
import cn.pritevex.helper.UpdataInfoParser;
import cn.pritevex.helper.Util;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityGroup {
	
	/**
	 * The runtime class name, used as the log tag for the version-check messages.
	 */
	private final String TAG = this.getClass().getName();
	/**
	 * These are the codes the handler switches on.
	 */
	private final int UPDATA_NONEED = 1000;
	/**
	 * The update codes sit at 1000 and above so they never collide with the small literal codes 1,
	 * 12, 22 and 101 to 103 that the same handler also receives.
	 */
	private final int UPDATA_CLIENT = 1001;
	private final int GET_UPDATAINFO_ERROR = 1002;
	private final int SDCARD_NOMOUNTED = 1003;
	private final int DOWN_ERROR = 1004;
	
	/**
	 * The installed versionName, written on the start-up thread just before CheckVersion compares
	 * it with the server's version string.
	 */
	private String localVersion;
	/**
	 * Set only by CheckVersion; showUpdataDialog and downLoadApk read it, so they depend on a
	 * check that has already parsed successfully.
	 */
	private UpdataInfo info;
	
	public ImageView btnConfig = null;
	public RelativeLayout btnActivity = null, btnShare = null, btnPlace = null, btnCircle = null, btnOther = null;
	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always
	 * count as more than 2000 ms ago.
	 */
	private long exitTime = 0;
	
	/**
	 * Assigned only when handler code 1 or 22 builds the main view; the tab click listeners are
	 * bound at that same moment, so onClick never sees it null.
	 */
	private LinearLayout container = null;
	/**
	 * Index of the shown tab: 0 activity list, 1 places, 2 share, 3 mine, matching the cases in
	 * SetOnButton.
	 */
	private int curPage = 0;
	/**
	 * Set by DoCacheRestore when a server count exceeds the cached one, and cleared by handler
	 * codes 101 to 103.
	 */
	public static boolean haveNewActivity = false, haveNewSixin = false, haveNewShare = false;
	public static MainActivity instance = null;
	public static RelativeLayout btnMine = null;
	/**
	 * Child 1 of this flipper holds the main content; codes 1 and 22 switch to it.
	 */
	private ViewFlipper allFlipper;

	/**
	 * Created by code 12 and dismissed by code 22; the start-up thread sends 12 before 22 to the
	 * same handler, so the dialog exists when 22 runs.
	 */
	private ProgressDialog progressDialog;
	
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
			switch (msg.what) {
			// When the versions match, this pauses the handler's thread for 1.3 s, so the start-up
			// view stays visible before code 1 switches to the main content.
			case UPDATA_NONEED:
				try {
					Thread.sleep(1300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                handler.sendEmptyMessage(1);
				break;
			// Sent by the activity list through its par_handle. The dot is hidden at once, and a
			// background thread refetches the list and the fresh counts off the UI thread.
			case 101:
				haveNewActivity = false;
				findViewById(R.id.img_activity_dot).setVisibility(View.INVISIBLE);
				new Thread() {
					public void run() {
						// 获取数据。。。
						JSONArray jArFresh = GetJsonData.getPublicData("http://www.sportsapp.example/list_fresh.php?user_id=" + PritevexApp.itsMe.getUserID());
						JSONArray jArList = GetJsonData.getPublicData("http://www.sportsapp.example/list_activity.php");
						// If either request fails nothing is cached, but the dot and the flag stay
						// cleared.
						if (jArFresh == null || jArList == null) return;
						YiHaoDBAdapter db = new YiHaoDBAdapter(getApplicationContext());
						db.open();
						db.insertSPS_PARAM("activity_cach", jArList.toString());
						try {
							// Storing the server's activity_count as sps_count means the next
							// DoCacheRestore finds cached equal to server and shows no dot. An
							// empty array or a missing key throws JSONException, which is printed
							// and skipped.
							db.insertSPS_PARAM("sps_count", ((JSONObject)jArFresh.get(0)).getString("activity_count"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						db.close();
						
					}
				}.start();
				break ;
			// Sent by the mine tab through its par_handler; only the private-message count is
			// refreshed, and no list is cached.
			case 102:
				haveNewSixin = false;
				findViewById(R.id.img_setting_dot).setVisibility(View.INVISIBLE);
				new Thread() {
					public void run() {
						// 获取数据。。。
						JSONArray jArFresh = GetJsonData.getPublicData("http://www.sportsapp.example/list_fresh.php?user_id=" + PritevexApp.itsMe.getUserID());
						if (jArFresh == null) return;
						YiHaoDBAdapter db = new YiHaoDBAdapter(getApplicationContext());
						db.open();
						try {
							db.insertSPS_PARAM("sixin_count", ((JSONObject)jArFresh.get(0)).getString("sixin_count"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						db.close();		
					}
				}.start();
				break ;
			// Sent by the share tab; it caches the share list under share_cach and records
			// share_count in the same way as code 101.
			case 103:
				haveNewShare = false;
				findViewById(R.id.img_share_dot).setVisibility(View.INVISIBLE);
				new Thread() {
					public void run() {
						// 获取数据。。。
						JSONArray jArFresh = GetJsonData.getPublicData("http://www.sportsapp.example/list_fresh.php?user_id=" + PritevexApp.itsMe.getUserID());
						JSONArray jArList = GetJsonData.getPublicData("http://www.sportsapp.example/list_share.php");
						if (jArFresh == null || jArList == null) return;
						YiHaoDBAdapter db = new YiHaoDBAdapter(getApplicationContext());
						db.open();
						db.insertSPS_PARAM("share_cach", jArList.toString());
						try {
							db.insertSPS_PARAM("share_count", ((JSONObject)jArFresh.get(0)).getString("share_count"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						db.close();		
					}
				}.start();
				break ;
			// Builds the main view after the start-up checks. It embeds the activity list under
			// the id Module1, highlights tab 0 and only then binds the tab listeners, which need
			// container to be set.
			case 1:
				allFlipper.setDisplayedChild(1);
				container = (LinearLayout) findViewById(R.id.containerBody);
				// Hands this handler to the list before it starts, so the list can post code 101
				// back.
				activity_list_activity.par_handle = handler;
			    container.addView(getLocalActivityManager().startActivity("Module1",new Intent(MainActivity.this, activity_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			    curPage = 0;
				SetOnButton(curPage);
				// 绑定单击监听事件
				findViewById(R.id.img_activity).setOnClickListener(listener);
				findViewById(R.id.rlActivity).setOnClickListener(listener);
				findViewById(R.id.img_address).setOnClickListener(listener);
				findViewById(R.id.rlPlace).setOnClickListener(listener);
				findViewById(R.id.img_friends).setOnClickListener(listener);
				findViewById(R.id.rlFriens).setOnClickListener(listener);
				findViewById(R.id.img_settings).setOnClickListener(listener);
				findViewById(R.id.rlMain).setOnClickListener(listener);
				// A greeting by nickname is shown only when the stored login status is non-zero.
				if (PritevexApp.itsMe.getlogStatus() != 0) {
					Toast.makeText(getApplicationContext(), PritevexApp.itsMe.getNickName() + "运动是快乐的!", Toast.LENGTH_LONG).show();
				}
				break ;
			// Sent on a first run before the place list is downloaded; code 22 closes this dialog.
			case 12:
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setProgress(0);
				progressDialog.setProgress(1);
				progressDialog.setMessage("场馆数据加载中，请您稍候...");
				progressDialog.show();
				break ;
			// Same as code 1, but it first dismisses the first-run loading dialog.
			case 22:
           		progressDialog.dismiss();
            	allFlipper.setDisplayedChild(1);
				container = (LinearLayout) findViewById(R.id.containerBody);
				activity_list_activity.par_handle = handler;
			    container.addView(getLocalActivityManager().startActivity("Module1",new Intent(MainActivity.this, activity_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				curPage = 0;
				SetOnButton(curPage);
				// 绑定单击监听事件
				findViewById(R.id.img_activity).setOnClickListener(listener);
				findViewById(R.id.rlActivity).setOnClickListener(listener);
				findViewById(R.id.img_address).setOnClickListener(listener);
				findViewById(R.id.rlPlace).setOnClickListener(listener);
				findViewById(R.id.img_friends).setOnClickListener(listener);
				findViewById(R.id.rlFriens).setOnClickListener(listener);
				findViewById(R.id.img_settings).setOnClickListener(listener);
				findViewById(R.id.rlMain).setOnClickListener(listener);
				if (PritevexApp.itsMe.getlogStatus() != 0) {
					Toast.makeText(getApplicationContext(), PritevexApp.itsMe.getNickName() + "运动是快乐的!", Toast.LENGTH_LONG).show();
				}
            	break;
            case UPDATA_CLIENT:
                showUpdataDialog();
                break;
            // Each error case toasts and then posts code 1, so start-up still reaches the main
            // view when the update check, the storage check or the download fails.
            case GET_UPDATAINFO_ERROR:
                Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(1);
                break;
            case SDCARD_NOMOUNTED:
                Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(1);
                break;
            case DOWN_ERROR:
                Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(1);
                break;
            }
        }
    };
	
	/**
	 * Handshake with share_list_activity.stopThread. If the flag is true, it is reset to false and
	 * then polled every 100 ms until the share list sets it back, giving up after 100 polls. For
	 * example, if the flag is never set again, this returns after about 100 × 100 ms = 10 s.
	 */
	private void WaitForShareList() {
        int count = 0;
        if (share_list_activity.stopThread) {
			Log.e("INFO","BEGIN stopThread");
        	share_list_activity.stopThread = false;
        	while ( (!share_list_activity.stopThread) && count < 100) {
        		count++ ;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
        	}
			Log.e("INFO","END stopThread");
        }
	}

	/**
	 * First greys all four icons and labels, then colours only the one matching Page; a value
	 * outside 0 to 3 leaves all four grey.
	 */
	private void SetOnButton(int Page) {
		ImageView act, add, fre, set;
		TextView txact, txadd, txfre, txset;
		act = (ImageView) this.findViewById(R.id.img_activity);
		add = (ImageView) this.findViewById(R.id.img_address);
		fre = (ImageView) this.findViewById(R.id.img_friends);
		set = (ImageView) this.findViewById(R.id.img_settings);
		txact = (TextView) this.findViewById(R.id.textviewActivity);
		txadd = (TextView) this.findViewById(R.id.textviewPlace);
		txfre = (TextView) this.findViewById(R.id.textviewShare);
		txset = (TextView) this.findViewById(R.id.textviewMine);
		act.setImageResource(R.drawable.main_activity_grey);
		add.setImageResource(R.drawable.main_place_grey);
		fre.setImageResource(R.drawable.main_share_grey);
		set.setImageResource(R.drawable.main_mine_grey);
		txact.setTextColor(0xff818181);
		txadd.setTextColor(0xff818181);
		txfre.setTextColor(0xff818181);
		txset.setTextColor(0xff818181);
		switch(Page) {
			case 0:
				act.setImageResource(R.drawable.main_activity_blue);
				txact.setTextColor(0xff179cfb);
				break ;
			case 1:
				add.setImageResource(R.drawable.main_place_blue);
				txadd.setTextColor(0xff179cfb);
				break ;
			case 2:
				fre.setImageResource(R.drawable.main_share_blue);
				txfre.setTextColor(0xff179cfb);
				break ;
			case 3:
				set.setImageResource(R.drawable.main_mine_blue);
				txset.setTextColor(0xff179cfb);
				break ;
		}
	}// End of SetOnButton

	/**
	 * Each tab reloads its embedded activity only when it is not already shown, or, for the
	 * activity and share tabs, when that tab's red dot is visible. The extra key is spelled
	 * NeedRefesh, so the child must read that exact key.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Boolean NeedRefresh;
			Intent intent;
			switch (v.getId()) {
			case R.id.rlActivity:
			case R.id.img_activity:
				// 判断前面的页面的开启请求是否已经处理
				WaitForShareList();
				if ((findViewById(R.id.img_activity_dot).getVisibility() == View.VISIBLE)) {
					NeedRefresh = true;
				} else {
					NeedRefresh = false;
				}
				// For example, on page 0 with the dot hidden nothing happens. With the dot visible
				// the list is restarted with NeedRefesh true, even though the page does not
				// change.
				if (!(curPage == 0 && (!NeedRefresh))) {
					curPage = 0;
					SetOnButton(curPage);
					// Clearing the container before adding keeps exactly one embedded tab view on
					// screen.
					container.removeAllViews();
				    intent = new Intent(MainActivity.this, activity_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.putExtra("NeedRefesh", NeedRefresh);
				    container.addView(getLocalActivityManager()
						.startActivity("Module1",intent).getDecorView());
				}			
				break;
			case R.id.rlPlace:
			case R.id.img_address:
				// 判断前面的页面的开启请求是否已经处理
				WaitForShareList();
				if (!(curPage == 1)) {					
					curPage = 1;
					SetOnButton(curPage);
					container.removeAllViews();
					container.addView(getLocalActivityManager()
							.startActivity("Module2",new Intent(MainActivity.this, place_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				}					
				break;
			case R.id.rlMain:
			case R.id.img_settings:
				// 判断前面的页面的开启请求是否已经处理
				WaitForShareList();
				if (!(curPage == 3)) {
					curPage = 3;
					SetOnButton(curPage);
					// The handler is assigned before the mine activity starts so it can post code
					// 102.
					mine_list_activity.par_handler = handler;
					container.removeAllViews();
					container.addView(getLocalActivityManager()
							.startActivity("Module3",new Intent(MainActivity.this, mine_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				}					
				break;
			case R.id.rlFriens:
			case R.id.img_friends:
				// Unlike the other tabs, this branch does not call WaitForShareList before
				// switching.
				if ((findViewById(R.id.img_share_dot).getVisibility() == View.VISIBLE)) {
					NeedRefresh = true;
				} else {
					NeedRefresh = false;
				}
				if ( !(curPage == 2 && (!NeedRefresh)) ) {
					curPage = 2;
					SetOnButton(curPage);
					container.removeAllViews();		
					// The share list gets the handler so it can post code 103 and take part in the
					// stopThread handshake.
					share_list_activity.par_handle = handler;
				    intent = new Intent(MainActivity.this, share_list_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.putExtra("NeedRefesh", NeedRefresh);
					container.addView(getLocalActivityManager()
							.startActivity("Module3", intent).getDecorView());
				}					
				break;
			}			
		}	
	};

	/**
	 * The location client calls this on each fix; a null fix is ignored, otherwise the accuracy
	 * radius and the longitude and latitude are stored in Util for later reads.
	 */
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null){
				Util.rRadius = location.getRadius();
				Util.setCoord(location.getLongitude(), location.getLatitude());
			}
		}// onReceiveLocation
	};	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pritevex);
        instance = this;
		// On API levels above Gingerbread, this lifts strict-mode thread restrictions, so blocking
		// network or disk calls on the calling thread are not flagged.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// The client is kept in a static field of PritevexApp, and onDestroy stops it there.
		PritevexApp.mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
		PritevexApp.mLocationClient.registerLocationListener(myListener); //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
		PritevexApp.mLocationClient.setLocOption(option);
		PritevexApp.mLocationClient.start();	 
		
		allFlipper = (ViewFlipper)this.findViewById(R.id.allFlipper);
		// Database and network work run on this thread. The number of cached places decides
		// between a normal start and a first-run download.
		new Thread() {
    		public void run() {
    			// 初始化数据库
    			InitDatabase();
    			YiHaoDBAdapter b_db = new YiHaoDBAdapter(getApplicationContext());
    			b_db.open();
	    		// A non-empty place table marks a normal start; the version check that follows
	    		// ends in a handler message that leads to code 1.
	    		if (b_db.get_count_SPS_PLACE() > 0) {
	    			b_db.close();
	    			// 初始化用户数据
	    			PritevexApp.itsMe.ReadStatus(getApplicationContext());
	    			// 恢复服务
	    			DoCacheRestore();
                    try {
                    	localVersion = getVersionName();
                    	Log.e("VERSION", "Version:[" + localVersion + "]");
                    	CheckVersion();
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    		else {  // 系统初始化
	            	// First run: the loading dialog is requested before the download so it shows
	            	// while the thread waits.
	            	handler.sendEmptyMessage(12);
					b_db.close();
					// 如果没有需要“场馆”列表
		    		JSONArray jsonAr = GetJsonData.getPublicData("http://www.sportsapp.example/list_place.php");
					int count = 0;
					// Up to 3 retries, 1 s apart, after the first request, so at most 4 attempts
					// and about 3 s of waiting before it gives up.
					while (jsonAr == null && count < 3){
						count++ ;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						jsonAr = GetJsonData.getPublicData("http://www.sportsapp.example/list_place.php");
					}
		    		// If every attempt fails, ReadStatus and DoCacheRestore are skipped, but code
		    		// 22 is still sent so the dialog closes and the main view appears.
		    		if (jsonAr != null) {
	    				int length = jsonAr.length();
	    	            b_db.open();
	    				for(int i = 0; i < length; i++) {
	    					try {
								JSONObject json = jsonAr.getJSONObject(i);
	    						// Each place needs the keys id, nm, xx, yy, ad, tp and te; an
	    						// entry missing one is skipped and the rest are still inserted.
	    						b_db.insertSPS_PLACE(json.getLong("id"), json.getString("nm"), json.getDouble("xx"), json.getDouble("yy"), json.getString("ad"), json.getInt("tp"), json.getString("te"));
	    					} catch (JSONException e) {
								e.printStackTrace();
							}
	    				}
	    				b_db.close();
		    			PritevexApp.itsMe.ReadStatus(getApplicationContext());
		    			DoCacheRestore();
		    		}//if jsonAr -> NULL
	    			Message msg1 = new Message();
	                msg1.what = 22;    // 结束等待
	                handler.sendMessage(msg1);					
	    		}//else
    		}//End of Run
    	}.start();
    }//OnCreate
	
	/**
	 * Runs on the start-up thread. It saves the current coordinates, then, for a logged-in user,
	 * compares cached counts with the server's to decide which red dots to show.
	 */
	private void DoCacheRestore() {
		YiHaoDBAdapter b_db = new YiHaoDBAdapter(getApplicationContext());
		b_db.open();
		b_db.insertSPS_PARAM("Latitude", "" + Util.getYY());
		b_db.insertSPS_PARAM("Longitude", "" + Util.getXX());
		b_db.close();
    	if (PritevexApp.itsMe.getlogStatus() != 0) {			
			b_db.open();
	        String sps_count = b_db.getSPS_PARAM("sps_count");
	        String sixin_count = b_db.getSPS_PARAM("sixin_count");
	        String share_count = b_db.getSPS_PARAM("share_count");
			b_db.close();
			JSONArray jAr = GetJsonData.getPublicData("http://www.sportsapp.example/list_fresh.php?user_id=" + PritevexApp.itsMe.getUserID());
	        // An empty cached count is replaced by "0" so that parseInt has a number to parse.
	        if (sps_count == "") {
	        	sps_count = "0";
	        }
	        if (sixin_count == "") {
	        	sixin_count = "0";
	        }
	        if (share_count == "") {
	        	share_count = "0";
	        }
	        if (jAr != null && jAr.length() > 0) {
 	        	try {
		        	// For example, a cached sps_count of "3" and a server activity_count of 5 give
		        	// 3 < 5, so haveNewActivity becomes true. A parse or JSON failure skips the
		        	// comparisons that remain, so those flags keep their previous values.
		        	if (Integer.parseInt(sps_count) < ((JSONObject)jAr.get(0)).getInt("activity_count")) {
		        		haveNewActivity = true;
		        	}
		        	else {
		        		haveNewActivity = false;
		        	}
		        	if (Integer.parseInt(sixin_count) < ((JSONObject)jAr.get(0)).getInt("sixin_count")) {
		        		haveNewSixin = true;
		        	}
		        	else {
		        		haveNewSixin = false;
		        	}
		        	if (Integer.parseInt(share_count) < ((JSONObject)jAr.get(0)).getInt("share_count")) {
		        		haveNewShare = true;
		        	}
		        	else {
		        		haveNewShare = false;
		        	}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
                Drawable nav_up = getResources().getDrawable(R.drawable.red_dot);
                nav_up.setBounds(0, 0, 20, 20);
                // This runs on the start-up thread; the views are changed on the UI thread.
                runOnUiThread(new Runnable() {
                	public void run() {
                // Dots are only made visible here; hiding them is left to handler codes 101 to
                // 103.
                if (haveNewActivity) {
                	findViewById(R.id.img_activity_dot).setVisibility(View.VISIBLE);
                }
                if (haveNewSixin) {
                	findViewById(R.id.img_setting_dot).setVisibility(View.VISIBLE);
                }
                if (haveNewShare) {
                	findViewById(R.id.img_share_dot).setVisibility(View.VISIBLE);
                }
                	}
                });
	        }
    	}		
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client stops, so no location callback reaches
		// this instance after it is destroyed.
		PritevexApp.mLocationClient.unRegisterLocationListener(myListener);
		PritevexApp.mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * When no user_name is stored, it seeds guest account values, default coordinates and zero
	 * counts. It then loads the stored coordinates into Util, so Util has a position before the
	 * first location fix arrives.
	 */
	public void InitDatabase() {		
		YiHaoDBAdapter b_db = new YiHaoDBAdapter(this);
		b_db.open();
        if (b_db.getSPS_PARAM("user_name") == "") {
        	b_db.insertSPS_PARAM("user_name", "未注册用户");
        	b_db.insertSPS_PARAM("pass_word", "guest");
        	b_db.insertSPS_PARAM("login_status", "0");
        	b_db.insertSPS_PARAM("openidString", "nothing");
        	b_db.insertSPS_PARAM("user_id", "1234567890abcdef");
        	b_db.insertSPS_PARAM("mobile", "13512345678");
        	b_db.insertSPS_PARAM("Latitude", "30.342271");
        	b_db.insertSPS_PARAM("Longitude", "120.121804");
        	b_db.insertSPS_PARAM("activity_count", "0");
        	b_db.insertSPS_PARAM("sixin_count", "0");
        	b_db.insertSPS_PARAM("share_count", "0");
        }
		// The stored Latitude and Longitude must parse as doubles; the seeding above guarantees
		// that on a fresh database.
		double ddLatitude = Double.valueOf(b_db.getSPS_PARAM("Latitude"));
		double ddLongitude = Double.valueOf(b_db.getSPS_PARAM("Longitude"));
		Util.setCoord(ddLongitude, ddLatitude);
		b_db.close();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key exits only on a second press within 2000 ms. For example, presses at t and
		// t+1500 exit, while presses at t and t+2500 show the toast again and restart the window.
		// Back presses are consumed by returning true, and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				//判断用户是否点击了“返回键”
	            if ((System.currentTimeMillis() - exitTime) > 2000) {
	                //大于2000ms则认为是误操作，使用Toast进行提示
					Toast.makeText(getApplicationContext(), "再按一次退出来动！", Toast.LENGTH_SHORT).show();                
	                //并记录下本次点击“返回键”的时刻，以便下次进行判断
	                exitTime = System.currentTimeMillis();
	            } else {
	                finish();
	                // The process ends right after finish, so static fields such as instance and
	                // the new-item flags start fresh on the next launch.
	                System.exit(0);
	            }
				return true;
		}
		return false;
	}
	
	// ======================================= 检测版本变更 begin ==================================================
      /**
    * 获取当前客户端版本信息
    */
	private String getVersionName() throws Exception {
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}

	/*
	* 从服务器获取xml解析并进行比对版本号
	*/
	public void CheckVersion(){
		// Runs on the start-up thread. It fetches the update descriptor from the URL in the
		// url_server string resource with a 5 s connect timeout and parses it. Any exception,
		// including a null result from parsing, is reported as GET_UPDATAINFO_ERROR.
		try {
			String path = getResources().getString(R.string.url_server);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();

			info = UpdataInfoParser.getUpdataInfo(is);
			is.close();
			conn.disconnect();
			System.out.println("MainActivity            ----------->          info = " + info);

			// This is exact string equality, so any difference, whether the server's version is
			// newer, older or formatted differently such as "1.2" against "1.2.0", leads to the
			// upgrade prompt.
			if(info.getVersion().equals(localVersion)) {
				Log.i(TAG, "版本号相同无需升级");
				Message msg = new Message();
				msg.what = UPDATA_NONEED;
				handler.sendMessage(msg);
			} else {
				Log.i(TAG, "版本号不同 ,提示用户升级 ");
				Message msg = new Message();
				msg.what = UPDATA_CLIENT;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = GET_UPDATAINFO_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/*
	* 新版本信息提示框
	*/
	protected void showUpdataDialog() {
		// Reached only through UPDATA_CLIENT, after info has been parsed. Confirming starts the
		// download, and cancelling posts code 1 to show the main view.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(info.getDescription());

		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG,"下载apk,更新");
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(1);
			}

		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/*
	* 下载新版本
	*/
	protected void downLoadApk() {
		// The dialog is final so the download thread can pass it to the download helper and
		// dismiss it on success or failure.
		final ProgressDialog pd; //进度条对话框
		pd  =  new  ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		//检测手机SD卡是否可用 - 是否处于挂载状态 环境变量 android.os.Environment.MEDIA_MOUNTED
		String state = Environment.getExternalStorageState();
		// Without mounted external storage no download is tried; code 1003 toasts and then shows
		// the main view.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
		} else {
            pd.show();  //显示进度条对话框
			new Thread() {
				public void run() {
					try {
						File file = DownLoadManager.getFileFromServer(info.getUrl(), pd);
						sleep(1000);
						// The APK is handed to the installer only when its package name and
						// signatures match the running app; a mismatch throws and is reported as
						// DOWN_ERROR.
						if (!hasMatchingSignature(file)) {
							throw new SecurityException("安装包签名与当前应用不一致");
						}
		                // After the installer is launched, the dialog closes and code 1 still
		                // loads the main view in this process.
		                installApk(file);
						pd.dismiss(); //结束掉进度条对话框
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						pd.dismiss();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}//try
				}//run
			}.start();
		}
	}

	/**
	 * Returns false when the archive cannot be read, carries no signatures or names another
	 * package. Otherwise it requires the same number of signatures, with every archive signature
	 * present in the installed set. For example, installed {A} against archive {A} passes, while
	 * archive {A, B} fails on the count.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return installed != null && installed.length == archive.signatures.length
					&& Arrays.asList(installed).containsAll(Arrays.asList(archive.signatures));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	* 安装新版本
	* @param file
	*/
	protected void installApk(File file) {
		// A VIEW intent with the file Uri and the package-archive MIME type hands the downloaded
		// APK to the system package installer.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	// ======================================= 检测版本变更 end ==================================================

}//Main_Activity
