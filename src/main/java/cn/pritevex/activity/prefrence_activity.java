/*
 * Shows the settings screen for login, feedback, cache cleanup and going back. A non-zero log
 * status from the shared app user object counts as logged in. In that case onCreate logs out and
 * clears the login activity's static session and relabels the button as a logout action. The login
 * button then either clears and saves a logged-out state or opens the login screen. A result code
 * of 20 from a started screen is passed on to this screen's caller.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

public class prefrence_activity extends Activity implements View.OnClickListener 
{
	RelativeLayout loginButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_setting);
		
		if( PritevexApp.itsMe.getlogStatus()!=0 )   {  		
       		if( usr_login_activity.mTencent!=null)
       		{
       			usr_login_activity.mTencent.logout(getApplicationContext());
       			usr_login_activity.mTencent = null;
       		}
       		((TextView)findViewById(R.id.textviewLogin)).setText("退出登录");
		}
		
		findViewById(R.id.reg2log).setOnClickListener(this);
		findViewById(R.id.fankui).setOnClickListener(this);
		findViewById(R.id.imageLeftArrow).setOnClickListener(this);
		findViewById(R.id.cleanCache).setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
    	{
    	    case R.id.imageLeftArrow:
    	    	finish();
    	    	break;

    		case R.id.reg2log:
    			{
    				// finish only schedules closing, so the rest of this branch still runs.
    				finish();
    				if( PritevexApp.itsMe.getlogStatus()!=0 )
	    			{
	    				// Status is set to 0 before SaveStatus so the saved state is logged out.
	    				PritevexApp.itsMe.setlogStatus(0);
	    				PritevexApp.itsMe.SaveStatus(getApplicationContext());
	    				PritevexApp.itsMe.setuserHead(null);
	    				Toast.makeText(getApplicationContext(),"已退出登录！", Toast.LENGTH_LONG).show();
	    			}
	    			else
	    			{
	    				Intent itt1 = new Intent(this, usr_login_activity.class);
	    				itt1.putExtra("title", "OK");
	    				startActivity(itt1);
	    			}
    			}
    			break;
    		case R.id.fankui:
    			Intent ittt = new Intent(this, exit.class);
    			ittt.putExtra("titile", "意见反馈");
    			ittt.putExtra("content", "请发邮件到 support@feedback.example或联系 QQ:123456789。");
    			// onActivityResult checks only the result code, not this 100.
    			startActivityForResult(ittt,100);
    			break;
    		case R.id.cleanCache:
    					Util.deleteFilesByDirectory( this.getApplicationContext().getCacheDir() );
    					Toast.makeText(this.getApplicationContext(),"已彻底清除缓冲。", Toast.LENGTH_LONG).show();
    			break;
    	}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Passing 20 on and finishing lets the caller react to the same code in turn.
		if( 20==resultCode )
		{
			Log.e("Exit Code:","Exit prefrence with CODE 20!");
			setResult(20,null);
			finish();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
