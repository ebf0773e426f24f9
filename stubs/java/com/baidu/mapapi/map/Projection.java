// Stand-in for Baidu's map SDK: turns screen points of the MapView into map points and back,
// around the map's centre, at 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, map.status.zoom));
	}

	public LatLng fromScreenLocation(Point p) {
		double d = degreesPerPixel();
		return new LatLng(map.status.target.latitude - (p.y - map.view.getHeight() / 2.0) * d,
				map.status.target.longitude + (p.x - map.view.getWidth() / 2.0) * d);
	}

	public Point toScreenLocation(LatLng ll) {
		double d = degreesPerPixel();
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (ll.longitude - map.status.target.longitude) / d),
				(int) Math.round(map.view.getHeight() / 2.0 - (ll.latitude - map.status.target.latitude) / d));
	}
}
