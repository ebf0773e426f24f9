/*
 * Builds each row of a share feed: a grid of up to nine pictures sized from the screen width, the
 * author's icon and nickname, the text, the Dianzan, Shoucang and Liuyan name lists, and a delete
 * button on the current user's own shares. One options popup and one comment-input popup are
 * created on first use and shared by every row, and each open passes the tapped row's position
 * through OnShareClickListener. Nothing is changed here: taps send Message objects to the Handler
 * given to the constructor (what 21, 22 or 23, position in arg1), and deletion starts the exit
 * activity for result with request code 100.
 */
package cn.pritevex.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritevex.activity.exit;
import cn.pritevex.domain.sps_share;

import com.android.pritevex.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAdapter extends ArrayAdapter<sps_share>
{
	private Activity activity;
	/**
	 * The same list object that is passed to super, so edits made through setList are what the
	 * adapter counts and shows.
	 */
	private ArrayList<sps_share> items;   

	/**
	 * Shared options popup; pop is its content view and holds the llDianzan, llShoucang and
	 * llLiuyan entries.
	 */
	public PopupWindow popup = null;
	private View pop = null;
	private View popLiuyan = null;
	private PopupWindow popupLiuyan = null; 
	
	/**
	 * Side in pixels of one square grid cell, computed once in the constructor from the screen
	 * width.
	 */
	private int mDispWidth = 0;   
	
	public ImageAdapter(Activity context, int resource, ArrayList<sps_share> objects, Handler hd) 
    {
		super(context, resource, objects);
		this.activity = context;
		items = objects;
		mlocation = new int[2];
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	mDispWidth = windowManager.getDefaultDisplay().getWidth();
    	// Screen width minus 120 dp, split into three cells; for example a 720 px screen at
    	// density 2 gives (720 - 240) / 3 = 160 px per cell.
    	mDispWidth = (mDispWidth - Util.dip2px(context, 120))/3;
    	
		mHandler = hd;
    }


	/**
	 * Screen position of the row the options popup was last anchored to; the next tap on an
	 * options button compares its Y value to tell whether the same row was tapped again.
	 */
	private int[] mlocation;
	/**
	 * Receives every action message from the row buttons and the comment popup; the caller decides
	 * what each what code does.
	 */
	private Handler mHandler = null;
	
	/**
	 * Send button of the comment popup; its click listener is replaced each time the popup opens.
	 */
	private TextView mSendLiuyan = null;

    @SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	View v = convertView;
    	// A recycled row keeps whatever sizes and texts it had before, so every branch below sets
    	// sizes for all picture slots again.
    	if (v == null) 
		{
    		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = inflater.inflate(R.layout.share_item, null);
		}  
    	
    	final View itemView = v;
    	final int pos = position;
    	
    	RelativeLayout     rlPic      = (RelativeLayout)v.findViewById(R.id.rlPicture);
    	RelativeLayout     rlMutiPic  = (RelativeLayout)v.findViewById(R.id.rlMultiPicture);
    	ViewGroup.LayoutParams lp     = null;
    	ImageView 		   upView     = null;
    	
    	// Picks the layout from the picture count; a share without a head bitmap is shown as
    	// having no pictures, even if the count is above zero.
    	if(items.get(position).GetImageSize() == 0 || items.get(position).getHeadBitmap() == null)
    	{
    		rlPic.setVisibility(View.INVISIBLE);
    		rlMutiPic.setVisibility(View.INVISIBLE);
    		
    		// Walks the ids as plain integers, so imageShare00 to imageShare08 must be consecutive
    		// resource ids. INVISIBLE views still take up space, so each slot is also shrunk to
    		// 1x1.
    		for(int i = R.id.imageShare00; i <= R.id.imageShare08; i++)
    		{
    			upView  = (ImageView)rlMutiPic.findViewById(i);	     			
    			lp      = upView.getLayoutParams();
    			lp.width  = 1;
    	    	lp.height = 1;
    			
    			upView.setLayoutParams(lp);  			
    		}
    		
			upView = (ImageView)rlPic.findViewById(R.id.imageShare);
			lp      = upView.getLayoutParams();
			lp.width  = 1;
	    	lp.height = 1;
	    	
	    	upView.setLayoutParams(lp); 
    	}
    	else if(items.get(position).GetImageSize() == 1)
    	{
    		rlPic.setVisibility(View.VISIBLE);
    		rlMutiPic.setVisibility(View.INVISIBLE);
    		
    		for(int i = R.id.imageShare00; i <= R.id.imageShare08; i++)
    		{
    			upView  = (ImageView)rlMutiPic.findViewById(i);	     			
    			lp      = upView.getLayoutParams();
    			lp.width  = 1;
    	    	lp.height = 1;
    			
    			upView.setLayoutParams(lp);  			
    		}
    		
    		// With one picture the head bitmap itself is shown, wider than a single cell.
    		upView = (ImageView)v.findViewById(R.id.imageShare);
    		lp = upView.getLayoutParams();
			
    		int iWidth = items.get(position).getHeadBitmap().getWidth();
			int iHeight = items.get(position).getHeadBitmap().getHeight();
    		// Landscape pictures get three cells of width and others get two; with 160 px cells, a
    		// 400x300 bitmap gets a width of 480 and a height of 300*480/400 = 360.
    		if(iWidth > iHeight)
    		{
    			lp.width = mDispWidth*3;
    		}
    		else
    		{
    			lp.width = mDispWidth + mDispWidth;
    		}
    		
			// Multiplying before dividing keeps the integer result close to the picture's aspect
			// ratio.
			lp.height = iHeight*lp.width/iWidth;
    		
			upView.setLayoutParams(lp);
			upView.setScaleType(ImageView.ScaleType.FIT_XY);
    		upView.setImageBitmap(items.get(position).getHeadBitmap());
    	}
    	else if(items.get(position).GetImageSize() > 1)
    	{
    		rlPic.setVisibility(View.INVISIBLE);
    		
    		upView = (ImageView)rlPic.findViewById(R.id.imageShare);
			lp      = upView.getLayoutParams();
			lp.width  = 1;
	    	lp.height = 1;
	    	
	    	upView.setLayoutParams(lp); 
    		
	    	rlMutiPic.setVisibility(View.VISIBLE);
	    	
	    	ImageView curImgView = null;
	    	int i = 0;
	    	// Fills one square, center-cropped slot per picture, in order from imageShare00.
	    	for(i = 0; i < items.get(position).GetImageSize(); i++)
	    	{
	    		switch(i)
	    		{
	    		case 0: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare00);break;
	    		case 1: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare01);break;
	    		case 2: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare02);break;
	    		case 3: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare03);break;
	    		case 4: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare04);break;
	    		case 5: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare05);break;
	    		case 6: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare06);break;
	    		case 7: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare07);break;
	    		case 8: curImgView = (ImageView)rlMutiPic.findViewById(R.id.imageShare08);break;
	    		default:break;
	    		}	    	
		    	
		    	lp = curImgView.getLayoutParams();
				
				lp.height = mDispWidth;
				lp.width = mDispWidth;
		    
				curImgView.setLayoutParams(lp);
				curImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				curImgView.setImageBitmap(items.get(position).GetImageByIndex(i));
	    	}
	    	
	    	// Carries on from the picture count to shrink the unused slots; with 4 pictures, slots
	    	// 4 to 8 become 1x1.
	    	for(int j = i; j < 9; j++)
    		{
    			upView  = (ImageView)rlMutiPic.findViewById(R.id.imageShare00 + j);	     			
    			lp      = upView.getLayoutParams();
    			lp.width  = 1;
    	    	lp.height = 1;
    			
    			upView.setLayoutParams(lp);  			
    		}
    	}
    	
    	if(items.get(position).getSys_create_icon() != null)
			((ImageView)v.findViewById(R.id.headIcon)).setImageBitmap(items.get(position).getSys_create_icon());
		((TextView) v.findViewById(R.id.nickname)).setText(items.get(position).getSps_nick());
		((TextView) v.findViewById(R.id.shareContent)).setText(items.get(position).getContent());
		
		String strTmp = "";
		   
		// The name-list area starts hidden and is shown again if any of the three lists is not
		// empty.
		v.findViewById(R.id.shareOther).setVisibility(View.INVISIBLE);
	    ViewGroup.LayoutParams lpdz = v.findViewById(R.id.tvShareDianzan).getLayoutParams();
	    ViewGroup.LayoutParams lpiv = v.findViewById(R.id.imgDianzan).getLayoutParams();
		// Builds "     :" followed by the names joined with commas, so names A and B give "
		// :A,B"; an empty list instead sets the text height and icon size to 0 so nothing takes up
		// room.
		if(items.get(position).getNumDianzan() > 0)
		{
			v.findViewById(R.id.shareOther).setVisibility(View.VISIBLE);
			strTmp = "     :";
			for(int i = 0; i < items.get(position).getNumDianzan(); i++)
			{
				if(i != 0)
					strTmp = strTmp + ",";
				strTmp = strTmp + items.get(position).GetDianzan(i);
			}
			((TextView)v.findViewById(R.id.tvShareDianzan)).setText(strTmp);
			((TextView)v.findViewById(R.id.tvShareDianzan)).setTextColor(0xFF728EB6);
			
			lpdz.height            = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			lpiv.height  = Util.dip2px(activity, 16);
			lpiv.width = Util.dip2px(activity, 16);
		}
		else
		{
			lpdz.height            = 0;
			lpiv.height  = 0;
			lpiv.width = 0;
		}
		
		v.findViewById(R.id.tvShareDianzan).setLayoutParams(lpdz);
		v.findViewById(R.id.imgDianzan).setLayoutParams(lpiv);
				
		lpdz = v.findViewById(R.id.tvShareShoucang).getLayoutParams();
		lpiv = v.findViewById(R.id.imgShoucang).getLayoutParams();
		if(items.get(position).getNumShoucang() > 0)
		{  
			v.findViewById(R.id.shareOther).setVisibility(View.VISIBLE);
			strTmp = "     :";
			for(int i = 0; i < items.get(position).getNumShoucang(); i++)
			{
				if(i != 0)
					strTmp = strTmp + ",";
				strTmp = strTmp + items.get(position).GetShoucang(i);
			}
			((TextView)v.findViewById(R.id.tvShareShoucang)).setText(strTmp);
			((TextView)v.findViewById(R.id.tvShareShoucang)).setTextColor(0xFF728EB6);
			
			lpdz.height            = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			lpiv.height  = Util.dip2px(activity, 16);
			lpiv.width = Util.dip2px(activity, 16);
		}
		else
		{
			lpdz.height            = 0;
			lpiv.height  = 0;
			lpiv.width = 0;
		}
		
		v.findViewById(R.id.tvShareShoucang).setLayoutParams(lpdz);
		v.findViewById(R.id.imgShoucang).setLayoutParams(lpiv);
		
		lpdz = v.findViewById(R.id.tvShareLiuyan).getLayoutParams();
		// Entries are joined with <BR> and parsed as HTML, so each one goes on its own line and
		// any markup inside an entry is rendered.
		if(items.get(position).getNumLiuyan() > 0)
		{
			v.findViewById(R.id.shareOther).setVisibility(View.VISIBLE);
			strTmp = "";
			for(int i = 0; i < items.get(position).getNumLiuyan(); i++)
			{
				if(i != 0)
					strTmp = strTmp + "<BR>";
				strTmp = strTmp + items.get(position).GetLiuyan(i);
			}
			((TextView)v.findViewById(R.id.tvShareLiuyan)).setText(Html.fromHtml(strTmp));
			
			lpdz.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			lpdz.height = 0;
		}
		
		v.findViewById(R.id.tvShareLiuyan).setLayoutParams(lpdz);
		
		((TextView) v.findViewById(R.id.share_time)).setText(items.get(position).getTime()); 
		
		// This menu popup and the comment popup below are built once and shared by all rows, so
		// the fields that the listeners read at click time stay those of the shown popup.
		if(pop == null || popup == null)
		{ 	
			pop = View.inflate(getContext(), R.layout.share_dlg, null);  		
			popup = new PopupWindow(pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    }
		
		// Measuring with UNSPECIFIED gives the popup's natural width, which the options listener
		// uses to center the popup over the row.
		popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
	    final int mPopupWindowWidth = popup.getContentView().getMeasuredWidth();
		
	    popup.setFocusable(true);//设置弹出框可获取到焦点  
	    popup.setBackgroundDrawable(new PaintDrawable());  
	  
	    // The comment popup and its edit and send views are looked up only once; later rows reuse
	    // the same objects.
	    if(popupLiuyan == null)
	    {
	    popLiuyan = View.inflate(getContext(), R.layout.liuyan_item, null);  		
	    popupLiuyan = new PopupWindow(popLiuyan, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    popupLiuyan.setFocusable(true);//设置弹出框可获取到焦点  
	    popupLiuyan.setBackgroundDrawable(new PaintDrawable());  
	    
	    mLiuyanEdit = (EditText)popLiuyan.findViewById(R.id.editTextLiuYan);
        mSendLiuyan  = (TextView)popLiuyan.findViewById(R.id.crLiuYan);
	    }
	
        // The delete button appears only when the share's user id equals the current user's id;
        // equals is called on the share's id, so that id must not be null.
        if(items.get(position).getSps_user_id().equals(PritevexApp.itsMe.getUserID()))
        {
        	v.findViewById(R.id.shareDelete).setVisibility(View.VISIBLE);
        	v.findViewById(R.id.shareDelete).setOnClickListener(new OnClickListener()
		    {
		    	@Override
				public void onClick(View v)
		    	{
		    		// The row position travels as a string in the "extend" extra, and the
		    		// activity's result callback receives request code 100.
		    		Intent intent = new Intent(activity, exit.class);
		    		
		    		intent.putExtra("titile", "删除活动");
		    		intent.putExtra("content", "确定删除该项分享吗？");
		    		
		    		intent.putExtra("extend", String.valueOf(pos));	
		    		activity.startActivityForResult(intent, 100);
		    	}
		    });
        }
        else
        {
        	v.findViewById(R.id.shareDelete).setVisibility(View.INVISIBLE);
        }
        
	    v.findViewById(R.id.shareOpt).setOnClickListener(new OnClickListener() 
	    { 
			 @Override 
			 public void onClick(View v) 
			 {
				// The tapped button's screen Y later becomes the popup's top edge.
				int[] location = new int[2];    
		        v.getLocationOnScreen(location);
		        
		        boolean bShow = true;
		        
		        // a second tap on the same item only closes the popup
		        if (popup.isShowing()) 
		        { 
		        	// Rows are compared by screen Y only, so a tap on a different row closes the
		        	// popup and then reopens it at the new row.
		        	int tmpY = mlocation[1];
		        	itemView.getLocationOnScreen(mlocation);
		        	
		        	popup.dismiss();
		        	
		        	if(tmpY == mlocation[1])
		        	{
		        		bShow = false;
		        	}
		        } 
		        
		        if(bShow)
		        {
		        	// Labels are refreshed only when getlogStatus is non-zero, by looking up the
		        	// user's nickname in the share's lists; otherwise they keep their last text.
		        	if(PritevexApp.itsMe.getlogStatus() != 0)
		        	{
		        		if(items.get(pos).InDianzanList(PritevexApp.itsMe.getNickName()))
		        		{
		        			((TextView)pop.findViewById(R.id.tvDianzan)).setText("取消");
		        		}
		        		else
		        		{
		        			((TextView)pop.findViewById(R.id.tvDianzan)).setText("赞");
		        		}
		        		
		        		if(items.get(pos).InShoucangList(PritevexApp.itsMe.getNickName()))
		        		{
		        			((TextView)pop.findViewById(R.id.tvShoucang)).setText("取消");
		        		}
		        		else
		        		{
		        			((TextView)pop.findViewById(R.id.tvShoucang)).setText("收藏");
		        		} 
		        	}
		        	
	        		itemView.getLocationOnScreen(mlocation);
		            // Centers the popup over the row: a row at x 0 and 720 px wide with a 200 px
		            // popup gives x = 0 + 360 - 100 = 260.
		            popup.showAtLocation(itemView, Gravity.NO_GRAVITY, mlocation[0] + itemView.getWidth()/2 - mPopupWindowWidth/2, location[1]);
		            
		            // Listeners are attached again on each show so they carry this row's position;
		            // the comment entry also gets the options button as the anchor for the input
		            // popup.
		            OnShareClickListener listener = new OnShareClickListener(pos);
		            pop.findViewById(R.id.llDianzan).setOnClickListener(listener);
		            pop.findViewById(R.id.llShoucang).setOnClickListener(listener);
		            pop.findViewById(R.id.llLiuyan).setOnClickListener(new OnShareClickListener(pos,v));
		        }
			 } 
		    }); 

	    // Tapping the comment text opens the input popup directly, without the options popup.
	    v.findViewById(R.id.tvShareLiuyan).setOnClickListener(new OnShareClickListener(pos,v)); 

    	return v;
    }
    
    private EditText mLiuyanEdit;
    
	/**
	 * Clears the backing list and then copies, so b_list must be a different list object, or the
	 * result is empty; notifyDataSetChanged then redraws the rows.
	 */
	public void setList(ArrayList<sps_share> b_list) {
		items.clear();
		for (int i = 0; i < b_list.size(); i++)
		{
			items.add(b_list.get(i));
		}
		notifyDataSetChanged();
	}  
	
	/**
	 * Carries the row position into a click on a popup entry or the comment text; mpView is set
	 * only by the two-argument constructor and is the anchor for the comment popup.
	 */
	class OnShareClickListener implements OnClickListener 
	{
		private int curPosition = 0;
		private View mpView = null;
		
		public OnShareClickListener(int pos)
		{
			curPosition = pos;
		}
		
		public OnShareClickListener(int pos,View pView)
		{
			mpView     = pView;
			curPosition = pos;
		}
		
		@Override 
		public void onClick(View v) 
		{ 
			 // The options popup is closed first for every action, including when the click came
			 // from the comment text.
			 popup.dismiss();

			 Message msg = new Message();
			 
			 switch(v.getId())
			 {
			 case R.id.llDianzan:
			 case R.id.llShoucang:
				 {
					 msg.arg1 = curPosition;
					 // Both entries send the same message shape; what is 21 for llDianzan and 22
					 // for llShoucang.
					 msg.what = v.getId() == R.id.llDianzan ? 21 : 22;
	        		 mHandler.sendMessage(msg);
				 }
	        	 break;
			 case R.id.llLiuyan:
			 case R.id.tvShareLiuyan:
			 {
				 // Without an anchor view the comment popup is not shown.
				 if(mpView != null)
				 {
					 // ADJUST_RESIZE lets the popup move up above the soft keyboard instead of
					 // being covered by it.
					 popupLiuyan.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					 popupLiuyan.showAtLocation(mpView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					 //显示 输入法
					 mLiuyanEdit.setFocusable(true);
					 // The view has to be focusable in touch mode for requestFocus to succeed
					 // while the user is using touch.
					 mLiuyanEdit.setFocusableInTouchMode(true);
					 mLiuyanEdit.requestFocus();
					 mLiuyanEdit.requestFocusFromTouch();
							
					 // run() executes on the Timer's own thread after 300 ms, once the popup has
					 // been shown, and then ends that thread.
					 final Timer timer = new Timer(); 
					 timer.schedule(new TimerTask() 
					 {
						 @Override
						 public void run() 
						 {
							 InputMethodManager inputManager = (InputMethodManager) mLiuyanEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							 inputManager.showSoftInput(mLiuyanEdit, 0);
							 timer.cancel();
						 }
					 }, 300);//0.3s后 弹出
							
					 // Replaced on every open so it carries this position. Empty text sends
					 // nothing, but the popup still closes; sent text is cleared from the box.
					 mSendLiuyan.setOnClickListener(new OnClickListener() 
		             {
						@Override
						public void onClick(View v) 
						{
							String strLiuyan = mLiuyanEdit.getText().toString();
							
							if(!strLiuyan.equals(""))
							{
								Message msg = new Message();
			        			msg.arg1 = curPosition;
								// The comment text goes in obj, and what 23 tells the handler it
								// is a new comment for row arg1.
								msg.obj  = strLiuyan;
								msg.what = 23;
								mHandler.sendMessage(msg);
								mLiuyanEdit.setText("");
							}
							
							popupLiuyan.dismiss();
						}	
				     });
				 }
			 } 	 
				 break;
			 }
		}
	}

}
