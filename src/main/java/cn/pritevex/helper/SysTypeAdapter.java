package cn.pritevex.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 运动类型画廊的适配器：位置p对应运动类型p+1
 */
public class SysTypeAdapter extends BaseAdapter {
	private Context ctx;
	public float scale = 1.0f;

	// 声明的异常保留给调用者的catch；图标取自Util，与列表和详情页一致
	public SysTypeAdapter(Context context) throws IllegalArgumentException, IllegalAccessException {
		ctx = context;
	}

	public int getCount() {
		return 10;
	}

	public Object getItem(int position) {
		return Util.GetResourceBySpsType(position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(ctx);
		iv.setImageResource(Util.GetResourceBySpsType(position + 1));
		int side = Util.dip2px(ctx, 64 * scale);
		iv.setLayoutParams(new Gallery.LayoutParams(side, side));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iv;
	}
}
