// Stand-in for Baidu's location SDK (the phone's positioning): on start it reports one fix to each
// registered listener on the main thread, at the device position kept in location.properties
// (stubs/device: longitude, latitude, radius).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class LocationClient {
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	// Nothing polls here: start reports a single fix.
	public void stop() {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		Properties device = new Properties();
		try {
			InputStream in = LocationClient.class.getResourceAsStream("/location.properties");
			device.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final BDLocation fix = new BDLocation(Double.parseDouble(device.getProperty("longitude")),
				Double.parseDouble(device.getProperty("latitude")), Float.parseFloat(device.getProperty("radius")));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : listeners)
					l.onReceiveLocation(fix);
			}
		});
	}
}
