package cn.pritevex.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.pritevex.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 运动类型画廊的适配器：位置p对应运动类型p+1，图标按名称(sps_type_01…)从R.drawable读出
 */
public class SysTypeAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Integer> icons = new ArrayList<Integer>();
	public float scale = 1.0f;

	public SysTypeAdapter(Context context) throws IllegalArgumentException, IllegalAccessException {
		ctx = context;
		ArrayList<String> names = new ArrayList<String>();
		for (Field f : R.drawable.class.getFields()) {
			if (f.getName().startsWith("sps_type_"))
				names.add(f.getName());
		}
		Collections.sort(names);
		for (String name : names) {
			try {
				icons.add(R.drawable.class.getField(name).getInt(null));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	public int getCount() {
		return icons.size();
	}

	public Object getItem(int position) {
		return icons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(ctx);
		iv.setImageResource(icons.get(position));
		int side = Util.dip2px(ctx, 64 * scale);
		iv.setLayoutParams(new Gallery.LayoutParams(side, side));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iv;
	}
}
