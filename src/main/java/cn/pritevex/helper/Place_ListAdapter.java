/*
 * Shows a list of places with one row per sps_place: its name with a running number, address,
 * phone, and a distance formatted by Util.strDist. setList replaces the contents of the list the
 * adapter was built with.
 */
package cn.pritevex.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.pritevex.domain.sps_place;

import com.android.pritevex.R;

import java.util.ArrayList;

public class Place_ListAdapter extends ArrayAdapter<sps_place>
{
	private Context ctx;
	private ArrayList<sps_place> items;

	public Place_ListAdapter(Context context, int resource, ArrayList<sps_place> objects) 
    {
		super(context, resource, objects);
		items = objects;
		ctx = context;
    }
	
    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View v = convertView;
    	// Reuses the recycled row when there is one; otherwise inflates place_item with no parent.
    	if (v == null) 
		{
    		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = inflater.inflate(R.layout.place_item, null);
		}
    	
    	sps_place SD_detail = items.get(position);
   	
        // A null entry leaves a recycled row showing its previous place.
        if (SD_detail != null) 
        {
            	TextView textviewPlacename = (TextView) v.findViewById(R.id.textviewPlacename);
            	TextView textviewPlaceaddress  = (TextView) v.findViewById(R.id.textviewPlaceaddress);
            	TextView textviewPhone  = (TextView) v.findViewById(R.id.textviewPhone);
            	TextView textviewDist  = (TextView) v.findViewById(R.id.textviewDist);

            	// Numbering starts at 1, so position 0 with name A shows "1、A".
            	textviewPlacename.setText((position + 1) + "、" + SD_detail.getName());
            	textviewPlaceaddress.setText(SD_detail.getAD());
            	textviewPhone.setText(SD_detail.getTe());
            	textviewDist.setText(Util.strDist(SD_detail.getDist()));
        }
    			
    	return v;
    }
    
	/**
	 * Clears the backing list before copying, so b_list must be a different list object;
	 * notifyDataSetChanged then redraws the rows.
	 */
	public void setList(ArrayList<sps_place> b_list) {
		items.clear();
		for (int i = 0; i < b_list.size(); i++)
		{
			items.add(b_list.get(i));
		}
		notifyDataSetChanged();
	}  
}
