/*
 * Shows shares as simple rows with the author's nickname, text, time and head bitmap. It keeps a
 * reference to the list given to the constructor, and setList refills that same list and redraws.
 * Rows are reused when the list view passes one in, so each field is set on every call.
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

import cn.pritevex.domain.sps_share;

import com.android.pritevex.R;

import java.util.ArrayList;

public class Share_ListAdapter extends ArrayAdapter<sps_share>{
	private Context ctx;
	private ArrayList<sps_share> items;

	public Share_ListAdapter(Context context, int resource, ArrayList<sps_share> objects) 
    {
		super(context, resource, objects);
		this.items = objects;
		this.ctx = context;
    }
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View v = convertView;
    	if (v == null) 
		{
    		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflated with no parent; the list view adds the row itself.
    		v = inflater.inflate(R.layout.zz_share_item, null);
		}
    	
    	// A null entry skips every setter, so a recycled row keeps the previous share's texts and
    	// image.
    	sps_share SD_detail = items.get(position);
   	
        if (SD_detail != null) 
        {
            	TextView textViewHost = (TextView) v.findViewById(R.id.textViewHost);
            	TextView textViewContent  = (TextView) v.findViewById(R.id.textViewContent);
            	TextView textViewTime  = (TextView) v.findViewById(R.id.textViewTime);

            	textViewHost.setText(SD_detail.getSps_nick());
            	textViewContent.setText(SD_detail.getContent());
            	textViewTime.setText(SD_detail.getTime());
            	
				// With no head bitmap the image is cleared, so a recycled row keeps no earlier
				// picture.
				if (SD_detail.getHeadBitmap()!= null) {
					((ImageView)v.findViewById(R.id.imageHost)).setImageBitmap(SD_detail.getHeadBitmap());
				} else ((ImageView)v.findViewById(R.id.imageHost)).setImageDrawable(null);
        }
    			
    	return v;
    }
	
	/**
	 * Clears the backing list and then copies, so b_list must be a different list object or the
	 * result is empty; notifyDataSetChanged then makes the list redraw.
	 */
	public void setList(ArrayList<sps_share> b_list) {
		this.items.clear();
		for (int i = 0; i < b_list.size(); i++)
		{
			this.items.add(b_list.get(i));
		}
		this.notifyDataSetChanged();
	}  
}
