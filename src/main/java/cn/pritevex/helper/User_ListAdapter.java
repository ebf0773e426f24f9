/*
 * Shows a list of sps_user rows, each with a nickname and a head image, using the user_item
 * layout. The adapter keeps the same list it hands to ArrayAdapter. setList refills that list in
 * place and then tells the list view to redraw.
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

import cn.pritevex.domain.sps_user;

import com.android.pritevex.R;

import java.util.ArrayList;

public class User_ListAdapter extends ArrayAdapter<sps_user> {
	/**
	 * Same list object the superclass was given, so changes made here change what the count and
	 * getView see.
	 */
	private ArrayList<sps_user> items;
	private Context ctx = null;

	public User_ListAdapter(Context context, int textViewResourceId,
			ArrayList<sps_user> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		ctx = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("GetView", "GetPos:" + position);
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.user_item, null);
		}

		// The position comes from the list view and indexes items directly, so it has to be within
		// the list's current size.
		sps_user SD_detail = items.get(position);

		// A null entry leaves the recycled row as it was. A null head bitmap clears the image
		// the recycled row already had.
		if (SD_detail != null) 
		{
			TextView nickName = (TextView) v.findViewById(R.id.textNickName);
			ImageView imgHead = (ImageView) v.findViewById(R.id.imageviewHead);
			nickName.setText(SD_detail.getNickName());
			if (SD_detail.getuserHead() != null)
			{
				imgHead.setImageBitmap(SD_detail.getuserHead());
			}
			else imgHead.setImageDrawable(null);
		}

		return v;
	}

	public void setList(ArrayList<sps_user> b_list) {
		// items is emptied before the copy, so passing the adapter's own list as b_list leaves the
		// adapter empty.
		items.clear();
		for (int i = 0; i < b_list.size(); i++) {
			items.add(b_list.get(i));
		}
		// Needed after the in-place change so the list view asks again for the count and the rows.
		this.notifyDataSetChanged();
	}
}
