/*
 * Holds one place record, filled from a JSON object or from explicit values, plus a distance that
 * neither constructor sets and that callers store through setDist.
 */
package cn.pritevex.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class sps_place 
{
	private long id;
	private String nm;
	private double xx;
	private double yy;
	private String ad;
	private int tp;
	private double dist;
	private String te;
	
	public String getTe() {
		return te;
	}

	public void setTe(String te) {
		this.te = te;
	}

	public sps_place(JSONObject json)
	{
		// Keys are read in order and a JSONException is only printed, so a missing key leaves that
		// field and every later one at its default; for example, no "tp" leaves tp at 0 and te
		// null.
		try {
			this.id=json.getLong("id");
			this.nm=json.getString("nm");
			this.xx=json.getDouble("xx");
			this.yy=json.getDouble("yy");
			this.ad =json.getString("ad");
			this.tp=json.getInt("tp");
			this.te=json.getString("te");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * te is not set here and stays null.
	 */
	public sps_place(long id, String place_name, double dLon, double dLat, String addr, int type) 
	{
		// xx takes the dLon argument and yy the dLat argument.
		this.id=id;
		this.nm=place_name;
		this.xx=dLon;
		this.yy=dLat;
		this.ad=addr;
		this.tp=type;
	}
	
	public void setDist(double dd)
	{
		this.dist=dd;
	}
	
	public double getDist()
	{
		return this.dist;
	}
	
	
	public long   getID(){return id;}
	public String getName(){return nm;}
	public double getXX(){return xx;}
	public double getYY(){return yy;}
	public String getAD(){return ad;}
	public int    getTP(){return tp;}
}
