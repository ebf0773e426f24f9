/*
 * Shows the version screen: the text view is filled with the versionName of this app's own
 * package, the back arrow finishes the activity, and tapping the header image opens
 * new_teacher_1_activity.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pritevex.R;

public class mine_setting_version extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_setting_version);
		
		findViewById(R.id.imageLeftArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.head_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itt = new Intent(mine_setting_version.this,new_teacher_1_activity.class);
				startActivity(itt);
			}
		});
		
		TextView tv =(TextView)findViewById(R.id.textviewVersion);
		tv.setText(getVersion(this));
	}
	
	 /**
	  * Looks up this package's PackageInfo with flags 0. A NameNotFoundException is printed and
	  * replaced by a fixed fallback label, so the caller always gets a string.
	  */
	 private String getVersion(Context c) {
	     try {
	     PackageInfo pi=c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
	     return pi.versionName;
	     } catch (PackageManager.NameNotFoundException e) {
	    	 e.printStackTrace();
	    	 return "未知版本";
	     }
	}

}
