/*
 * Shows a dialog-style screen for a private message to the user held in the static target_id and
 * nick_name. It sends non-empty text through Util.liuyan with type 5 and closes on any exit path.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

public class sixin_dialog extends Activity{
	
	/**
	 * Both must be set before this activity starts: onCreate reads nick_name for the title, and
	 * the send reads target_id.
	 */
	public static String target_id, nick_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_dialog);
		
		((TextView)findViewById(R.id.sixinTitle)).setText("私信给" + nick_name);

	}
	/**
	 * Called only for touches that no view consumed, so a tap outside the dialog's views closes it
	 * without sending.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处，退出
		finish();
		return true;		
	}	
	
	public void exitbutton1(View v) {
		finish();
	}
	
	// 发悄悄话
	public void exitbutton0(View v) {
		String content = ((EditText)findViewById(R.id.qiaoqiaoEdit)).getText().toString();
		// Empty text just closes. Otherwise the toast, made on the application context, still
		// shows after finish.
		if (!content.equals("")) {
			Util.liuyan(PritevexApp.itsMe.getUserID(), target_id, 5, content);
			finish();
			Toast.makeText(getApplicationContext(), "报告:您的悄悄话已稍给" + nick_name, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}		
}
