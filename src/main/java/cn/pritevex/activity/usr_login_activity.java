/*
 * Signs a user in either by phone number with a texted check code or through QQ, stores the result
 * in the shared PritevexApp.itsMe profile, registers it with the server and closes with result
 * code 20. onClick handles every button: sending a check code keeps a random number in rdmint, and
 * a later login tap must match it. The QQ path runs LoginQQ, and BaseUiListener then asks for the
 * user info and feeds mHandler. Message 0 fills the nickname and sex; message 1 carries the
 * avatar, which starts registration and the avatar upload on a background thread. The static
 * instance and progressDialog let the listener and handler reach this screen and close it.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pritevex.helper.AppConstant;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class usr_login_activity extends Activity implements View.OnClickListener{	

    /**
     * Set in onCreate; BaseUiListener builds its progress dialog on it and the QQ registration
     * thread finishes the screen through it.
     */
    public static usr_login_activity instance = null; 
    
	/**
	 * Static and created anew on each LoginQQ call; the QQ button logs out any earlier instance
	 * first, and onComplete takes its token from it.
	 */
	public static Tencent mTencent=null;
	public static String mAppid;
	public static String TAG = "MainActivity";
	public static QQAuth mQQAuth;
	/**
	 * Created in BaseUiListener.onComplete and dismissed on the UI thread only after the QQ
	 * registration thread has uploaded the avatar.
	 */
	public static ProgressDialog progressDialog;	//进度条	
    /**
     * Written by the avatar download thread, then read by message 1 to store in the profile and
     * save as a file.
     */
    public Bitmap bitmap=null;
	   
	ImageButton loginButton;
	Button lgButton;
    Button ckButton;
    ImageView backArrow;
    
    public static String nicknameString,openidString;
    /**
     * Holds the last check code sent; while it is null no typed code equals it, so a login tap
     * before sending a code always reports a wrong check code.
     */
    private String rdmint =null;
    private String nicknameStr=null;
    private String mobilephoneStr=null;
    
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {			  

			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				// The nickname is taken only when present; a gender of "男" sets sex true, any
				// other value false, and an absent gender leaves sex as it was.
				if(json.has("nickname")){
					try {
						nicknameString = json.getString("nickname");
						PritevexApp.itsMe.setNickName(nicknameString);
						if(json.has("gender")){
							if(json.getString("gender").equals("男")){
								PritevexApp.itsMe.setSex(true);
							}else{
								PritevexApp.itsMe.setSex(false);
							}
						}
						
						Log.e(TAG, "--"+nicknameString);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				 break;
			case 1:
				
				 // Message 0 is queued in onComplete before the download thread starts, so it is
				 // handled first and getNickName below already returns the QQ nickname.
				 bitmap=(Bitmap) msg.obj;
				 PritevexApp.itsMe.setuserHead(bitmap);
				 PritevexApp.itsMe.SaveStatus(getApplicationContext());
				
				 // reg_type is "1" on this QQ path and "2" on the phone path.
				 String[] keys={"nickname","openIDString","reg_type"};
			     String[] data={PritevexApp.itsMe.getNickName(),PritevexApp.itsMe.getqqOpenID(),"1"};
					 
			     try
		         {
					 // The fields are handed to GetJsonData before the request thread below
					 // starts.
					 GetJsonData.setPostData(keys, data, true);
	           	}
				 catch (UnsupportedEncodingException e)
				 {
					 e.printStackTrace();
				}
                
				 // The server calls run on their own thread; the screen closes on the UI thread.
				 new Thread() {
					 public void run() {
				 JSONArray jsonAr=GetJsonData.getPublicData("http://www.sportsclub.example/yh_login.php");
                 try {
					// The first element's "id" becomes the user ID; on a JSONException the trace
					// is printed and the ID stays as it was.
					PritevexApp.itsMe.setUserID(jsonAr.getJSONObject(0).getString("id"));
				 } catch (JSONException e) {
					e.printStackTrace();
				 }
                 PritevexApp.itsMe.SaveStatus(getApplicationContext());
                                  
                 // The avatar is written to head_icon.jpg in the app's private files folder, and
                 // that path is what gets uploaded under the user ID.
                 String head_icon_path=getApplicationContext().getFilesDir().getAbsolutePath()+"/head_icon.jpg";				 
			     Util.saveBitmap2file(bitmap, head_icon_path);
			     GetJsonData.PostImage("PostImage",head_icon_path, PritevexApp.itsMe.getUserID(),"100","http://www.sportsclub.example/add_photo.php",mHandler);
			     
			     // Dismissing the dialog and finishing must happen on the UI thread, not this
			     // worker.
			     runOnUiThread(new Runnable() {
			    	 public void run() {
                 progressDialog.dismiss();
  	             instance.finish();
		    	 setResult(20, null);
			    	 }
			     });
					 }
				 }.start();
			default:
				 break;
			}
		}
	};
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_login_part);
        
       	loginButton=(ImageButton)findViewById(R.id.imageLoginQQ);
     	loginButton.setOnClickListener(this);
     	
    	lgButton=(Button)findViewById(R.id.buttonLogin);
    	lgButton.setOnClickListener(this);
 
    	ckButton=(Button)findViewById(R.id.buttonSendCheck);
    	ckButton.setOnClickListener(this);

    	backArrow=(ImageView)findViewById(R.id.imageLeftArrow);
    	backArrow.setOnClickListener(this);
    	   
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    // permitAll stops the thread policy from flagging network or disk access made on the
		    // main thread.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
        }
        instance = this;
    }	
    //点击事件处理
    public void onClick(View v) {
     	// Shared template for the check-code request; slots 2 and 3 are filled with the phone
     	// number and the message text.
     	String[] keys={"account","password","mobile","content"};
     	String[] data={"YOUR_SMS_ACCOUNT","YOUR_SMS_PASSWORD",null,null};
     	JSONArray jsonAr=null;     	 //读取的json

    	switch(v.getId())
    	{
       	case R.id.imageLeftArrow:    	
    	   finish();
    	   break;
    	   
    	case R.id.buttonSendCheck:
    		
           	 nicknameStr = ((EditText) findViewById(R.id.editNickName)).getText().toString();   
             mobilephoneStr = ((EditText) findViewById(R.id.editPhone)).getText().toString();   
      
    	     // Only an 11-character phone entry gets through; an empty entry also fails the length
    	     // test.
    	     if (mobilephoneStr==""||mobilephoneStr.length()!=11)
    	     {
    	       Toast.makeText(getApplicationContext(), "请输入正确的手机号码。", Toast.LENGTH_LONG).show();
    	       break;
    	     }
        	 // nextInt(99999) gives 0 to 99998 with no zero padding, so the code has one to five
        	 // digits, e.g. 42 becomes "42", and login compares that exact string.
        	 rdmint =Integer.toString(new SecureRandom().nextInt(99999));
    		 data[2]=mobilephoneStr;
    		 data[3]="您的验证码是：【"+rdmint+"】。请不要把验证码泄露给其他人。";    		 
    		 try
        	 {
   			   GetJsonData.setPostData(keys, data, false);
              }
        	 catch (UnsupportedEncodingException e)
        	 {
        		 e.printStackTrace();
        	 }
        	 // No handler is passed, so the reply to the request is not used here.
        	 GetJsonData.getThreadData("http://106.ihuyi.cn/webservice/sms.php?method=Submit", null);

    		break;
    		
		
		case R.id.buttonLogin:
        {
    		

    		
            nicknameStr = ((EditText) findViewById(R.id.editNickName)).getText().toString();   
           	mobilephoneStr = ((EditText) findViewById(R.id.editPhone)).getText().toString();   
    		String msg="";
    		String ckcodeStr = ((EditText) findViewById(R.id.editCheckCode)).getText().toString(); 
    		// Each failed check appends its own line to msg, and all lines are shown together in
    		// one toast at the end.
    		if(nicknameStr.equals(""))
    		{
    			msg=msg+"请输入您的昵称。\n";
    		}
    		if(mobilephoneStr =="" || mobilephoneStr.length()!=11)
    		{
      		   msg=msg+"请输入正确的手机号码。\n";
    		}
    		// Login succeeds only when both fields passed and the typed code equals rdmint
    		// exactly.
    		if(msg.equals("") && ckcodeStr.equals(rdmint))
    		{
    		   
       		PritevexApp.itsMe.setNickName(nicknameStr);
            PritevexApp.itsMe.setphone(mobilephoneStr);
            // logStatus 1 marks a phone login; the QQ path sets 2.
            PritevexApp.itsMe.setlogStatus(1);

            
     	    Toast.makeText(getApplicationContext(), PritevexApp.itsMe.getNickName()+"登录成功!", Toast.LENGTH_LONG).show();
     	    PritevexApp.itsMe.SaveStatus(getApplicationContext());

            String[] keys1={"nickname","phone","reg_type"};
            String[] data1={PritevexApp.itsMe.getNickName(),PritevexApp.itsMe.getphone(),"2"};
                 
            try
            {
     	        GetJsonData.setPostData(keys1, data1, true);
            }
            catch (UnsupportedEncodingException e)
            {
     	        e.printStackTrace();
            }
                    
            // The server call runs on its own thread; the screen closes on the UI thread.
            new Thread() {
            	public void run() {
            JSONArray jsonAr=GetJsonData.getPublicData("http://www.sportsclub.example/yh_login.php");
     	    try
     	    {
     		   PritevexApp.itsMe.setUserID(jsonAr.getJSONObject(0).getString("id"));
     	    }
     	    catch (JSONException e)
     	    {	
     		   e.printStackTrace();
     	    }
     	    PritevexApp.itsMe.SaveStatus(getApplicationContext());
     	    
     	   runOnUiThread(new Runnable() {
     		   public void run() {
     	   Toast.makeText(getApplicationContext(), PritevexApp.itsMe.getNickName()+"登录成功!", Toast.LENGTH_LONG).show();
     	   finish(); 	   
     		   }
     	   });
            	}
            }.start();
    		   
    		}
    		else if(!ckcodeStr.equals(rdmint))
    		{
      		   msg=msg+"请输入正确的校验码。\n";    			
    		}
    		
    		// msg starts as the literal "" and stays that same object unless a message was
    		// appended, so this test is true only when there is something to show.
    		if(msg!="")
    		{
    			Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
    		}
    		break;
    	  }
		
		case R.id.imageLoginQQ:	  		

			// A previous Tencent instance is logged out before LoginQQ replaces it.
			if(mTencent!=null){
			  mTencent.logout(getApplicationContext());
			}
			
			LoginQQ();
	
		default:
		break;
	  }    
    }
    //图片点击处理
    public void LoginQQ(){
	    mAppid=AppConstant.APP_ID;
        mTencent=Tencent.createInstance(mAppid, getApplicationContext());
        // The login screen opens with scope "all" only when the new instance has no valid session.
        if (!mTencent.isSessionValid())
        {						  
          mTencent.login(this,"all", new BaseUiListener());
		}
    }
	@Override
	public void finish() {
     	 // Every exit, whether by back arrow, phone login or QQ login, reports result code 20 to
     	 // the caller.
     	 setResult(20, null);
		super.finish();
	}
	//qq登录异步调用
   private class BaseUiListener implements IUiListener
   {
	  public void onCancel() {
	  }
      @Override
      public void onComplete(Object response)
      {
        PritevexApp.itsMe.setlogStatus(2);
	    progressDialog=new ProgressDialog(instance);
	    progressDialog.setProgress(0);
		progressDialog.setProgress(1);
		progressDialog.setMessage("正在登录中，请您稍候...");
		progressDialog.show();			     
      	try
      	{
      		Log.e(TAG, "-------------");	
      		// The openid from the login response is stored before the user info is requested; if
      		// it cannot be read, the trace is printed and the request still goes ahead.
      		openidString =((JSONObject) response).getString("openid");
      		PritevexApp.itsMe.setqqOpenId(openidString);	          
		} catch (JSONException e1)
      	{
			e1.printStackTrace();
		}
      	 
	    // The token from the current Tencent instance authorises the user-info request.
	    QQToken qqToken=mTencent.getQQToken();
    	UserInfo info=new UserInfo(getApplicationContext(),qqToken);
		info.getUserInfo(new IUiListener(){
		@Override
		public void onCancel() {
		}
	    @Override
		public void onComplete(final Object response) {
			Log.e(TAG, "---------------111111");
			Message msg=new Message();
			msg.obj=response;
			msg.what=0;
			mHandler.sendMessage(msg);
			Log.e(TAG, "-----111---"+response.toString());
				  
							  
			// The avatar at "figureurl_qq_2" is fetched off the main thread; if the key cannot be
			// read, bitmap keeps its earlier value.
			new Thread(){
				  
			      @Override
				  public void run() 
			      {
					  JSONObject json=(JSONObject)response;
					  
					try {
						bitmap=Util.getbitmap(json.getString("figureurl_qq_2"));
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				   //调用主线程里的Handler方法,用于设置用户头像
				   Message msg=new Message();
				   msg.obj=bitmap;
				   msg.what=1;
				   mHandler.sendMessage(msg);
			  	}
		      }.start();
           }
           @Override
		  public void onError(UiError arg0) {
		  }
	       });
	    }
        @Override
        public void onError(UiError arg0) 
        {
        }
    }	
}
