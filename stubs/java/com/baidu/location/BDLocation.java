// Stand-in for Baidu's location SDK (the phone's positioning): one position fix.
package com.baidu.location;

public class BDLocation {
	private final double longitude, latitude;
	private final float radius;

	BDLocation(double longitude, double latitude, float radius) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public float getRadius() {
		return radius;
	}
}
