/*
 * Binds activity records to list rows, filling a recycled or newly inflated item layout with a
 * type icon, a title, the place, the host and three counts. The static iSortType, shared by every
 * instance, picks what the last text field shows. When it is 0 the field shows the record's
 * content. Otherwise it shows a distance, which getView computes by looking the place up in the
 * local database, measuring from Util's current coordinates and storing the result on the record.
 * setList replaces the contents in place and refreshes the list.
 */
package cn.pritevex.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritevex.domain.sps_activity;
import cn.pritevex.domain.sps_place;

import com.android.pritevex.R;

import java.util.ArrayList;

public class Activity_ListAdapter extends ArrayAdapter<sps_activity> {

	/**
	 * This is the same list that was passed to super, so changing it changes what ArrayAdapter
	 * shows.
	 */
	private ArrayList<sps_activity> items;
	private Context ctx;
	/**
	 * Static, so setting it through any instance changes how every adapter binds rows.
	 */
	public static int iSortType=0;
	public Activity_ListAdapter(Context context, int textViewResourceId,
			ArrayList<sps_activity> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.ctx=context;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, so every field below must be set again to overwrite the
		// previous row's values.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the layout parameters of the item's root are not applied; the
			// lint warning about this is suppressed above.
			v = vi.inflate(R.layout.activity_item, null);
		}
		sps_activity SD_detail = items.get(position);
		if (SD_detail != null) {
			ImageView imageSPS = (ImageView) v.findViewById(R.id.imageSPS_TYPE);
			imageSPS.setImageResource(Util.GetResourceBySpsType(SD_detail
					.getType()));
			TextView title = (TextView) v
					.findViewById(R.id.textTitle);
			TextView place = (TextView) v
					.findViewById(R.id.textPlace);
			TextView nickname = (TextView) v
					.findViewById(R.id.textNickName);
			TextView canyu=(TextView)v.findViewById(R.id.textViewcanyu);
			TextView dianzan=(TextView)v.findViewById(R.id.textViewdianzan);
			TextView liuyan=(TextView)v.findViewById(R.id.textViewliuyan);
			title.setText("["+SD_detail.getDate()+SD_detail.getStrtype()+"活动]");
			place.setText(SD_detail.getPlace());
			nickname.setText(SD_detail.getHost());
			// Appending "" turns the int into text; setText(int) would instead look it up as a
			// string resource id.
			canyu.setText(SD_detail.getCurrentNum()+"");
			dianzan.setText(SD_detail.getDianzanNum()+"");
			liuyan.setText(SD_detail.getLiuyanNum()+"");
			TextView textTime=(TextView)v.findViewById(R.id.textTime);
			if(iSortType==0)
				textTime.setText(SD_detail.getContent());
				else{
				//显示距离
					if(SD_detail.getPlaceId()!=0){
						// A database is opened and closed for each row bound with a place id, on
						// the thread that calls getView.
						YiHaoDBAdapter b_db=new YiHaoDBAdapter(ctx);
						b_db.open();
				ArrayList<sps_place> spsPlace= 	b_db.getSPS_PLACE_byID(SD_detail.getPlaceId());
				b_db.close();
					// If no place row is found, the distance stored on the record is left
					// unchanged and is shown below.
					if(spsPlace.size()>0)
					{
							double  xx=Util.getXX();
						    double  yy=Util.getYY();
						    SD_detail.setDist(Util.calcDist(xx, yy, spsPlace.get(0).getXX(), spsPlace.get(0).getYY()));
					}
						
					}
					// A place id of 0 means there is no place, so the field is blanked rather than
					// left with a recycled row's text.
					if(SD_detail.getPlaceId()!=0){
						textTime.setText(SD_detail.getDist());
					}
					else textTime.setText("");
				}
		}
		return v;
	}
	public void setList(ArrayList<sps_activity> b_list){
		
		// If b_list is this adapter's own list, clear empties it before the copy and the adapter
		// ends up empty.
		items.clear();
		for(int i=0;i<b_list.size();i++){
			items.add(b_list.get(i));
		}

		this.notifyDataSetChanged();
	}

}
