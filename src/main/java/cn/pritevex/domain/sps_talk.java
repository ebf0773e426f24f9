/*
 * Holds one talk entry's nick, content and time, built from explicit values or from a JSON object.
 * Only the four-argument constructor or sethost_icon sets the icon.
 */
package cn.pritevex.domain;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class sps_talk 
{
	String host_nick=null;
	String content=null;
	String talk_time=null;
	Bitmap host_icon=null;
	public sps_talk(String host_nick,String content,String talk_time,Bitmap host_icon)
	{
		this.host_nick=host_nick;
		this.content=content;
		this.talk_time=talk_time;
		this.host_icon=host_icon;
	}
	public sps_talk(JSONObject json)
	{
		// A JSONException is only printed, so a missing key leaves that field and the later ones
		// null.
		try {
			host_nick=json.getString("nick");
			content=json.getString("content");
			talk_time=json.getString("time");		
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
	public String  getNick()		{ return host_nick; }
	public String  getContent()		{ return content; }
	public String  gettalk_time()		{ return talk_time; }
	public Bitmap  gethost_icon()	{ return host_icon; }
	public void    sethost_icon(Bitmap icon)
	{
		this.host_icon=icon;
	}
}
