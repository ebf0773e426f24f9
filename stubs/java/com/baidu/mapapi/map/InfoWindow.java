// Stand-in for Baidu's map SDK: a view shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor look;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor look, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.look = look;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
