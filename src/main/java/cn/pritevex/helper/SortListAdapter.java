/*
 * Supplies rows for one of two fixed pickers, chosen by the type passed at construction: a
 * sport-type list with a leading fixed entry, or two sort options. No item data is held. getCount
 * sets how many rows the list asks for, and getView fills each row's icon and text from the
 * position alone.
 */
package cn.pritevex.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pritevex.R;

public class SortListAdapter extends BaseAdapter 
{
	// /////////////////////////////
	// 运动类型/排序方式列表适配器
	// /////////////////////////////
	private Context ctx = null;
	
	/**
	 * Selects which picker this adapter serves, APT_SPORT_TYPE or APT_SORT_TYPE; any other value
	 * makes getCount return zero rows.
	 */
	private int adp_type = 0;

	public SortListAdapter(Context context,int type)
	{
		super();
		ctx = context;
		adp_type = type;
	}
	
	static public final int APT_SPORT_TYPE = 0;
	static public final int APT_SORT_TYPE = 1;

	// 重写getCount方法，用于listView获取内容的数量
	@Override
	public int getCount()
	{
		// Example: the sport picker reports 10 rows, so getView sees positions 0 to 9; the sort
		// picker reports 2, positions 0 and 1.
		int ret = 0;
		switch (adp_type)
		{
		case APT_SPORT_TYPE:
			ret = 10;
			break;
		case APT_SORT_TYPE:
			ret = 2;
			break;
		}
		return ret;
	}

	@Override
	public Object getItem(int position)
	{
		// Rows are built from the position only, so there is no item object to hand out.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	// 获取view方法，返回带图标和名称的视图，用于listView中数据的显示
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		// A recycled row is reused as it is, and each case below sets both the icon and the text,
		// so nothing from the row's earlier position stays visible.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.zz_sort_item, null);
		}


		switch (adp_type)
		{
		case APT_SPORT_TYPE:
			// Position 0 is a fixed entry with its own icon and label. Positions 1 to 9 go
			// straight to Util as the sport type, so list positions and type codes must line up.
			if (position == 0)
			{
				((ImageView) v.findViewById(R.id.imageIcon))
						.setImageResource(R.drawable.pritevex_yellow);
				((TextView) v.findViewById(R.id.textName)).setText("不限");
			} else
			{
				((ImageView) v.findViewById(R.id.imageIcon))
						.setImageResource(Util.GetResourceBySpsType(position));
				((TextView) v.findViewById(R.id.textName))
						.setText(Util.GetNameBySpsType(position));
			}
			break;
		case APT_SORT_TYPE:
			// Position 0 shows the clock icon and position 1 the place icon, each with its own
			// label; no other position is reachable while getCount returns 2.
			switch (position)
			{
				case 0:
					((ImageView) v.findViewById(R.id.imageIcon))
							.setImageResource(R.drawable.clock_grey);
					((TextView) v.findViewById(R.id.textName)).setText("按照时间排序");
					break;
				case 1:
					((ImageView) v.findViewById(R.id.imageIcon))
							.setImageResource(R.drawable.place_grey);
					((TextView) v.findViewById(R.id.textName)).setText("按照距离排序");
					break;
			}
			break;
		}

		return v;
	}
}
