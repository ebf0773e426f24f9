/*
 * Models one shared post parsed from a JSON object: its id, time, nick, user id and memo, plus
 * dianzan and shoucang name lists and a list of sps_talk entries. The constructor creates the
 * three lists empty and fills them from optional detail arrays. The Add and Remove methods then
 * change the lists, and the Get and In methods look entries up by index or by name. No bitmaps are
 * parsed; callers attach up to six with Add2Images and an icon with setSys_create_icon. getTime
 * turns the stored time string into a relative display label.
 */
package cn.pritevex.domain;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class sps_share
{
	private String sps_nick;
	private String sps_user_id;
	private String sps_share_time;
	private int    sps_type;
	private String sps_share_content;
	private String share_id;
	private ArrayList<sps_talk>  talkAr;
	private ArrayList<String>  dianzanAr;
	private ArrayList<String>  shoucangAr;
	private ArrayList<Bitmap>  sps_share_images;
	private Bitmap sys_create_icon;
	
	public void Add2Images(Bitmap bm)
	{
		// The image list is created on the first Add2Images call, so GetImages returns null until
		// then, while GetImageSize and GetImageByIndex treat null as empty.
		if(sps_share_images==null)
			sps_share_images=new ArrayList<Bitmap>();
		// Adding stops once six bitmaps are held, and later calls are dropped without notice.
		if(sps_share_images.size()!=6)
			sps_share_images.add(bm);
	}
	
	public ArrayList<Bitmap> GetImages(){return sps_share_images;}
	
	public String GetDianzan(int id)
	{
		// An index at or past the end returns null instead of throwing.
		if(id < dianzanAr.size())
			return dianzanAr.get(id);
		else
			return null;
	}
	
	public String GetLiuyan(int id)
	{
		if(id < talkAr.size())
		{
			sps_talk curTalk=talkAr.get(id);
			// Builds an HTML snippet with the nick and a colon in one font color, then the content
			// in a second color.
			return "<font color='#728eb6'>"+curTalk.getNick()+":</font>"
			+"<font color='#343D4B'>"+curTalk.getContent()+"</font>";
		}
		else
			return null;
	}
	
	public String GetShoucang(int id)
	{
		if(id < shoucangAr.size())
			return shoucangAr.get(id);
		else
			return null;
	}
	
	public void AddShoucang(String nick_name){shoucangAr.add(nick_name);}
	
	public void RemoveShoucang(String nick_name)
	{
        // Only the first matching name is removed, so a name added twice is still listed once.
        for(int i=0;i<shoucangAr.size();i++)
        {
        	if(shoucangAr.get(i).equals(nick_name))
        	{
        		shoucangAr.remove(i);
        		break;
        	}
        }
	}
	
	public void AddDianzan(String nick_name)
	{
		dianzanAr.add(nick_name);
	}

	public void RemoveDianzan(String nick_name)
	{
        for(int i=0;i<dianzanAr.size();i++)
        {
        	if(dianzanAr.get(i).equals(nick_name))
        	{
        		dianzanAr.remove(i);
        		break;
        	}
        }
	}

	public void AddLiuyan(sps_talk curTalk)
	{
		talkAr.add(curTalk);
	}
	
	
	
	public boolean InDianzanList(String nick_name)
	{
        for(int i=0;i<dianzanAr.size();i++)
        	if(dianzanAr.get(i).equals(nick_name))
        		return true;
		return false;
	}
	
	public boolean InShoucangList(String nick_name)
	{
        for(int i=0;i<shoucangAr.size();i++)
        	if(shoucangAr.get(i).equals(nick_name))
        		return true;
		return false;
	}	
	
	public Bitmap GetImageByIndex(int index) 
	{
		if(sps_share_images!=null)
		{
			// The check size >= index+1 bounds the lookup. With 3 images, index 2 returns the
			// third image and index 3 returns null.
			if(sps_share_images.size()>=(index+1))
				return sps_share_images.get(index);
		}
		return null;
	}

	public int GetImageSize()
	{
		if(sps_share_images==null)
			return 0;
		else
			return sps_share_images.size();
	}
	
	public Bitmap getSys_create_icon() {return sys_create_icon;}
	public void setSys_create_icon(Bitmap sys_create_icon) {this.sys_create_icon = sys_create_icon;}
	public int getNumDianzan() {return dianzanAr.size();}
	public int getNumShoucang() {return shoucangAr.size();}
	public int getNumLiuyan(){return talkAr.size();}
	
	public sps_share(JSONObject json) throws JSONException
	{
		  share_id=json.getString("id");
		  // The type always starts at 0, and only setType changes it.
		  sps_type=0;
		  this.sps_share_time=json.getString("time");
		  this.sps_nick=json.getString("nick");
		  this.sps_user_id=json.getString("usrID");
		  this.sps_share_content=json.getString("memo");
		  this.sps_share_images=null;
		  dianzanAr  = new ArrayList<String>();
		  shoucangAr = new ArrayList<String>();
		  talkAr = new ArrayList<sps_talk>();
		  
		  // Each detail array is optional. When it is absent, the matching list stays empty and
		  // its counter returns 0.
		  if(json.has("dianzan_detail"))
		  { 
		    JSONArray curAr = json.getJSONArray("dianzan_detail"); 
		    for(int i=0,len=curAr.length();i<len;i++) 
		      dianzanAr.add(curAr.getString(i)); 
		  } 				
		  if(json.has("shoucang_detail"))
		  { 
		    JSONArray curAr = json.getJSONArray("shoucang_detail"); 
		    for(int i=0,len=curAr.length();i<len;i++) 
		    	shoucangAr.add(curAr.getString(i)); 
		  } 	
		  if(json.has("liuyan_detail"))
		  { 
		    JSONArray curAr = json.getJSONArray("liuyan_detail"); 
		    for(int i=0,len=curAr.length();i<len;i++) 
		    	talkAr.add(new sps_talk(curAr.getJSONObject(i))); 
		  } 	
	}
	
	public String getSps_nick() {return sps_nick;}
	public String getSps_user_id() {return sps_user_id;}

	public int  getType() { return sps_type; }
	public void setType(int type) { this.sps_type = type; }
	
	public String getContent() { return sps_share_content; }
	public void setContent(String content) { this.sps_share_content = content; }
	
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public String  getTime() 
	{
			Date dtNow=new Date(System.currentTimeMillis());
			SimpleDateFormat simple1  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simple2  = new SimpleDateFormat("M月d日");
			Date dt=null;
			String retVal=null;
			// The stored time must match the yyyy-MM-dd HH:mm:ss pattern of simple1.
			try {dt = simple1.parse(sps_share_time);} 
			catch (ParseException e) {e.printStackTrace();}
			// A time on today's calendar date starts with the today label, and a positive elapsed
			// time below can overwrite it.
			if(dt.getYear()==dtNow.getYear() 
			  &&dt.getMonth()==dtNow.getMonth() 
			  &&dt.getDate()==dtNow.getDate())
				retVal="今天";
			// Elapsed milliseconds split into whole days, leftover hours and leftover minutes. For
			// example, 2 h 30 min ago gives bt 9,000,000, day 0, hour 150-120... no: hour 2 and
			// min 150-120 = 30, which yields the hours-ago label for 2.
			double bt=dtNow.getTime()-dt.getTime();
			// A share time in the future skips this block, so it keeps the today label or falls
			// through to month and day.
			if(bt>0)
			{
			   int day  = (int) ((bt/1000/60/60/24)); //天数  
			   int hour = (int) ((bt/1000/60/60));  //小时 
			   int min  = (int) (bt/1000/60);       //分 	
			   min-=(hour*60);
			   hour-=(day*24);
			   // Only the largest nonzero unit is used, so a time under a minute old on the same
			   // date keeps the today label.
			   if(day>0)
				  retVal=String.format("%d天前",day);   
			   else if(hour>0&&hour<24)
				  retVal=String.format("%d小时前",hour);  
			   else if(min>0&&day==0&&hour==0)
				  retVal=String.format("%d分钟前",min);  
			   // More than three days falls back to the month-day pattern. For example, 5 days
			   // gives day 5 and a null retVal, so the result is simple2's output.
			   if(day>3)
				   retVal=null;
			} 
			if(retVal==null)
			{
				retVal=simple2.format(dt);
			}
			return retVal;
	}
	
	public  Bitmap getHeadBitmap()
	{
		// The first added image serves as the head image.
		if(sps_share_images==null||sps_share_images.size()==0)
			return null;
		else
			return sps_share_images.get(0);
	}
	
	public String getShareId()
	{
		return this.share_id;
	}
}
