/*
 * Shows one venue's details, fetched from list_place.php with the place_id passed in the intent. A
 * logged-in user can post a comment, toggle a like and a collect, call the venue, or switch to the
 * venue's activity list. Every fetch goes through GetJsonData.getThreadData and lands in mHandler.
 * The handler rebuilds the screen from the single returned object: the texts, the like and collect
 * states, the activity list in b_Adapter and the comment rows. Each user action sends its request
 * through Util, sleeps 500 ms and then fetches the same URL again, so flags and counts come from
 * the server's reply rather than from the local toggle.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_activity;
import cn.pritevex.helper.Activity_ListAdapter;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class detail_place_activity extends Activity {
	/**
	 * Read from the "place_id" extra in onCreate, where getLong returns 0 if the key is absent. It
	 * is appended to every list_place.php request.
	 */
	private Long place_id;
	private String UserId;
	/**
	 * Holds the comment rows currently added to llLiuYAN, so the next response can remove exactly
	 * these views before inflating new ones.
	 */
	private ArrayList<RelativeLayout> arrayLiuYan;
	private EditText editTextLiuYan = null;
	private LayoutInflater inflater = null;
	/**
	 * Each flag mirrors whether UserId appears in the server's list. The click handler reads it to
	 * choose the true or false argument, and the next response overwrites it.
	 */
	private boolean bShouCang = false;
	private boolean bDianZan = false;
	/**
	 * Holds the activities from the latest response. While it is null or empty, the activity view
	 * cannot be opened.
	 */
	ArrayList<sps_activity> b_list = null;
	private TextView tvphone = null;
	private RelativeLayout phone = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.place_detail);
		
		// 允许在主线程中访问网络
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	// All tappable parts share one listener, which dispatches on the view id.
	findViewById(R.id.rlDianZan).setOnClickListener(listener);
	tvphone = (TextView)findViewById(R.id.txTele);
	phone =(RelativeLayout)findViewById(R.id.rlDianHua);
	phone.setOnClickListener(listener);
	findViewById(R.id.rlShouChang).setOnClickListener(listener);
	findViewById(R.id.textviewListActivity).setOnClickListener(listener);
	editTextLiuYan  =(EditText)findViewById(R.id.editTextLiuYan);
	TextView crLiuYan = (TextView)findViewById(R.id.crLiuYan);
	crLiuYan.setOnClickListener(listener);
	
	inflater = LayoutInflater.from(this);
	
	// Read once. handleMessage compares the like and collect lists against this copy, while the
	// click handlers read PritevexApp.itsMe again at click time.
	UserId = PritevexApp.itsMe.getUserID();
	Intent recvIntent = getIntent();
	Bundle bundle = recvIntent.getExtras();
	// getExtras returns null when the intent carries no extras, so a caller must supply place_id.
	place_id = bundle.getLong("place_id");
	
	
	ListView lvActivity = (ListView) findViewById(R.id.listViewActivity);
	// The adapter starts empty, and handleMessage fills it through setList once the venue response
	// arrives.
	b_Adapter = new Activity_ListAdapter(this, R.layout.activity_item, new ArrayList<sps_activity>());
	lvActivity.setAdapter(b_Adapter);
	

	ImageView imageLeftArrow = (ImageView)findViewById(R.id.imageLeftArrow);
	imageLeftArrow.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent itt = new Intent(detail_place_activity.this, detail_activity_activity.class);
			Bundle bundle=new Bundle();
			// pos indexes the adapter's current list, so the id sent is that of the row shown.
			bundle.putString( "activity_id", b_Adapter.getItem(pos).getID());
			itt.putExtras(bundle);
			startActivity(itt);
			
		}
    	
    });
	// This is the initial load. Until the response reaches mHandler, the views show the layout
	// defaults.
	GetJsonData.getThreadData("http://www.venue-service.example/list_place.php?place_id="
			+ place_id , mHandler);
	Log.e("INFO", "http://www.venue-service.example/list_place.php?place_id="
			+ place_id);
}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both views are looked up on each click because the textviewListActivity case swaps
			// their visibility.
			RelativeLayout rlPlace = (RelativeLayout)findViewById(R.id.listViewPlaceDetail);
			ListView rlActivity = (ListView) findViewById(R.id.listViewActivity);
			
			switch (v.getId()) {
			case R.id.crLiuYan:
				// Posts the text of editTextLiuYan with code 2 and the place id as a string, then
				// reloads so the new comment appears among the rows built in handleMessage.
				if (Util.IsLogin(detail_place_activity.this)) {
				Util.liuyan(PritevexApp.itsMe.getUserID(), "" + place_id,2, editTextLiuYan.getText().toString());
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData("http://www.venue-service.example/list_place.php?place_id="
						+ place_id , mHandler);
				}
				break;
			case R.id.textviewListActivity:
				// The label names the view a tap will show. With "活动" the activity list is shown
				// and the label becomes "场馆"; with any other text the venue details return and the
				// label goes back to "活动".
				if (((TextView)findViewById(R.id.textviewListActivity)).getText().toString().equals("活动")) {
					// b_list is null before the first response, so a tap before loading finishes,
					// or for a venue with no activities, only shows a toast and leaves the label
					// unchanged.
					if (b_list == null || b_list.size() == 0) {
						Toast.makeText(detail_place_activity.this, "该场馆目前没有活动！", Toast.LENGTH_SHORT).show();
						break;
					}
					rlPlace.setVisibility(View.INVISIBLE);
					rlActivity.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.textviewListActivity)).setText("场馆");
				} else {
					rlPlace.setVisibility(View.VISIBLE);
					rlActivity.setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.textviewListActivity)).setText("活动");
				}
				break;
			case R.id.rlDianZan:
				if (Util.IsLogin(detail_place_activity.this)) {
				// The flag picks the direction: when bDianZan is true the request passes false
				// with code 8. The flag flips at once, but the reload resets it from
				// dianzan_detail, so the server's list decides the final state.
				if (bDianZan) {
					bDianZan = false;
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), ""+ place_id, 8, false);
				} else {
					bDianZan = true;
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), ""+ place_id, 8, true);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData("http://www.venue-service.example/list_place.php?place_id="
						+ place_id , mHandler);
				}
				break;
			case R.id.rlShouChang:
				if (Util.IsLogin(detail_place_activity.this)) {
				if (bShouCang) {
					bShouCang = false;
					// This case follows the like case, with code 10 and bShouCang.
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), ""+ place_id, 10, false);
				} else {
					bShouCang = true;
					Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), ""+ place_id,10, true);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData("http://www.venue-service.example/list_place.php?place_id="
						+ place_id , mHandler);
				}
				break;
			case R.id.rlDianHua:
				if (Util.IsLogin(detail_place_activity.this)) {
				// Uses the number handleMessage wrote into txTele, which before the first response
				// is the layout's default text. ACTION_CALL dials directly and needs the
				// CALL_PHONE permission.
				String Telphone=tvphone.getText().toString();
				Uri uri = Uri.parse("tel:" + Telphone);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(uri);
				startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 expects msg.obj to be a JSONArray. Only a response with exactly one
				// element updates the screen; any other length leaves it unchanged.
				JSONArray jsonAr = (JSONArray) msg.obj;
				if (jsonAr.length() == 1)
					try {

						jsonAr.getJSONObject(0).getString("id");
						TextView txPlaceName = (TextView) findViewById(R.id.txPlaceName);
						txPlaceName.setText(jsonAr.getJSONObject(0).getString("name"));
						TextView addr = (TextView) findViewById(R.id.txPlaceAddress);
						addr.setText(jsonAr.getJSONObject(0).getString("addr"));
						TextView mobile = (TextView) findViewById(R.id.txTele);
						mobile.setText(jsonAr.getJSONObject(0).getString("tele"));
						// Each entry's "id" is compared with UserId, and the array length is the
						// displayed count. For example, three entries with one matching UserId
						// give a blue icon and "3".
						JSONArray jsonArDianzan = jsonAr.getJSONObject(0).getJSONArray("dianzan_detail");
						
						((ImageView) findViewById(R.id.imagezan)).setImageResource(R.drawable.place_dianzan_grey);
						((TextView) findViewById(R.id.txDianZan)).setTextColor(0xFF777777);
						// Icons and the flag are reset first, so a removed like shows as grey. With
						// a null UserId nothing is highlighted, but the count is still shown.
						bDianZan = false;
						for (int i=0; i<jsonArDianzan.length() && UserId != null; i++) {
							if (jsonArDianzan.getJSONObject(i).getString("id").equals(UserId)) {
								bDianZan = true;
								((ImageView) findViewById(R.id.imagezan)).setImageResource(R.drawable.place_dianzan_blue);
								((TextView) findViewById(R.id.txDianZan)).setTextColor(0xFF3b47df);
								
							}
						}
						TextView txDianZan = (TextView) findViewById(R.id.txDianZan);
						txDianZan.setText(jsonArDianzan.length() + "");
						JSONArray jsonArShoucang = jsonAr.getJSONObject(0).getJSONArray("shoucang_detail");
						
						((ImageView) findViewById(R.id.imageShouCang)).setImageResource(R.drawable.place_shoucang_grey);
						((TextView) findViewById(R.id.txShouCang)).setTextColor(0xFF777777);
						bShouCang = false;
						for (int i=0; i<jsonArShoucang.length() && UserId != null; i++) {
							if (jsonArShoucang.getJSONObject(i).getString("id").equals(UserId)) {
								bShouCang = true;
								((ImageView) findViewById(R.id.imageShouCang)).setImageResource(R.drawable.place_shoucang_blue);
								((TextView) findViewById(R.id.txShouCang)).setTextColor(0xFF3b47df);
							}
						}
						TextView txShouCang	=(TextView)findViewById(R.id.txShouCang);
	                    txShouCang.setText(jsonArShoucang.length() + "");
	                    
	                    TextView txShiJian	=(TextView)findViewById(R.id.txShiJian);
						txShiJian.setText(jsonAr.getJSONObject(0).getString("open_time"));
	                    
						// typeid selects the venue image through Util.GetResourceBySpsType.
						int type_id = jsonAr.getJSONObject(0).getInt("typeid");	
						ImageView imageViewPlace = (ImageView) findViewById(R.id.imageViewPlace);
						imageViewPlace.setImageResource(Util.GetResourceBySpsType(type_id));
	                    
						// A new list is built on each load, so repeated loads do not append to the
						// old entries.
						if (b_list != null) b_list.clear();
						b_list = new ArrayList<sps_activity>();
						JSONArray jsonArActivity = jsonAr.getJSONObject(0).getJSONArray("activity_detail");
						for (int i = 0; i < jsonArActivity.length(); i++) {
							try {
								// A malformed activity entry is skipped and the remaining entries
								// are still added.
								sps_activity SD_detail = new sps_activity(jsonArActivity.getJSONObject(i));
								b_list.add(SD_detail);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						b_Adapter.setList(b_list);
						
						// Comment rows are rebuilt: the views from the previous response are
						// removed before new ones are added. For example, with three rows shown
						// and a reload returning four, three are removed and four added, so four
						// rows show rather than seven.
						JSONArray jsonArLiuYan = jsonAr.getJSONObject(0).getJSONArray("liuyan_detail");
	        			LinearLayout llLiuYan	=(LinearLayout)findViewById(R.id.llLiuYAN);	        			
	        			if (arrayLiuYan != null) {
	        				for (RelativeLayout rl : arrayLiuYan) {
	        					llLiuYan.removeView(rl);
	        				}
	        				arrayLiuYan.clear();
	        			} else {
	        				arrayLiuYan = new ArrayList<RelativeLayout>();
	        			}
	        			for(int i=0; i<jsonArLiuYan.length(); i++) {
	        				String nick = jsonArLiuYan.getJSONObject(i).getString("nick");
	        				String content = jsonArLiuYan.getJSONObject(i).getString("content");
	        				String time = jsonArLiuYan.getJSONObject(i).getString("time");
	        				// Each avatar is downloaded synchronously inside the loop, one request
	        				// per comment.
	        				byte[] data = GetJsonData.getImage("http://www.venue-service.example/sps_img/"
	        						+ jsonArLiuYan.getJSONObject(i).getString("img"));
	        				
	    					// The layout is inflated without a parent, and its rlLiuyan child is
	    					// added directly to llLiuYAN.
	    					RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.zz_item_liuyan, null).findViewById(R.id.rlLiuyan);
	    							
	    					TextView hostV = (TextView)layout.findViewById(R.id.textViewHost);
	    					TextView textV = (TextView)layout.findViewById(R.id.textViewContent);
	    					TextView timeV = (TextView)layout.findViewById(R.id.textViewTime);
	    					ImageView imgView = (ImageView)layout.findViewById(R.id.imageHost);
	    					
	    					imgView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	    					hostV.setText(nick + ":");
	    					textV.setText(content);
	    					timeV.setText(Util.getDateTime(time));
	    					arrayLiuYan.add(layout);
	    					llLiuYan.addView(layout);
	        			}          
						
					} catch (JSONException e) {
						// Any exception ends the rest of this block, so views updated after the
						// failing step keep the previous response's values.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				break;
			// Case 2 only shows a network error toast, and the screen keeps its current content.
			case 2:
				Toast.makeText(detail_place_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
    
	/**
	 * Declared here but assigned in onCreate before the first fetch, so the handler and the item
	 * click can use it.
	 */
	private Activity_ListAdapter b_Adapter = null;
}
