/*
 * Lets the user pick images from the device for three slots and shows them. Each click starts a
 * content picker whose request code (2, 3 or 4) records the slot. onActivityResult decodes the
 * chosen image at reduced size and passes it to GetPictureAndShare, which either replaces a view's
 * picture or appends a new image view. The index field is the only state kept between picks.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.io.IOException;
import java.io.InputStream;

public class new_teacher_2_activity extends Activity {
	private String teacher_id = null;                                           //用户ID
	/**
	 * Child position for the next appended image and the base of its view id; starting at 1 places
	 * new images after the layout's first child, in pick order.
	 */
	private int index = 1;
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");                              // 设置文件类型  
			intent.putExtra("crop", true); 
            intent.putExtra("return-data", true); 
            
			// The request code is the only link back to the slot: 2 maps to imageUp, 3 to
			// imageDown, 4 to a new image in the list.
			switch (v.getId()) {
			// 头像
			case R.id.imageUp:
				startActivityForResult(intent, 2); // 激活操作程序，激活后操作结果返回到当前activity的onActivityResult方法
				break;
			// 二维码
			case R.id.imageDown:
				startActivityForResult(intent, 3);
				break;
			// 其他
			case R.id.imageOther:
				startActivityForResult(intent, 4);
				break;

			}

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_teacher_2);

		teacher_id = this.getIntent().getStringExtra("teacher_id");
		
		findViewById(R.id.imageUp).setOnClickListener(listener);		
		findViewById(R.id.imageDown).setOnClickListener(listener);
		findViewById(R.id.imageOther).setOnClickListener(listener);

	}
	/**
	 * A -1 in ShareReplace or ShareBefore skips that branch, and ShareAt matters only when
	 * appending.
	 */
	private void GetPictureAndShare(int ShareAt, int ShareBefore, int ShareReplace, String teacher_id, Bitmap bm)
	{
		if (ShareReplace != -1) {
			ImageView iv = (ImageView) findViewById(ShareReplace);
		    iv.setImageBitmap(bm);
		}
		if (ShareBefore != -1) {
			LinearLayout ll = (LinearLayout) findViewById(ShareAt);
			ImageView iv = new ImageView(this);
			iv.setId(Integer.MIN_VALUE+index);
			iv.setImageBitmap(bm);
			ViewGroup.LayoutParams lo = new ViewGroup.LayoutParams(
					Util.dip2px(this, 120), Util.dip2px(this, 120));
			iv.setLayoutParams(lo);
			// addView throws if index exceeds the child count, so the layout must hold a child
			// before the first append.
			ll.addView(iv,index);
			index++;
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Cancelled picks stop here, before data, which may then be null, is read.
		if (resultCode != RESULT_OK)
		{
			return ;
		}

		switch (requestCode) {
		case 2:
		case 3:
		case 4:
			Bitmap bmp = null ;
			Uri uri = data.getData();               // 获得你选择的图片的Uri 
            ContentResolver cr = this.getContentResolver();
            try {                
            	   BitmapFactory.Options options = new BitmapFactory.Options(); 	
            	   // This pass only fills outWidth and outHeight and returns no bitmap; the stream
            	   // is reopened because this decode consumed it.
            	   options.inJustDecodeBounds = true;            	  
            	   InputStream in = cr.openInputStream(uri);
            	   bmp = BitmapFactory.decodeStream(in,null,options);
            	   in.close();
            	   options.inJustDecodeBounds = false;  
				   // Aims at about 200 pixels tall: 1000 gives 5, which the decoder rounds down to
				   // 4; anything under 200 gives 0, clamped to 1.
				   int be = (int)(options.outHeight/ (float)200);
				   if(be <= 0)
					   be = 1;
				   options.inSampleSize = be;				   
				   in = cr.openInputStream(uri);
				   bmp = BitmapFactory.decodeStream(in,null,options);
				   in.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
            switch (requestCode) {
			case 2:
				// 选择照片作为头像
				GetPictureAndShare(R.id.scrollLinearLayout1,-1, R.id.imageUp, teacher_id, bmp);
				break;
			case 3:
				// 选择照片作为二维码
				GetPictureAndShare(R.id.scrollLinearLayout1,-1, R.id.imageDown, teacher_id, bmp);
				break;
			case 4:
				// 将照片增加到其他		
				GetPictureAndShare(R.id.scrollLinearLayout2,R.id.imageOther,-1, teacher_id, bmp);
				break;
			default:
				break;
			}
			break;
		}        
	}
}
