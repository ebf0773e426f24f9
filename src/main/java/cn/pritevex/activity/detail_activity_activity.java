/*
 * Shows one event's details fetched as JSON from list_activity.php for the activity_id passed in
 * the launching Intent. onCreate starts the fetch through GetJsonData.getThreadData, and mHandler
 * gets the result back. Message 1 fills the host, fee, time, place and memo views, the dianzan
 * count and icon, the participant avatars and the message rows; message 2 shows a network error
 * toast. The click listener sends the dianzan, join/quit and message actions through Util, updates
 * the screen at once, then calls flashData to refetch so every view is rebuilt from the server's
 * answer. Confirming the exit dialog comes back through onActivityResult as result 200.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class detail_activity_activity extends Activity {
    /**
     * Read from the launching Intent's extras in onCreate; it is used in every server request and
     * Util call.
     */
    private String activity_id = null;
    private String host_id = null;
    private EditText editTextLiuYan = null;
    private LayoutInflater     inflater=null;
    /**
     * Message rows inflated by the last load, kept so a reload can remove only these rows from
     * llLiuYAN.
     */
    private ArrayList<RelativeLayout>   arrayLiuYan;
    /**
     * The three lists below run in parallel, one entry per participant in canyu_detail order, so
     * one index links an avatar view id to that user's id and nick.
     */
    private ArrayList<Integer>   arrayIconID;
    private ArrayList<String>    arrayUserID;
    private ArrayList<String>    arrayNickName;
    private ArrayList<String>    arrayDianzanID;
    /**
     * Stays -1 until a load gives place_id; the map click needs a positive value here or positive
     * coordinates.
     */
    private long lPlaceId = -1;
    private double x_coord = 0.0f;
    private double y_coord = 0.0f;
    /**
     * Mirrors whether the current user is in dianzan_detail, and decides whether the next tap adds
     * or removes.
     */
    private boolean bDianzan=false;
    /**
     * True when the current user appears in canyu_detail; decides whether the join control joins
     * or opens the quit dialog.
     */
    private boolean	bCanyu=false;
    private TextView tvphone=null;
    private ImageView phone=null;
    /**
     * Filled from ty_id; it picks the type icon and is passed to the map screen as sps_type.
     */
    private int sys_type=0;
    
    private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.imageLeftArrow:
			{
				finish();
				break;
			}
			case R.id.textViewzan:
			case R.id.imagedianzan:
			//点赞
			{
				if (Util.IsLogin(detail_activity_activity.this))
				{
					// Works from the count on screen, not from server data: a shown "5" becomes
					// "6" when adding or "4" when removing, before the reload replaces it.
					String dianzan_num=((TextView)findViewById(R.id.textViewzan)).getText().toString();
					if(bDianzan)
					{
						bDianzan=false;
						((TextView)findViewById(R.id.textViewzan)).setText(""+(Integer.parseInt(dianzan_num)-1));
						((ImageView)findViewById(R.id.imagedianzan)).setImageResource(R.drawable.dianzan_grey);
						//已点赞，取消点赞
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), activity_id, 4, false);
						
					}
					else
					{//没有点赞，点赞
						bDianzan=true;
						((TextView)findViewById(R.id.textViewzan)).setText(""+(Integer.parseInt(dianzan_num)+1));
						((ImageView)findViewById(R.id.imagedianzan)).setImageResource(R.drawable.dianzan_blue);
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), activity_id, 4, true);
					}
					// flashData blocks for 500 ms, then refetches, so the handler redraws the
					// count and icon from the server.
					flashData();
				}
				break;
			}
			//参与报名
			case R.id.layout_three:
			{
				if (Util.IsLogin(detail_activity_activity.this))
				{
					// Quitting goes through a confirmation screen started with request code 100;
					// its answer is handled in onActivityResult, so nothing is sent here.
					if(bCanyu)
					{//已报名，现在要退出
						Intent itt=new Intent(detail_activity_activity.this,exit.class);
						itt.putExtra("titile", "退出活动");
						itt.putExtra("content", "真的要退出活动吗？这样会很令人失望哦");
						startActivityForResult(itt, 100);
					}
					else
					{//要报名
						// Joining is sent at once with type code 7; the reload then rebuilds
						// bCanyu and the label from canyu_detail.
						bCanyu=true;
						((TextView)findViewById(R.id.textView_baoming)).setText("退出");
						Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), activity_id, 7, true);
					}
					flashData();
				}
				break;
			}

			case R.id.textViewMobile:
			case R.id.imageView_huodongdianhua:
			{
				if (Util.IsLogin(detail_activity_activity.this))
				{
					String Telphone=tvphone.getText().toString();
					// ACTION_CALL places the call directly instead of opening the dialer, so the
					// app needs the CALL_PHONE permission.
					Uri uri = Uri.parse("tel:" + Telphone);
	                Intent intent =new Intent();
	                intent.setAction(Intent.ACTION_CALL);
	                intent.setData(uri);
	                startActivity(intent);
				}
				break;
			}
			case R.id.crLiuYan:
			//发表留言
			{
				if (Util.IsLogin(detail_activity_activity.this))
				{
					// Type code 1 with the edit box text posts a message; the reload then redraws
					// all message rows.
					Util.liuyan(PritevexApp.itsMe.getUserID(), activity_id, 1, editTextLiuYan.getText().toString());
					flashData();
				}
				break;
			}
			case R.id.imageView_huodongMap:
			//点击地图
			{
				// A known place id wins; otherwise coordinates are used only when both are
				// positive; otherwise the tap does nothing.
				if (lPlaceId > 0)
				{
					Intent itt=new Intent(detail_activity_activity.this,place_list_activity.class);
					itt.putExtra("NeedExit", true);
					itt.putExtra("place_id", lPlaceId);
					startActivity(itt);
				}
				else if (x_coord > 0 && y_coord > 0)
				{
					Intent itt=new Intent(detail_activity_activity.this,place_list_activity.class);
					itt.putExtra("NeedExit", true);
					itt.putExtra("sps_type", sys_type);
					Log.e("INFO", "sys_type:" + sys_type);
					itt.putExtra("place_name", ((TextView)findViewById(R.id.textviewPlace)).getText().toString());
					itt.putExtra("x_coord", x_coord);
					itt.putExtra("y_coord", y_coord);
					startActivity(itt);
				}
				break;
			}

			default:
			//点击图标
			{
				if (Util.IsLogin(detail_activity_activity.this))
				{
					// Avatar ids start at 1974, so tapping view 1976 gives index 2 and opens the
					// chat with the third participant's id and nick, passed through sixin_dialog's
					// static fields.
					if(arrayIconID.indexOf(v.getId()) != -1)
					{//打开私信对话
						Intent ittt=new Intent(detail_activity_activity.this,sixin_dialog.class);
						sixin_dialog.target_id=arrayUserID.get(arrayIconID.indexOf(v.getId()));
						sixin_dialog.nick_name=arrayNickName.get(arrayIconID.indexOf(v.getId()));
						startActivity(ittt);
					}
				}
				break;
			}
			}
		}
    };
    
 // 定义Handler对象
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    {
    	@SuppressLint( { "HandlerLeak", "InflateParams" })    
    	@Override    
    	public void handleMessage(Message msg)
    	{
            switch (msg.what) {
            case 1:
            {
                JSONArray jsonAr = (JSONArray)(msg.obj);
                // Only a reply holding exactly one object is used; any other length leaves the
                // screen as it is.
                if(jsonAr.length() == 1)
                {
                    // 获取到活动详情
                    try {
                    	// Replies without crtime or dianzan_detail are ignored. Any JSON or other
                    	// exception thrown later stops filling at that point, and the views
                    	// already set keep their new values.
                    	if(jsonAr.getJSONObject(0).has("crtime") && jsonAr.getJSONObject(0).has("dianzan_detail"))
                    	{
                            // 用户头像图片
                            LinearLayout rlUsr = (LinearLayout) findViewById(R.id.layout_2);
                            // 先清空
                            rlUsr.removeAllViews();

                            host_id = jsonAr.getJSONObject(0).getString("user_id");

                            TextView nickname=(TextView) findViewById(R.id.textViewNickName);
                            nickname.setText(jsonAr.getJSONObject(0).getString("nick"));

                            TextView mobile=(TextView) findViewById(R.id.textViewMobile);
                            // A missing number reads as the text "null"; then the separator and
                            // call icon are hidden and the number view is emptied.
                            if(!jsonAr.getJSONObject(0).getString("tele").equals("null"))
                            mobile.setText(jsonAr.getJSONObject(0).getString("tele"));
                            else
                            {
                                findViewById(R.id.textViewLine).setVisibility(View.INVISIBLE);
                                findViewById(R.id.imageView_huodongdianhua).setVisibility(View.INVISIBLE);
                                mobile.setText("");
                            }

                            TextView fee=(TextView) findViewById(R.id.textviewFee);
                            fee.setText(jsonAr.getJSONObject(0).getString("fee"));

                            TextView bg_time=(TextView) findViewById(R.id.textviewTime);
                            bg_time.setText(jsonAr.getJSONObject(0).getString("time_beg"));

                            TextView place=(TextView) findViewById(R.id.textviewPlace);
                            place.setText(jsonAr.getJSONObject(0).getString("place"));

                            TextView memo=(TextView) findViewById(R.id.textviewQita);
                            memo.setText(jsonAr.getJSONObject(0).getString("memo"));

                            TextView title=(TextView) findViewById(R.id.textViewTitle);
                            // The title is built from the date of time_beg followed by the type
                            // text, inside square brackets.
                            title.setText("["+Util.getDate(jsonAr.getJSONObject(0).getString("time_beg"))+jsonAr.getJSONObject(0).getString("type")+"活动]");

                            //获取点赞用户ID，并筛选
                            JSONArray jsonArDianzan = jsonAr.getJSONObject(0).getJSONArray("dianzan_detail");
                            arrayDianzanID=new ArrayList<String>();
                            for(int i=0;i<jsonArDianzan.length();i++)
                            {
                            	arrayDianzanID.add(jsonArDianzan.getJSONObject(i).getString("id"));
                            }
                            // The icon turns blue only when the current user's id is among the
                            // dianzan ids; the count shown is the number of entries.
                            if(arrayDianzanID.indexOf(PritevexApp.itsMe.getUserID())!=-1)
                            {
                            	ImageView imgViewDian=(ImageView)findViewById(R.id.imagedianzan);
                            	imgViewDian.setImageResource(R.drawable.dianzan_blue);
                            	bDianzan=true;
                            }

                            TextView textViewzan=(TextView)findViewById(R.id.textViewzan);
                            textViewzan.setText(""+jsonArDianzan.length());
                            
                            lPlaceId = jsonAr.getJSONObject(0).getLong("place_id");
                            // Each coordinate is read only when the key exists and is not null, so
                            // a missing one keeps its last value, which starts at 0.0.
                            if (jsonAr.getJSONObject(0).has("x_coord") && !jsonAr.getJSONObject(0).getString("x_coord").equals("null"))
                        	{
                            	x_coord = jsonAr.getJSONObject(0).getDouble("x_coord");
                        	}
                            if (jsonAr.getJSONObject(0).has("y_coord") && !jsonAr.getJSONObject(0).getString("y_coord").equals("null"))
                        	{
                            	y_coord = jsonAr.getJSONObject(0).getDouble("y_coord");
                        	}
                            sys_type = jsonAr.getJSONObject(0).getInt("ty_id");
                            
                            ImageView imageViewSpsType=(ImageView)findViewById(R.id.imageViewSpsType);
                            imageViewSpsType.setImageResource(Util.GetResourceBySpsType(sys_type));
                            

                            //获取参与用户ID，并筛选
                            JSONArray jsonArCanyu=jsonAr.getJSONObject(0).getJSONArray("canyu_detail");
                        	TextView baoming=(TextView)findViewById(R.id.textViewBaoming);
                        	// A num of "0" shows only the participant count; otherwise it shows
                        	// count over num, so 3 participants with num "10" shows "3 / 10".
                        	if(jsonAr.getJSONObject(0).getString("num").equals("0"))
                                baoming.setText(""+jsonArCanyu.length());
                                else
                                    baoming.setText(""+jsonArCanyu.length()+" / "+jsonAr.getJSONObject(0).getString("num"));

                            arrayIconID=new ArrayList<Integer>();
                            arrayUserID=new ArrayList<String>();
                            arrayNickName=new ArrayList<String>();
                            ImageView iv;
                            // Reset before the loop so a user who has left is shown as not joined;
                            // the loop sets it again on finding their id.
                            bCanyu=false;
                            ((TextView)findViewById(R.id.textView_baoming)).setText("报名");
                            for (int i = 0; i < jsonArCanyu.length(); i++)
                            {
                            	if(jsonArCanyu.getJSONObject(i).getString("id").equals(PritevexApp.itsMe.getUserID()))
                            	{
                            		bCanyu=true;
                                    ((TextView)findViewById(R.id.textView_baoming)).setText("退出");
                            	}
                                arrayNickName.add(jsonArCanyu.getJSONObject(i).getString("nick"));
                            	arrayUserID.add(jsonArCanyu.getJSONObject(i).getString("id"));
                                String head_icon=jsonArCanyu.getJSONObject(i).getString("icon");
                                // 下载图片
                                String s = "http://www.sportsapp.example/sps_img/" + head_icon;
                                // Each avatar is downloaded on the handler's thread, one after
                                // another, before its view is added.
                                byte[] data = GetJsonData.getImage(s);
                                iv = new ImageView(getApplicationContext());
                                iv.setImageBitmap(BitmapFactory.decodeByteArray(data,0,data.length));
                                rlUsr.addView(iv);
                                // 头像控件ID从1974起编号，点击时据此找到对应用户
                                iv.setId(i+1974);
                                arrayIconID.add(i+1974);
                                // Every avatar is a 32 dp square, turned into pixels for the
                                // current screen.
                                int sideLength = Util.dip2px(getApplicationContext(), 32);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sideLength, sideLength);
                                params.setMargins(12, 4, 12, 4);
                                iv.setLayoutParams(params);
                                // Avatars share the screen's listener; its default branch maps the
                                // view id back to the participant.
                                iv.setOnClickListener(listener);
                            }

                            LinearLayout llLiuYan = (LinearLayout) findViewById(R.id.llLiuYAN);
                            // On the first load there is nothing to remove, so only the list is
                            // created.
                            if(arrayLiuYan!=null)
                            {
                                for(RelativeLayout rl : arrayLiuYan)
                                {
                                    llLiuYan.removeView(rl);
                                }
                                arrayLiuYan.clear();
                            }
                            else
                            {
                                arrayLiuYan=new ArrayList<RelativeLayout>();
                            }

                            // 获取留言
                            JSONArray jsonArLiuYan = jsonAr.getJSONObject(0).getJSONArray("liuyan_detail");
                            RelativeLayout layout;
                            for (int i = 0; i < jsonArLiuYan.length(); i++)
                            {
                                String nick = jsonArLiuYan.getJSONObject(i).getString("nick");
                                String content=jsonArLiuYan.getJSONObject(i).getString("content");
                                String time=jsonArLiuYan.getJSONObject(i).getString("time");
                                byte[] data = GetJsonData.getImage("http://www.sportsapp.example/sps_img/"+jsonArLiuYan.getJSONObject(i).getString("img"));

                                // Each message inflates a fresh zz_item_liuyan layout with no
                                // parent, then takes its rlLiuyan view to fill and add.
                                layout = (RelativeLayout) inflater.inflate(R.layout.zz_item_liuyan, null).findViewById(R.id.rlLiuyan);

                                TextView hostV = (TextView) layout.findViewById(R.id.textViewHost);
                                TextView textV = (TextView) layout.findViewById(R.id.textViewContent);
                                TextView timeV =(TextView) layout.findViewById(R.id.textViewTime);
                                ImageView imgView=(ImageView)layout.findViewById(R.id.imageHost);

                                // A message whose image download gives null keeps the layout's
                                // default image.
                                if (data != null)
                                    imgView.setImageBitmap(BitmapFactory.decodeByteArray(data,0,data.length));
                                hostV.setText(nick + ":");
                                textV.setText(content);
                                timeV.setText(Util.getDateTime(time));

                                arrayLiuYan.add(layout);

                                llLiuYan.addView(layout);
                            }
                    	}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 2:
            {
                // 数据获取失败
                Toast.makeText(detail_activity_activity.this, "网络连接异常，请确认！", Toast.LENGTH_SHORT).show();
            }
            break;
            }
		}
	};



    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // 接收传递值
        Intent i = this.getIntent();
        Bundle bundle = i.getExtras();
        // Needs extras carrying activity_id; with no extras bundle, getString is called on null
        // and onCreate throws.
        activity_id = bundle.getString("activity_id");
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
    	{
    		// permitAll lets the blocking image downloads in mHandler run on the main thread
    		// without StrictMode rejecting them.
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    	}
        // Messages to mHandler are handled on the main thread only after onCreate returns, so the
        // listeners and inflater set below are ready before the first load is drawn.
        GetJsonData.getThreadData("http://www.sportsapp.example/list_activity.php?" + "activity_id=" + activity_id + "", mHandler);

        // 获取控件
        LinearLayout rlcanyu=(LinearLayout)findViewById(R.id.layout_three);
        rlcanyu.setOnClickListener(listener);

        TextView rldianzan=(TextView)findViewById(R.id.textViewzan);
        rldianzan.setOnClickListener(listener);

        ImageView rldianzan_pic=(ImageView)findViewById(R.id.imagedianzan);
        rldianzan_pic.setOnClickListener(listener);
        
        tvphone=(TextView)findViewById(R.id.textViewMobile);
        tvphone.setOnClickListener(listener);
        
        phone=(ImageView)findViewById(R.id.imageView_huodongdianhua);
        phone.setOnClickListener(listener);

        editTextLiuYan = (EditText) findViewById(R.id.editTextLiuYan);
        TextView crLiuYan=(TextView)findViewById(R.id.crLiuYan);
        crLiuYan.setOnClickListener(listener);
        inflater=LayoutInflater.from(detail_activity_activity.this);

        ImageView imageLeftArrow = (ImageView) findViewById(R.id.imageLeftArrow);
    	imageLeftArrow.setOnClickListener(listener);

    	ImageView imageView_huodongMap = (ImageView)findViewById(R.id.imageView_huodongMap);
    	imageView_huodongMap.setOnClickListener(listener);
    }
    
    @Override
	public void finish()
	{
		// Result code 20 goes back to the caller however this screen closes, including the back
		// arrow.
		setResult(20, null);
		super.finish();
	}

    private void flashData()
    {
    	try
        {
            // Sleeps on the calling thread, the UI thread when called from a click, for 500 ms
            // before requesting the reload.
            Thread.sleep(500);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        GetJsonData.getThreadData("http://www.sportsapp.example/list_activity.php?" + "activity_id=" + activity_id + "", mHandler);
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result 200 from the exit dialog confirms leaving; any other result keeps the user
        // joined.
        if(200==resultCode)
        {
        	bCanyu=false;
            ((TextView)findViewById(R.id.textView_baoming)).setText("报名");
        	// Type code 7 with false sends the quit; the label is already set back to the join
        	// text before the reload.
        	Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), activity_id, 7, false);
        	
        	try {
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            GetJsonData.getThreadData("http://www.sportsapp.example/list_activity.php?" + "activity_id=" + activity_id + "", mHandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
