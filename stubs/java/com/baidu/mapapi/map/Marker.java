// Stand-in for Baidu's map SDK: a marker on the map, shown by the MapView as a tappable view.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;
	final ImageView view;

	Marker(MarkerOptions options, ImageView view) {
		this.options = options;
		this.view = view;
		setIcon(options.icon);
	}

	public LatLng getPosition() {
		return options.position;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
		if (icon != null && icon.resId != 0)
			view.setImageResource(icon.resId);
		else
			view.setBackgroundColor(0xffe53935);
	}
}
