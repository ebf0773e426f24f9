/*
 * Shows sps_talk messages as rows with the sender's nickname, content, talk time and icon. The
 * adapter shares the list passed to the constructor, and setList refills that list in place before
 * asking the list view to redraw. Recycled rows are reused, so every field is set again on each
 * call.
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

import cn.pritevex.domain.sps_talk;

import com.android.pritevex.R;

import java.util.ArrayList;

public class SixinAdapter extends ArrayAdapter<sps_talk>
{
	private Context ctx;
	private ArrayList<sps_talk> items;

	public SixinAdapter(Context context, int resource, ArrayList<sps_talk> objects) 
    {
		super(context, resource, objects);
		items = objects;
		ctx = context; 
    }
	
    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View v = convertView;
    	if (v == null) 
		{
    		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflated with no parent; the list view attaches the row itself.
    		v = inflater.inflate(R.layout.zz_item_liuyan, null);
		}
    	
    	// A null entry skips all the setters, so a recycled row keeps the earlier message's text
    	// and icon.
    	sps_talk SD_detail = items.get(position);
   	
        if (SD_detail != null) 
        {
            	TextView textViewHost = (TextView) v.findViewById(R.id.textViewHost);
            	TextView textViewContent  = (TextView) v.findViewById(R.id.textViewContent);
            	TextView textViewTime  = (TextView) v.findViewById(R.id.textViewTime);
            	
            	textViewHost.setText(SD_detail.getNick());
            	textViewContent.setText(SD_detail.getContent());
            	textViewTime.setText(SD_detail.gettalk_time());
            	
				// Without a host icon the image is cleared, so a recycled row shows no earlier
				// icon.
				if (SD_detail.gethost_icon()!= null)
					((ImageView)v.findViewById(R.id.imageHost)).setImageBitmap(SD_detail.gethost_icon());
				else ((ImageView)v.findViewById(R.id.imageHost)).setImageDrawable(null);
        }
    			
    	return v;
    }
    
	/**
	 * Clears the backing list before copying, so b_list must be a different list object, or the
	 * adapter ends up empty; notifyDataSetChanged then redraws.
	 */
	public void setList(ArrayList<sps_talk> b_list) {
		items.clear();
		for (int i = 0; i < b_list.size(); i++)
		{
			items.add(b_list.get(i));
		}
		notifyDataSetChanged();
	}  
}
