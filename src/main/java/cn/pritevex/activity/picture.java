package cn.pritevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pritevex.helper.Util;

import com.android.pritevex.R;

/**
 * 分享图片浏览：逐张显示Util.arBitMap，点击看下一张，返回键关闭
 */
public class picture extends Activity {
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);
		final ImageView iv = (ImageView) findViewById(R.id.imagePicture);
		iv.setImageBitmap(Util.arBitMap.get(index));
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				index = (index + 1) % Util.arBitMap.size();
				iv.setImageBitmap(Util.arBitMap.get(index));
			}
		});
	}
}
