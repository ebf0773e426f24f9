/*
 * Holds one club's details, counters and per-club lists, either filled from a server JSON object
 * or left empty by the no-argument constructor. The JSON constructor throws JSONException on the
 * first absent key, so the caller must handle a bad record. Neither constructor reads the address,
 * system type or host id: both set the address to "" and its id to -1, and the host id stays null
 * until its setter is called. Both constructors create fresh empty lists, so the list getters
 * return a non-null list unless a setter replaces it with null.
 */
package cn.pritevex.domain;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//聚吧的基类
public class sps_club {
	private String club_id;
	private String club_name;
	private String club_sys_type;
	private String club_address;
	private String club_host_name;
	private String club_host_id;
	private long club_address_id;
	private String club_memo;
	private int guanzhuNum;					//关注数量
	private int dianzanNum;					//点赞数量
	public int getCanyuNum() {
		return canyuNum;
	}

	public void setCanyuNum(int canyuNum) {
		this.canyuNum = canyuNum;
	}

	public int getGuanzhuNum() {
		return guanzhuNum;
	}

	public void setGuanzhuNum(int guanzhuNum) {
		this.guanzhuNum = guanzhuNum;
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
	private int canyuNum;
	private int liuyanNum;
	private int club_sps_type;
	
	public int getClub_activity_num() {
		return club_activity_num;
	}

	public void setClub_activity_num(int club_activity_num) {
		this.club_activity_num = club_activity_num;
	}

	private int club_activity_num;
	/**
	 * These lists start empty in both constructors and are filled only through their setters or
	 * the returned list objects.
	 */
	private ArrayList<String> guanzhu=null;			//关注人列表
	private ArrayList<String> dianzanList=null;			//点赞人列表
	private ArrayList<String> canyuList=null;			//参与人列表	
	private ArrayList<sps_talk> liuyanList=null;			//聚吧留言
	
	public int getClub_sps_type() {
		return club_sps_type;
	}

	public void setClub_sps_type(int club_sps_type) {
		this.club_sps_type = club_sps_type;
	}

	public ArrayList<String> getGuanzhu() {
		return guanzhu;
	}

	public void setGuanzhu(ArrayList<String> guanzhu) {
		this.guanzhu = guanzhu;
	}

	public ArrayList<String> getDianzanList() {
		return dianzanList;
	}

	public void setDianzanList(ArrayList<String> dianzanList) {
		this.dianzanList = dianzanList;
	}

	public ArrayList<String> getCanyuList() {
		return canyuList;
	}

	public void setCanyuList(ArrayList<String> canyuList) {
		this.canyuList = canyuList;
	}

	public ArrayList<sps_talk> getLiuyanList() {
		return liuyanList;
	}

	public void setLiuyanList(ArrayList<sps_talk> liuyanList) {
		this.liuyanList = liuyanList;
	}
	
	public String getClub_host_name() {
		return club_host_name;
	}

	public void setClub_host_name(String club_host_name) {
		this.club_host_name = club_host_name;
	}

	public String getClub_host_id() {
		return club_host_id;
	}

	public void setClub_host_id(String club_host_id) {
		this.club_host_id = club_host_id;
	}
	
	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public String getClub_sys_type() {
		return club_sys_type;
	}

	public void setClub_sys_type(String club_sys_type) {
		this.club_sys_type = club_sys_type;
	}

	public String getClub_address() {
		return club_address;
	}

	public void setClub_address(String club_address) {
		this.club_address = club_address;
	}

	public long getClub_address_id() {
		return club_address_id;
	}

	public void setClub_address_id(long club_address_id) {
		this.club_address_id = club_address_id;
	}

	public String getClub_memo() {
		return club_memo;
	}

	public void setClub_memo(String club_memo) {
		this.club_memo = club_memo;
	}

	/**
	 * The counters come from the "canyu", "dianzan", "guanzhu" and "liuyan" keys, while
	 * club_activity_num is set to 0 and never read from JSON.
	 */
	public sps_club(JSONObject sps_json)throws JSONException {
		club_id=sps_json.getString("id");
	    club_name=sps_json.getString("name");
		club_sys_type="";
		club_address="";
		// -1 marks an address id that has not been set.
		club_address_id=-1;
		club_memo=sps_json.getString("memo");
		club_sps_type=sps_json.getInt("type");
		club_host_name=sps_json.getString("nick");		
		canyuNum=sps_json.getInt("canyu");
		dianzanNum=sps_json.getInt("dianzan");
		guanzhuNum=sps_json.getInt("guanzhu");
		liuyanNum=sps_json.getInt("liuyan");
		guanzhu=new ArrayList<String>();
		dianzanList=new ArrayList<String>();
		canyuList=new ArrayList<String>();
		liuyanList=new ArrayList<sps_talk>();
		club_activity_num=0;
	}
	
	/**
	 * The counters, club_sps_type and club_activity_num keep Java's default of 0 here.
	 */
	public sps_club() {
		club_id="";
		club_name="";
		club_sys_type="";
		club_address="";
		club_address_id=-1;
		club_memo="";
		guanzhu=new ArrayList<String>();
		dianzanList=new ArrayList<String>();
		canyuList=new ArrayList<String>();
		liuyanList=new ArrayList<sps_talk>();
	}
}
