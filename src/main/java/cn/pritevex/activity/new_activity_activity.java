/*
 * Lets a logged-in user set up a sports activity by picking its type in a gallery and filling in
 * time, place, head count, fee and memo. Submitting first checks login and that place and time are
 * not empty, then opens the exit screen to ask for confirmation. A result with code 200 from that
 * screen posts every field to the server through GetJsonData. mHandler is shared by the network
 * call, the place picker and the focus listener, and it finishes the screen on success or failure.
 * A result with code 100 stores the chosen place's coordinates for that post.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pritevex.helper.GalleryFlow;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.SysTypeAdapter;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class new_activity_activity extends Activity
{
	private GalleryFlow mGallerySpsType = null;//活动类型选择画廊的自定义控件
	private EditText showTime, showPlace, editNum, editFee, editMemo;//时间、地点、人数、费用、备注编辑框
	private EditText editSPSItem;//活动项目名称
	private Button pickTime = null;//时间选择按钮
	/**
	 * Zero-based gallery position; every use sends it on as sps_type + 1, so position 0 becomes
	 * type 1.
	 */
	private int sps_type;//选择的活动类型
	/**
	 * Only set by message 11 in mHandler; stays 0 and is posted as 0 if no place message arrives.
	 */
	private long place_id;//地点的ID
	/**
	 * Filled from a result with code 100 and posted as text; each stays 0.0 if no coordinates come
	 * back.
	 */
	private double place_x_coord = 0.0f;//经度
	private double place_y_coord = 0.0f;//纬度
	private PritevexApp mApp;
	//控件获取焦点时调整位置
	private View.OnFocusChangeListener listenerFocus = new View.OnFocusChangeListener()
	{
		// Focus gained sends 31 and focus lost sends 32, and mHandler scrolls the root ScrollView
		// to y 300 or back to 0.
		public void onFocusChange(View v, boolean hasFocus)
		{
			Message msg = new Message();
			if(hasFocus)
				msg.what = 31;
			else
				msg.what = 32;
			mHandler.sendMessage(msg);
		}
	};
	//按键事件处理
	private View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.imageLeftArrow:
				new_activity_activity.this.finish();
				break;
			case R.id.buttoncrSPS://弹出提示框，确认是否开放此活动
			{
				// A log status of 0 counts as not logged in and opens the login screen instead;
				// the form is left as it is.
				if(PritevexApp.itsMe.getlogStatus() != 0)
				{
					// Each break leaves the switch, so only the first empty field is reported, and
					// place is checked before time.
					if(showPlace.getText().toString().equals(""))
					{
						Toast.makeText(new_activity_activity.this, "请输入您的活动地址！", Toast.LENGTH_SHORT).show();
						break;
					}
					if(showTime.getText().toString().equals(""))
					{
						Toast.makeText(new_activity_activity.this, "请输入您的活动时间！", Toast.LENGTH_SHORT).show();
						break;
					}else{
						Intent ittt = new Intent(new_activity_activity.this, exit.class);
	                	ittt.putExtra("titile", "发起活动");
	                	// The type name comes from the one-based type, e.g. gallery position 1
	                	// asks Util for type 2.
	                	ittt.putExtra("content", "确认于" + showTime.getText().toString()
	                			+ "在" + showPlace.getText().toString() + "发起"
	                			+ Util.GetNameBySpsType(sps_type + 1)+ "活动吗！");
	                	// Both this call and place picking use request code 100; onActivityResult
	                	// tells them apart only by resultCode (200 or 100).
	                	startActivityForResult(ittt, 100);
					}
				}else{
					Intent it = new Intent(new_activity_activity.this, usr_login_activity.class);
		        	startActivity(it);
				}
			}
			break;
			case R.id.pickPlace:
			{
				//选择好地点，将相关信息带回来
				mApp.setHandler(mHandler);
				Intent itt = new Intent(new_activity_activity.this, place_list_activity.class);
						// The list gets the one-based sport type and the current place text as
						// extras.
						itt.putExtra("NeedExit", true);
						itt.putExtra("sps_type", sps_type + 1);
						itt.putExtra("place", showPlace.getText().toString());
						startActivityForResult(itt, 100);
			}
				break;
			default:
				break;
			}

		}

	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg)
		{
			// 1 means the post succeeded, 2 means a network failure, 11 carries a picked place,
			// and 31 and 32 come from the focus listener.
			switch (msg.what)
			{
			case 2:
				Toast.makeText(new_activity_activity.this, "网络异常，发起活动失败！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Result code 20 is what the calling screen receives after a successful post.
				setResult(20);
				finish();
				break;
			case 11:
			{
				Bundle bdd = msg.getData();
				// Bundle.getLong returns 0 when "place_id" is missing, so place_id is then reset
				// to 0.
				place_id = bdd.getLong("place_id");
				showPlace.setText(bdd.getString("place"));
			}
				break;
			case 31://点击编辑框后滑动界面的消息处理
				ScrollView sv = (ScrollView) findViewById(R.id.scroolRoot);
				sv.scrollTo(0, 300);
				break;
			case 32:
				ScrollView sv1 = (ScrollView) findViewById(R.id.scroolRoot);
				sv1.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new);
		mApp = (PritevexApp) getApplication();
		showTime 		= (EditText) findViewById(R.id.showTime);
		pickTime 		= (Button) findViewById(R.id.picktime);
		showPlace 	= (EditText) findViewById(R.id.showPlace);
		editNum 		= (EditText) findViewById(R.id.editNum);
		editFee 		= (EditText) findViewById(R.id.editFee);
		editMemo 	= (EditText) findViewById(R.id.editMemo);
		//加载时默认设置为明天的时间
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm");
		// This is java.sql.Date, a subclass of java.util.Date, so the formatter still prints hours
		// and minutes.
		Date curDate = new Date(System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);
		String    str    =    formatter.format(curDate);
		showTime.setText(str);
		editSPSItem = (EditText) findViewById(R.id.textSPSItem);
		//活动类型选择的画廊
		mGallerySpsType = (GalleryFlow) findViewById(R.id.imageViewSPS_TYPE);
		//设置活动类型画廊的适配器
		try {
			// If the SysTypeAdapter constructor throws, the trace is printed and the gallery is
			// left with no adapter.
			mGallerySpsType.setAdapter(new SysTypeAdapter(this));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The default position 1 matches the sps_type = 1 set below.
		mGallerySpsType.setSelection(1);
        mGallerySpsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> parent, View view,//滑动选择响应
									   int position, long id)
			{
				//画廊滚动，当选中某个项目的时候，在上面的编辑框中显示此项目的名称
				editSPSItem.setText(Util.GetNameBySpsType(position + 1));
				// A default count of 0 for a type clears the count field rather than showing "0".
				if(Util.GetNumBySpsType(position + 1) != 0)
					editNum.setText(Util.GetNumBySpsType(position + 1) + "");
				else
					editNum.setText("");
				sps_type = position;
				// CurSport is a static field on PritevexApp and holds the one-based type.
				PritevexApp.CurSport = sps_type + 1;
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
        //设置默认活动类型
        sps_type = 1;
        //绑定控件与响应
		//绑定确定按钮的响应
		findViewById(R.id.buttoncrSPS).setOnClickListener(listener);
		//绑定返回按钮的响应
		findViewById(R.id.imageLeftArrow).setOnClickListener(listener);
		//绑定拾取地点按钮的响应
		findViewById(R.id.pickPlace).setOnClickListener(listener);
		//绑定编辑框获取焦点时的响应
		showPlace.setOnFocusChangeListener(listenerFocus);
		editFee.setOnFocusChangeListener(listenerFocus);
		editMemo.setOnFocusChangeListener(listenerFocus);
        //时间选择器响应
        pickTime.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(new_activity_activity.this);
				final View view = View.inflate(new_activity_activity.this, R.layout.zz_date_time_dlg, null);

		        final DatePicker date = (DatePicker) view.findViewById(R.id.date_picker);
		        final TimePicker time = (TimePicker) view.findViewById(R.id.time_picker);
		        builder.setView(view);
		        Calendar cal = Calendar.getInstance();

		        //默认设置为明天
		        long Day = 1 * 24 * 60 * 60 * 1000;
		        // The pickers start at tomorrow's date and the current hour, with the minute fixed
		        // at 12; the text already in showTime is not parsed.
		        cal.setTimeInMillis(System.currentTimeMillis() + Day);

		        date.init(cal.get(Calendar.YEAR),
		        		  cal.get(Calendar.MONTH),
		                  cal.get(Calendar.DAY_OF_MONTH), null);

		        time.setIs24HourView(true);
		        time.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		        time.setCurrentMinute(12);
		        //把编辑框的日期显示位置设置在最后一位，为了让用户输入起始时间方便点
		        showTime.setSelection(showTime.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						StringBuffer sb = new StringBuffer();
		                    			// DatePicker months are zero-based, hence +1: month index
		                    			// 0 is written as "01". The result has the same
		                    			// "yyyy-MM-dd HH:mm" shape as the default text.
		                    			sb.append(String.format("%d-%02d-%02d %02d:%02d",
		                            date.getYear(),
		                            date.getMonth() + 1,
		                            date.getDayOfMonth(),
		                            time.getCurrentHour(),
		                            time.getCurrentMinute()));
		                    			showTime.setText(sb);
		                    dialog.cancel();
					}
				});
				Dialog dialog = builder.create();
		        dialog.show();
			}
		});
	}

    //处理被调用的页面返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Names and values pair up by index, 11 each. sps_id goes as -1, an empty count is sent as
		// "0", and an empty fee as "免费".
		if(200 == resultCode)
		{
			String[] names = {	"host_id", "sps_id", "sps_type", "sps_place", "sps_place_id", "sps_time_beg",
								"sps_memo", "sps_num", "sps_fee", "x_coord", "y_coord"};
			String[] values = {	PritevexApp.itsMe.getUserID(), -1 + "", (sps_type+1) + "", showPlace.getText().toString(),place_id+"",
					  			showTime.getText().toString(), editMemo.getText().toString(),
					  			editNum.getText().toString().equals("") ? "0":editNum.getText().toString(), editFee.getText().toString().equals("") ? "免费":editFee.getText().toString(),place_x_coord+"",place_y_coord+""};
			try
			{
				// The post data must be set before getThreadData sends it; mHandler then gets
				// message 1 or 2.
				GetJsonData.setPostData(names, values, true);
			} catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
			GetJsonData.getThreadData("http://www.sportsapp.example/add_activity.php", mHandler);
		}
		// Code 100 comes back from the place list; coordinates missing from the extras default to
		// 0.0.
		if(100 == resultCode)//选择地点后返回的情况下
		{
			//保存经纬坐标用于定位
			place_x_coord = data.getDoubleExtra("place_x_coord", 0.0);
			place_y_coord = data.getDoubleExtra("place_y_coord", 0.0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
