/*
 * Holds an id and text, set directly or from a JSON object's "id" and "name" keys.
 */
package cn.pritevex.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class pubContent {
	
	public int id;
	public String content;
	
	public pubContent(int id,String name){
		this.id=id;
		this.content=name;
	}
	
	public pubContent(JSONObject jo) throws JSONException {
		this.id=jo.getInt("id");
		this.content=jo.getString("name");
	}
	
	public String getName(){
		 return this.content;
	}
}
