/*
 * Models one activity listing, read from a server JSON object or built from given values, and
 * formats its times for display. The JSON constructor reads required keys in order, maps the type
 * id to a display name through Util, and takes coordinates only when present. getDate, getTime and
 * getWeek read time as "yyyy-MM-dd HH:mm", while getContent reads crTime with seconds and turns it
 * into an age such as hours or days ago.
 */
package cn.pritevex.domain;

import android.annotation.SuppressLint;

import cn.pritevex.helper.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//活动的基类
public class sps_activity {
	private int type;						//户外聚会还是安心集会
	private String time;
	private String strtype;					//穿越、聚餐、唱歌、酒吧、瑜伽之类的 字符串
	private String activity_id;
	private int currentNum;					//报名人数
	private int dianzanNum;
	private int liuyanNum;
	private String memo;					//活动备注 
	private String host_nick;
	private String crTime;					//发布活动时间
	
	public void setDist(String dist) {
		Dist = dist;
	}
	private String Dist;
	private double x_coord;					//地点x坐标
	private double y_coord;					//地点y坐标
	
	public void setPlaceCoord(double place_x_coord,double place_y_coord){
		this.x_coord=place_x_coord;
		this.y_coord=place_y_coord;
	}
	
	public double getPlaceCoordX(){
		return this.x_coord;
	}
	
	public double getPlaceCoordY(){
		return this.y_coord;
	}
	
	public String getDist() {
		return Dist;
	}

	public String getStrtype() {
		return strtype;
	}   
	
	public void setStrtype(String strType) {
		strtype = strType;
	}
	
	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public int getDianzanNum() {
		return dianzanNum;
	}

	public void setDianzanNum(int dianzanNum) {
		this.dianzanNum = dianzanNum;
	}

	public int getLiuyanNum() {
		return liuyanNum;
	}

	public void setLiuyanNum(int liuyanNum) {
		this.liuyanNum = liuyanNum;
	}
	
	/**
	 * A JSONException is only printed, so reading stops at the first absent or bad key and the
	 * later fields keep Java defaults (null or 0), Dist included.
	 */
	public sps_activity(JSONObject sps_json)
	{
		try   
		{      
			activity_id=sps_json.getString("id");
			time=sps_json.getString("time_beg");
			place= sps_json.getString("place");			
			host_nick=sps_json.getString("nick");
			fee=sps_json.getString("fee");
			num=sps_json.getString("num");
			currentNum=sps_json.getInt("canyu");
			dianzanNum=sps_json.getInt("dianzan");
			liuyanNum=sps_json.getInt("liuyan");
			type=sps_json.getInt("ty_id");
			place_id=sps_json.getLong("pl_id");
			crTime=sps_json.getString("crtime");
			// strtype is derived from the numeric type read just above, so the two always agree
			// after parsing.
			strtype=Util.GetNameBySpsType(type);
			Dist="";
			x_coord=0;
			y_coord=0;
			// Coordinates stay 0 when the keys are absent.
			if(sps_json.has("x_coord"))
			{
				x_coord=sps_json.getDouble("x_coord");
			}
			if(sps_json.has("y_coord"))
			{
				y_coord=sps_json.getDouble("y_coord");
			}
		}  
		catch (JSONException e)   
		{   
			e.printStackTrace();
		}

	}
	/**
	 * type, crTime, Dist and the coordinates are not set here, so they stay 0 or null; with crTime
	 * null, getContent catches the failure and returns "".
	 */
	public sps_activity(String activityid, String timeString, String placeString,String hostString,String strType,String feeString,String numString,int canyuCount,int dianzanCount,int liuyanCount) {
		activity_id=activityid;
		place=placeString;
        time=timeString;
        host_nick=hostString;
        strtype=strType;
        place_id=-1;
        memo="";
        fee=feeString;
        num=numString;
        currentNum=canyuCount;
        dianzanNum=dianzanCount;
        liuyanNum=liuyanCount;
	} 
    
    private String fee;               //活动人费用 
    private String num;               //活动规定人数
    private long place_id;            //地点id
    
    public void setFee(String feeFee)
    {
    	fee=feeFee;
    }
    
    public String getFee()
    {
    	return fee;
    }
    
    public void setNum(String zdNum)
    {
    	num=zdNum;
    }
    
    public String getNum()
    {
    	return num;
    }
        
    public void setPlaceId(long placeid)
    {
    	place_id=placeid;
    }
    
    public long getPlaceId()
    {
    	return place_id;
    }
    private String place;
    

    public void setMemo(String Memo)
    {
    	memo=Memo;
    }
    
    public String getMemo()
    {
    	return memo;
    }
    
    @SuppressLint("SimpleDateFormat") 
	private String getWeek()
	{
	    // Appends one character for the weekday to "周"; if time does not parse, the calendar keeps
	    // the current moment and today's weekday is used.
	    String Week = "周"; 
	    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {Week += "日";}
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {Week += "一";}    
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {Week += "二";}    
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {Week += "三";}    
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {Week += "四";}    
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {Week += "五";}    
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {Week += "六";}
	    return Week;
	}
    
    @SuppressLint("SimpleDateFormat") 
	public String getDate()
    {
        // The result is month and day without leading zeros, then the getWeek text, then HH:mm.
        SimpleDateFormat simple1=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleDate=new SimpleDateFormat("M月d日");
	    SimpleDateFormat simpleTime=new SimpleDateFormat("HH:mm");
	    Date dt=null;
        try {
			dt=simple1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return simpleDate.format(dt)+this.getWeek()+simpleTime.format(dt);
    }
	
	public String getTime()
	{               	
		// Characters 11 to 15 of "yyyy-MM-dd HH:mm" are the HH:mm part, so time must be at least
		// 16 characters long.
		String strDate=time.substring(11,16);
		return strDate;
	}
	
	public String getPlace()
	{
		return place;
	}
	
	public String getHost()
	{
		return host_nick;
	}
	
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" }) 
	public String getContent() 
	{
	    SimpleDateFormat simple1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simple2 = new SimpleDateFormat("M月d日");
	    Date dt=null;
	    Date dtn = Calendar.getInstance().getTime();
	    String out=null;
        try {
        	dt=simple1.parse(crTime);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
        // Elapsed milliseconds; a crTime that is now or in the future skips the relative text and
        // falls through to month and day.
        double bt = (dtn.getTime()- dt.getTime());
        if(bt>0)
        {
           int hour,min,day;
           // Worked example: 90,000,000 ms gives day 1, hour 25-24=1, min 1500-1500=0, so "1天前";
           // 5,400,000 ms gives day 0, hour 1, min 30, so "1小时前".
           day=(int)((bt/1000/60/60)/24);
           hour=(int)(bt/1000/60/60);
           min=(int)(bt/1000/60);
           min=min-hour*60;
           hour=hour-day*24;
           if(day>0)out=String.format("%d天前", day);
           else if(hour>0)out=String.format("%d小时前", hour);
           else if (min>0 && day==0)out=String.format("%d分钟前", min);
           else out="1分钟前";
           
           // Ages over three days are shown as month and day instead.
           if(day>3)out=null;
        }
        if(out==null)out=simple2.format(dt);
        return out;
	}
	
	public void setType(int Type)
	{
		type=Type;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setID(String id)
	{
		activity_id=id;
	}
	
	public String getID()
	{
		return activity_id;
	}
}
