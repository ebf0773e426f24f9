/*
 * Holds the current user's profile and social lists, and stores the login state through
 * YiHaoDBAdapter. SaveStatus and ReadStatus use the same keys, each gated on logStatus. Status 2
 * covers the icon and qqOpenId, status 1 the phone, and any nonzero status the user id; the nick
 * and the status are always included. The no-argument constructor creates empty lists, while the
 * JSON constructor fills only nick, id, phone and the two counts.
 */
package cn.pritevex.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.pritevex.helper.YiHaoDBAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class sps_user 
{
	private String strUserID = null;
	private String strNickName = null;
	private String qqOpenId = null;
	private Bitmap userHead = null;
	private String phone = null;
	private Boolean sex = true;
	private int guanzhuNum = 0;
	private int fengsi = 0;

	// ArrayList in SPS
	private ArrayList<String> dianzanList = null;
	private ArrayList<String> guanzhuList = null;
	private ArrayList<String> fengsiList = null;
	private ArrayList<String> favorite_place_list = null;
	private ArrayList<String> favorite_share_list = null;
	
	/**
	 * SaveStatus and ReadStatus test only for 0, 1 and 2. Any other nonzero value saves and
	 * restores just the nick, the status and the user id.
	 */
	private int logStatus = 0;

	public sps_user()
	{
		this.dianzanList= new ArrayList<String>();
		this.guanzhuList= new ArrayList<String>();
		this.fengsiList = new ArrayList<String>();
		this.favorite_place_list = new ArrayList<String>();
		this.favorite_share_list = new ArrayList<String>();
		this.logStatus=0;
	}

	public sps_user(JSONObject json) throws JSONException
	{
		  // The five lists stay null here, unlike in the no-argument constructor, so they must be
		  // set before the list getters are used. "tele" is optional, while nick, id, guanzhu and
		  // fengsi throw JSONException when absent.
		  strNickName=json.getString("nick");
		  strUserID=json.getString("id");
		  if(json.has("tele"))
		    phone=json.getString("tele");
		  guanzhuNum = json.getInt("guanzhu");
		  fengsi = json.getInt("fengsi");
	}
	
	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	public int getFengsi() {
		return fengsi;
	}

	public void setFengsi(int fengsi) {
		this.fengsi = fengsi;
	}

	public int getGuanzhuNum() {
		return guanzhuNum;
	}

	public void setGuanzhuNum(int guanzhuNum) {
		this.guanzhuNum = guanzhuNum;
	}

	/**
	 * The setters keep the caller's list object itself, so later changes through either reference
	 * are shared.
	 */
	public void setdianzhanList(ArrayList<String> dzList)
	{
		dianzanList = dzList;
	}
	
	public ArrayList<String> getdianzanList()
	{
		return dianzanList;
	}
	
	public void setguanzhuList(ArrayList<String> gzList)
	{
		guanzhuList = gzList;
	}
	
	public ArrayList<String> getguanzhuList()
	{
		return guanzhuList;
	}
	
	public void setfengsiList(ArrayList<String> fsList)
	{
		fengsiList = fsList;
	}
	
	public ArrayList<String> getfengsiList()
	{
		return fengsiList;
	}
	
	public void setfavorite_place_list(ArrayList<String> fvList) {
		favorite_place_list = fvList;
	}
	
	public ArrayList<String> getfavorite_place_list() {
		return favorite_place_list;
	}
	
	public void setfavorite_share_list(ArrayList<String> shList) {
		favorite_share_list = shList;
	}

	public ArrayList<String> getfavorite_share_list() {
		return favorite_share_list;
	}
	

	public void setNickName(String NickName)
	{
		strNickName = NickName;
	}
	
	public String getNickName()
	{
		return strNickName;
	}
	
	public void setphone(String ph)
	{
		phone = ph;
	}
	
	public String getphone()
	{
		return phone;
	}
	
	public void setqqOpenId(String OpenID)
	{
		qqOpenId = OpenID;
	}
	
	public String getqqOpenID()
	{
		return qqOpenId;
	}

	public void setuserHead(Bitmap hd)
	{
		userHead = hd;
	}
	
	public Bitmap getuserHead()
	{
		return userHead;
	}
	
	public void setlogStatus(int st)
	{
		logStatus = st;
	}
	
	public int getlogStatus()
	{
		return logStatus;
	}
	
	public String getUserID()
	{
		return strUserID;
	}
	
	public void setUserID(String userid)
	{
		strUserID = userid;
	}
	
	public void SaveStatus(Context ctx)
	{
		YiHaoDBAdapter b_db = new YiHaoDBAdapter(ctx);
		// open must run before the inserts and close after them. Each call builds its own adapter.
		b_db.open();
		b_db.insertSPS_PARAM("user_name", strNickName);
		b_db.insertSPS_PARAM("login_status", String.valueOf(logStatus));
		// The icon and the open id are both skipped when userHead is null, even at status 2.
		if (logStatus == 2 && userHead != null) {
			b_db.insertSPS_BITMAP("user_icon", userHead);
			b_db.insertSPS_PARAM("openidString", qqOpenId);
		}
		if (logStatus == 1) {
			b_db.insertSPS_PARAM("mobile", phone);
		}
		// Status 0 stores no user id, so ReadStatus leaves strUserID unchanged in that case.
		if (logStatus != 0) {
			b_db.insertSPS_PARAM("user_id", strUserID);
		}
		b_db.close();
	}

	public void ReadStatus(Context ctx)
	{
		YiHaoDBAdapter b_db = new YiHaoDBAdapter(ctx);
		Log.e("INFO", "Open in ReadStatus() ");
		b_db.open();
		strNickName = b_db.getSPS_PARAM("user_name");
		// login_status must hold an integer string, or Integer.parseInt throws
		// NumberFormatException before any field except the nick is read.
		logStatus = Integer.parseInt(b_db.getSPS_PARAM("login_status"));
		// At status 2 the icon and open id are read even when SaveStatus skipped them because of a
		// null head, so they take whatever the adapter returns for unsaved keys.
		if (logStatus == 2) {
			userHead = b_db.getSPS_BITMAP("user_icon");
			qqOpenId = b_db.getSPS_PARAM("openidString");			
		}
		if (logStatus == 1) {
			phone = b_db.getSPS_PARAM("mobile");
		}
		if (logStatus != 0) {
			strUserID = b_db.getSPS_PARAM("user_id");
		}
		b_db.close();
		Log.e("INFO", "Close in ReadStatus() ");		
	}

}
