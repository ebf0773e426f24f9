/*
 * Shows a dialog-style screen whose title and content come from optional intent extras. An
 * unhandled touch or exitbutton1 closes it without setting a result. exitbutton0 closes it with
 * result code 200, attaching "extend" when that extra was given.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.pritevex.R;

public class exit extends Activity{

	private String titile = "";
	private String content = "";
	private String extend = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exit_dialog);
		
		titile = this.getIntent().getStringExtra("titile");
		content = this.getIntent().getStringExtra("content");
		extend = this.getIntent().getStringExtra("extend");
		
		// getStringExtra returns null for a missing extra, and in that case the layout's own text
		// stays.
		if (titile != null) {
			TextView tv = (TextView)this.findViewById(R.id.titleTextView);
			tv.setText(titile);
		}
		if (content != null) {
			TextView tv = (TextView)this.findViewById(R.id.contentTextView);
			tv.setText(content);
		}


	}
	
	/**
	 * Any touch that no view consumes closes the dialog.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
	   finish();
	   return true;
	}
	
	public void exitbutton1(View src)
	{
		finish();
	}
	
	/**
	 * Result code 200 carries "extend" when it was supplied. The dialog then closes, so the caller
	 * receives it at once.
	 */
	public void exitbutton0(View src)
	{
		if (extend != null) {
			Intent intent = new Intent();
			intent.putExtra("extend", extend);	
			setResult(200,intent);
		}
		else {
		    setResult(200,null);
		  }
		finish();
	}

	
}
