/*
 * Lets the user write a note, attach up to six photos from the gallery or camera, and publish a
 * share. 发布 posts the note fields to add_share.php, and mHandler, on the reply, reads share_id and
 * starts a thread that uploads each photo path under that id, then closes the screen. sps_urilist
 * is the state they share: onActivityResult appends one local file path per thumbnail it adds to
 * the gallery row, and the upload thread reads it. The 朋友圈 and QQ空间 icons only toggle flags.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.pritevex.domain.sps_share;
import cn.pritevex.helper.AppConstant;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class share_my_activity extends Activity {
	/**
	 * Set from the add_share reply in mHandler and read by the upload thread; it is static, so it
	 * outlives this instance, and it is cleared before each parse.
	 */
	public static String share_id;
	/**
	 * Local file paths of the picked photos, in the order their thumbnails were added. The photo
	 * buttons refuse to add once it holds six, and 发布 refuses while it is empty.
	 */
	public ArrayList<String> sps_urilist;
	private String filename;
	/**
	 * Never changed here, so every share is posted with sps_type 1.
	 */
	private int sps_type = 1;
	public sps_share spsShare = null;
	private EditText sps_memo;
	private ProgressDialog progressDialog;
	
	/**
	 * Toggled by the icons in listener; 发布 reads only bPengyouquan and bQQSpace.
	 */
	private boolean bPengyouquan;	//朋友圈
	private boolean bQQSpace;		//QQ空间
	private boolean bXinlang;		//新浪微博
	// The shares to 朋友圈 and QQ空间, run on 发布 for the targets toggled on.
	private OnClickListener shareFriend, shareQzone;

	/**
	 * Runs on the main thread and orders the steps: 1 is the add_share reply, 10 marks the end of
	 * the upload thread, and 31 and 32 scroll for the note's focus.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Expects the reply as a JSON array whose first object holds share_id. A missing
				// key or an empty array lands in the catch, which toasts and stops before any
				// upload.
				JSONArray jo = (JSONArray) msg.obj;
				share_id = null;
				try {
					share_id = jo.getJSONObject(0).getString("share_id");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(share_my_activity.this, "分享失败，请重试！", Toast.LENGTH_SHORT).show();
					break;
				}

				// The dialog stays up until case 10 dismisses it, so case 10 depends on this case
				// having run first.
				progressDialog = new ProgressDialog(share_my_activity.this);
				progressDialog.setProgress(0);
				progressDialog.setProgress(1);
				progressDialog.setMessage("开始上传图像，请您稍候...");
				progressDialog.show();
				
				new Thread(){
					public void run(){
						// Uploads run one after another on this thread, each tagged with its index
						// as a string; the third photo goes as "2" under the same share_id.
						for(int i=0;i<sps_urilist.size();i++){
							GetJsonData.PostImage("PostImage",
									sps_urilist.get(i),
									share_id,
									String.valueOf(i),
									"http://www.sportshare.example/add_photo.php",
									mHandler);
						}
						// Sent after the loop, so 10 arrives once PostImage has returned for every
						// path; it brings the dismissal and finish back onto the main thread.
						Message m = new Message();
						m.what=10;
						mHandler.sendMessage(m);						
					}
				}.start();
				break;
			case 10:
				progressDialog.dismiss();
				Toast.makeText(share_my_activity.this, "上传共享图片成功！", Toast.LENGTH_SHORT).show();				
				finish();
				break;
				
			case 31:
				// Scrolls the form 300 pixels down while the note has focus, and case 32 returns
				// it to the top when focus leaves.
				ScrollView sv = (ScrollView) findViewById(R.id.scroolRoot);
				sv.scrollTo(0,300);
				break;
				
			case 32:
				ScrollView sv1 = (ScrollView) findViewById(R.id.scroolRoot);
				sv1.scrollTo(0,0);
				break;
			}
			
		}

	};
	
	private OnFocusChangeListener listenerFocus = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Posted rather than scrolled directly, so the scroll runs after the focus change has
			// been handled.
			Message msg = new Message();
			
			if(hasFocus)
				msg.what = 31;
				else
					msg.what = 32;
			
			mHandler.sendMessage(msg);
			
		}
	};

	
	private OnClickListener listener = new OnClickListener() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {

			case R.id.ivxinlang:

				// Each tap flips the flag and swaps between the plain and the _sel icon; the QQ空间
				// and 朋友圈 cases follow the same pattern.
				bXinlang = !bXinlang;

				if (bXinlang) {
					((ImageView) findViewById(R.id.ivxinlang))
							.setImageResource(R.drawable.xinlang_sel);
				} else {
					((ImageView) findViewById(R.id.ivxinlang))
							.setImageResource(R.drawable.xinlang);
				}
				break;
			case R.id.ivqqspace:			
				
				bQQSpace = !bQQSpace;
							
				
				if (bQQSpace) {
					((ImageView) findViewById(R.id.ivqqspace))
							.setImageResource(R.drawable.qqspace_sel);
				} else {
					((ImageView) findViewById(R.id.ivqqspace))
							.setImageResource(R.drawable.qqspace);
				}	
				
				break;
				
			case R.id.ivfriend:
				
				bPengyouquan = !bPengyouquan;				
				
				if (bPengyouquan) {
					((ImageView) findViewById(R.id.ivfriend))
							.setImageResource(R.drawable.pengyouquan_sel);
				} else {
					((ImageView) findViewById(R.id.ivfriend))
							.setImageResource(R.drawable.pengyouquan);
				}
				
				break;
			case R.id.rlshare:
				
				// Both checks run before any share, so an empty note or no photo sends nothing
				// anywhere.
				if (sps_memo.getText().toString().length() == 0) {
					Toast.makeText(share_my_activity.this,
							"请输入分享的文字内容！", Toast.LENGTH_SHORT).show();												
					return;
				}

				if (sps_urilist.size() == 0) {
					Toast.makeText(share_my_activity.this, "请先选择要上传的照片！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The WeChat and QQ shares go out before the server post and neither waits for it
				// nor affects it.
				if (bPengyouquan)
					shareFriend.onClick(v);
				if (bQQSpace)
					shareQzone.onClick(v);

				Date curDate = new Date(System.currentTimeMillis());
				// Built from the deprecated Date getters: the year needs +1900, the month +1, and
				// %02d pads, so the third month at 9:05 gives "-03-" and "09:05".
				String strCur = String.format("%d-%02d-%02d %02d:%02d",
						curDate.getYear() + 1900, curDate.getMonth() + 1,
						curDate.getDate(), curDate.getHours(),
						curDate.getMinutes());
				String[] names = { "user_id", "act_id", "plc_id", "sps_type",
						"share_time", "share_memo" };

				// The order must match names; act_id and plc_id are sent as empty strings.
				String[] values = { PritevexApp.itsMe.getUserID(), "", "",
						String.valueOf(sps_type),
						strCur, sps_memo.getText().toString() };
					
				try {
					// An encoding failure is only logged, and the request is still sent.
					GetJsonData.setPostData(names, values, true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					
				//url 写死了，修改时注意
				GetJsonData.getThreadData("http://www.sportshare.example/add_share.php",mHandler);			

				break;
			case R.id.fengjing:
				// Checked before the picker opens, so with five paths one more may still be added,
				// giving at most six.
				if (sps_urilist.size() == 6) {
					Toast.makeText(share_my_activity.this, "最多一次只能上传六张照片！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// For request code 2, onActivityResult uses only data.getData(), not a returned
				// bitmap.
				intent.putExtra("crop", true);
				intent.putExtra("return-data", true); // true then return a
														// bitmap
				startActivityForResult(intent, 2);
				break;
			case R.id.takephoto_img:
				if (sps_urilist.size() == 6) {
					Toast.makeText(share_my_activity.this, "最多一次只能上传六张照片！",
							Toast.LENGTH_SHORT).show();					
					return;
				}

				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without an output Uri the camera returns a small bitmap in the "data" extra,
				// which request code 1 saves itself.
				startActivityForResult(intent, 1);
				break;
			case R.id.imageLeftArrow:				
					finish();
					break;				
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {	

		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_new);
		
		// Permitting everything on the main thread lets shareFriend download its thumbnail image
		// during the click.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		sps_memo=(EditText)this.findViewById(R.id.sps_memo);
		// Stored in shareFriend for 发布 to call. The listener set at the end of onCreate replaces
		// it on the icon, so tapping the icon only toggles.
		findViewById(R.id.ivfriend).setOnClickListener(shareFriend =
					new OnClickListener() {
						@SuppressLint("DefaultLocale")
						public void onClick(View v) {
							api = WXAPIFactory.createWXAPI(share_my_activity.this, null);				
							int wxSdkVersion = api.getWXAppSupportAPI();
							if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
								Toast.makeText(share_my_activity.this,
										"wxSdkVersion = "
												+ Integer.toHexString(wxSdkVersion)
												+ "\ntimeline supported", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(share_my_activity.this,
										"wxSdkVersion = "
												+ Integer.toHexString(wxSdkVersion)
												+ "\ntimeline not supported", Toast.LENGTH_LONG)
								.show();	
							}
							
							// If registration fails, nothing is sent.
							boolean bReg=api.registerApp(APP_ID);				
							
							if(!bReg) 
							{
								Toast.makeText(share_my_activity.this, "微信注册失败！", Toast.LENGTH_SHORT).show();
								return;
							}
							
							WXTextObject textObj = new WXTextObject();
				            textObj.text = "测试文本";

				            // 用WXTextObject对象初始化一个WXMediaMessage对象
				            WXMediaMessage msg = new WXMediaMessage();
				            msg.mediaObject = textObj;
				            msg.description = "测试文本";
				            
				            // 构造一个Req
				            SendMessageToWX.Req req = new SendMessageToWX.Req();
				            // The id is "text" followed by the current milliseconds; the image
				            // request below uses "img", so the two ids differ.
				            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
				            req.message = msg;
				            req.scene = SendMessageToWX.Req.WXSceneTimeline;
				            
				            // 调用api接口发送数据到微信
				            api.sendReq(req);


				            String url = "http://www.sportshare.example/image/logo2.png";
				            
				            try {
				            	WXImageObject imgObj = new WXImageObject();
				                imgObj.imageUrl = url;


				                WXMediaMessage msg1 = new WXMediaMessage();
				                msg1.mediaObject = imgObj;
				                
				                // Downloads the full image on the calling thread, scales it to a
				                // 150x150 square whatever its ratio, and recycles the original,
				                // since only the thumbnail bytes go with the request. Any failure
				                // skips the image share, but the text share has already been sent.
				                Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());

				                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				                bmp.recycle();
				                msg1.thumbData = Util.bmpToByteArray(thumbBmp, true);

				                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				                req1.transaction = buildTransaction("img");
				                req1.message = msg1;
				                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				                api.sendReq(req1);
							}
							catch (Exception e) {
								e.printStackTrace();
							}							
							
						}
					});
		
		findViewById(R.id.ivqqspace).setOnClickListener(shareQzone =
				new OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(View v) {
						Toast.makeText(share_my_activity.this, "开始共享到 QQ空间！", Toast.LENGTH_SHORT).show();
						Tencent mTencent = Tencent.createInstance(AppConstant.APP_ID, getApplicationContext());
						if (!mTencent.isSessionValid()) {
				            mTencent.login(share_my_activity.this, "all", new BaseUiListener());
				        }
						
						Bundle params = new Bundle();
						ArrayList<String> strList=new ArrayList<String>();
						strList.add("http://www.sportshare.example/sps_img/20150313125827_6008865655026e739dfc2.jpg");          
						strList.add("http://www.sportshare.example/sps_img/20150313125827_140141086555026e7368469.jpg");
						strList.add("http://www.sportshare.example/sps_img/20150313125827_74858332955026e7346569.jpg");
						// Sends req_type 1 with title, summary, targetUrl and a list of image URLs
						// to shareToQzone; the results go to BaseUiListener.
						params.putInt("req_type", 1); 
						params.putString("title", "测试");
						params.putString("summary", "测试分享");
						params.putString("targetUrl", "http://www.sportshare.example/");
						params.putStringArrayList("imageUrl", strList);
						mTencent.shareToQzone(share_my_activity.this, params, new BaseUiListener());
						Toast.makeText(share_my_activity.this, "已经分享到QQ空间！", Toast.LENGTH_SHORT).show();					
					}
				});

		sps_memo.setOnFocusChangeListener(listenerFocus);


		// Created before any picker can return, since onActivityResult and 发布 both use it.
		sps_urilist = new ArrayList<String>();

		findViewById(R.id.ivxinlang).setOnClickListener(listener);
		findViewById(R.id.ivqqspace).setOnClickListener(listener);
		findViewById(R.id.ivfriend).setOnClickListener(listener);
		findViewById(R.id.rlshare).setOnClickListener(listener);
		findViewById(R.id.fengjing).setOnClickListener(listener);
		findViewById(R.id.takephoto_img).setOnClickListener(listener);
		findViewById(R.id.imageLeftArrow).setOnClickListener(listener);
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed picker leaves both the gallery row and sps_urilist unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				Uri uri = data.getData();

				ContentResolver cr = this.getContentResolver();

				try {

					BitmapFactory.Options op = new BitmapFactory.Options();
					// set inJustDecodeBounds to true
					op.inJustDecodeBounds = true;				
					InputStream in = cr.openInputStream(uri);
					// The first decode only fills outWidth and outHeight; the stream is opened a
					// second time because this pass consumes it.
					BitmapFactory.decodeStream(in, null, op);
					in.close();

					// Remember to set inJustDecodeBounds back to false!
					op.inJustDecodeBounds = false;
					LinearLayout mGallery = ((LinearLayout) findViewById(R.id.ll));

					// Sample factor: image height relative to the gallery row height
					int bitSamp = (int) ((float) op.outHeight / mGallery.getHeight());

					// A 3000-pixel-high photo in a 200-pixel row gives 15. A 150-pixel photo gives
					// 0, which is raised to 1 for full size. The decoder may round the factor down
					// to a power of two.
					if (bitSamp <= 0)
						bitSamp = 1;
					op.inSampleSize = bitSamp;

					ImageView imgView = new ImageView(getApplicationContext());
					in = cr.openInputStream(uri);
					Bitmap bmp = BitmapFactory.decodeStream(
							in, null, op);
					in.close();
					imgView.setImageBitmap(bmp);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							mGallery.getHeight(), mGallery.getHeight());
					params.setMargins(2, 2, 2, 2);
					imgView.setLayoutParams(params);
					imgView.setId(0);
					imgView.setScaleType(ScaleType.CENTER_CROP);
					mGallery.addView(imgView);

					String[] projection = { MediaStore.Images.Media.DATA };
					CursorLoader cursorLoader = new CursorLoader(this, uri,
							projection, null, null, null);
					// loadInBackground runs the query synchronously on the calling main thread.
					Cursor cursor = cursorLoader.loadInBackground();
					cursor.moveToFirst();
					// 獲取照片真實地址 用於最後提交的時候
					// Without a file path (a document or cloud provider) the picture is saved
					// in the cache folder and that copy is uploaded.
					int column = cursor.getColumnIndex(projection[0]);
					// A missing DATA column gives -1 and is treated like a null path.
					String pathstr = column < 0 ? null : cursor.getString(column);
					cursor.close();
					if (pathstr == null)
						Util.saveBitmap2file(bmp, pathstr = getCacheDir() + "/" + System.currentTimeMillis() + ".jpg");

					// Added last, so an IOException at an earlier step leaves no path in the list.
					sps_urilist.add(pathstr);

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				// The camera's small bitmap serves as both the thumbnail and the saved file.
				Bitmap bmp = (Bitmap) data.getExtras().get("data");

				ImageView imgView = new ImageView(getApplicationContext());
				imgView.setImageBitmap(bmp);

				LinearLayout mGallery = ((LinearLayout) findViewById(R.id.ll));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						mGallery.getHeight(), mGallery.getHeight());
				params.setMargins(2, 2, 2, 2);
				imgView.setLayoutParams(params);
				imgView.setId(0);
				imgView.setScaleType(ScaleType.CENTER_CROP);
				mGallery.addView(imgView);

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date(System
						.currentTimeMillis());
				// The name has one-second resolution, so two shots in the same second share a
				// path; the delete below lets the newer one replace the older.
				filename = simpleDateFormat.format(date);

				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File outputImage = new File(dir, "Camera/" + filename + ".jpg");
				// save to disk
				try {
					if (outputImage.exists()) {
						outputImage.delete();
					}
					outputImage.getParentFile().mkdirs();
					outputImage.createNewFile();
					FileOutputStream fos = new FileOutputStream(outputImage);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// On a save failure the thumbnail is removed again and no path is added,
					// keeping the row and sps_urilist in step.
					mGallery.removeView(imgView);
					return;
				}
				
				sps_urilist.add(outputImage.toString());
			}
		}
	}
	
	// 微信分享
	private static final int  TIMELINE_SUPPORTED_VERSION=0x21020001;
	/**
	 * Created anew on each shareFriend call.
	 */
	private IWXAPI api=null;
	final  String APP_ID="YOUR_WECHAT_APP_ID";
	/**
	 * Edge length in pixels of the square thumbnail sent with the image share.
	 */
	private static final int   THUMB_SIZE = 150;

	/**
	 * A null type gives just the millisecond count as the id.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	//QQ 分享
	private class BaseUiListener implements IUiListener {

		/**
		 * All three callbacks are empty, so QQ login and share results are ignored.
		 */
		@Override
		public void onComplete(Object response) {
			
		}
		@Override
		public void onError(UiError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
	}
}
