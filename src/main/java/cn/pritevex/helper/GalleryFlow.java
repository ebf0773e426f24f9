package cn.pritevex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 运动类型选择画廊
 */
public class GalleryFlow extends Gallery {
	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
