/*
 * Creates a club from a name, a memo and a sport type picked in a gallery, then posts them to the
 * server. Scrolling or tapping a gallery item runs SetSports, which stores the one-based type and
 * writes its name into the type field. The create button posts the data through GetJsonData, and
 * mHandler reports the outcome. On code 1 it shows a success toast and closes the screen. On code
 * 2 it shows an error and keeps the screen open. Focus changes on the name and memo fields send 31
 * and 32, which scroll the form.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.pritevex.helper.GalleryFlow;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.SysTypeAdapter;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;

public class new_club_activity extends Activity
{

	private EditText clubName = null, clubMemo = null;
	/**
	 * One-based here, because SetSports receives position + 1; it defaults to 1.
	 */
	private int sps_type = 1;
	/**
	 * Posted as text; nothing in this class changes it from 0.
	 */
	private int sps_place_id = 0;
	private EditText editSpsType = null;
	private GalleryFlow mGallerySpsType = null;//活动类型选择画廊的自定义控件
	private View.OnClickListener listener = new View.OnClickListener(){
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.buttoncrClub:
			{
				// club_id goes as -1, and the place is always the fixed district string, not user
				// input.
				String[] names = {	"host_id", "club_id", "club_name", "sps_type", "sps_place", "sps_place_id",
									"club_memo"};
				String[] values = {	PritevexApp.itsMe.getUserID(),-1 + "",clubName.getText().toString(),sps_type+"","杭州市西湖区",
									sps_place_id+"",clubMemo.getText().toString(), null, null};
				try {
					GetJsonData.setPostData(names, values, true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				GetJsonData.getThreadData("http://www.sportsapp.example/add_club.php", mHandler);
			}
			// The case has no break of its own, so it runs on into default, which only breaks.
			default:
				break;
			}
		}
	};
	private View.OnFocusChangeListener listenerFocus = new View.OnFocusChangeListener()
	{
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
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		// Message 2 leaves the screen open so the form can be sent again; only message 1 finishes
		// it.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Toast.makeText(new_club_activity.this, "您已成功创建俱乐部！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(new_club_activity.this, "网络连接异常，请确认！", Toast.LENGTH_SHORT).show();
				break;
			case 31:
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
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_new);

		clubName 	= (EditText) findViewById(R.id.editName	);
		clubMemo 	= (EditText) findViewById(R.id.editMemo	);
		editSpsType = (EditText) findViewById(R.id.editSpsType);

		clubName 	.setOnFocusChangeListener(listenerFocus	);
		clubMemo 	.setOnFocusChangeListener(listenerFocus	);

		LinearLayout rlcr = (LinearLayout) findViewById(R.id.buttoncrClub);
		rlcr.setOnClickListener(listener);

		mGallerySpsType = (GalleryFlow) findViewById(R.id.imageViewSPS_TYPE);
		try {
			mGallerySpsType.setAdapter(new SysTypeAdapter(this));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        // Both selection and click call SetSports, so the type field follows the gallery either
        // way.
        mGallerySpsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,//滑动选择响应
									   int position, long id)
			{
				SetSports(position+1);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
        mGallerySpsType.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
        	//单击响应
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				SetSports(position+1);
			}
		});
		findViewById(R.id.imageLeftArrow).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

    /**
     * Maps the one-based types 1 to 10 to sport names. sps_type is stored before the switch, so a
     * value outside that range is still kept while null is passed to setText.
     */
    private void SetSports(int position)
    {
    	String strSpsName = null;
    	sps_type = position;
    	switch(position)
    	{
    	case 1:strSpsName = "羽毛球";break;
    	case 2:strSpsName = "乒乓球";break;
    	case 3:strSpsName = "网球";	break;
    	case 4:strSpsName = "足球";	break;
    	case 5:strSpsName = "篮球";	break;
    	case 6:strSpsName = "排球";	break;
    	case 7:strSpsName = "跑步";	break;
    	case 8:strSpsName = "骑行";	break;
    	case 9:strSpsName = "游泳";	break;
    	case 10:strSpsName = "台球";break;
    	default:break;
    	}
    	editSpsType.setText(strSpsName);
    }
}
