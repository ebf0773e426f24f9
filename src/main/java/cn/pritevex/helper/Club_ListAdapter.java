/*
 * Binds club records to list rows, filling a recycled or newly inflated club_item layout. Each row
 * gets the host, the club name in brackets, a type icon from Util and a line with the activity
 * count. setList replaces the contents of the list the adapter was built with, in place, and then
 * refreshes the list.
 */
package cn.pritevex.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritevex.domain.sps_club;

import com.android.pritevex.R;

import java.util.ArrayList;

public class Club_ListAdapter extends ArrayAdapter<sps_club> {

	/**
	 * The same list instance passed to super, so edits through it are what the adapter displays.
	 */
	private ArrayList<sps_club> items;
	private Context ctx;

	public Club_ListAdapter(Context context, int textViewResourceId,
			ArrayList<sps_club> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.ctx = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs every position bound, once per getView call.
		Log.i("GetView", "GetPos:" + position);
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.club_item, null);
		}
		sps_club SD_detail = items.get(position);
		if (SD_detail != null) {
			TextView club_name = (TextView) v.findViewById(R.id.textName);
			TextView club_host = (TextView) v.findViewById(R.id.textHostNick);
			ImageView imageSPS = (ImageView) v.findViewById(R.id.imageSPS_TYPE);
			club_host.setText(SD_detail.getClub_host_name());
			club_name.setText("[" + SD_detail.getClub_name() + "]");
			imageSPS.setImageResource(Util.GetResourceBySpsType(SD_detail
					.getClub_sps_type()));
			// With a count of 0 or below, the text is cleared so that a recycled row does not keep
			// the previous club's count.
			if (SD_detail.getClub_activity_num() > 0) {
				TextView club_activity = (TextView) v
						.findViewById(R.id.textPlace);
				club_activity.setText("已发起"
						+ SD_detail.getClub_activity_num() + "场活动");
			} else {
				TextView club_activity = (TextView) v
						.findViewById(R.id.textPlace);
				club_activity.setText("");
			}
		}
		return v;
	}

	public void setList(ArrayList<sps_club> b_list) {

		// Clearing and refilling the shared list keeps the adapter's backing list; passing that
		// same list as b_list leaves it empty.
		items.clear();
		for (int i = 0; i < b_list.size(); i++) {
			items.add(b_list.get(i));
		}

		// Required so the list view rebinds its rows after the in-place change.
		this.notifyDataSetChanged();
	}
}
