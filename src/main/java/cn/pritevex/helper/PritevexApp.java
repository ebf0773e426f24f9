/*
 * Holds process-wide static state shared across screens: the current user, created when the
 * application object is built, the sport and share-type selections, a location client, and one
 * stored Handler.
 */
package cn.pritevex.helper;

import android.app.Application;
import android.os.Handler;

import cn.pritevex.domain.sps_user;

import com.baidu.location.LocationClient;

public class PritevexApp extends Application 
{
	public static sps_user itsMe = null;
	
	public static int CurSport   = 0;   //运动项目
	public static int CurSort    = 0;    //分享 类型
	
	public static LocationClient mLocationClient = null;
	public PritevexApp()
	{  
		itsMe = new sps_user();//在构造函数中完成，这样的话我们在使用itsMe的时候不用单独实例化
	} 
	
	private Handler handler = null;
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public Handler getHandler() {
		return this.handler;
	}
}
