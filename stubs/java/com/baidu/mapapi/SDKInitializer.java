// Stand-in for Baidu's map SDK (a map renderer): keeps the application context that the map
// stand-ins load their marker icons with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static Context context;

	public static void initialize(Context ctx) {
		context = ctx;
	}
}
