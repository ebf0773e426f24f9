// Stand-in for Baidu's overlay helper: shows the places of a search as markers, numbered by their
// index, and as the map's marker listener turns a tapped marker into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public void addToMap() {
		for (int i = 0; i < result.getAllPoi().size(); i++) {
			Bundle bd = new Bundle();
			bd.putInt("index", i);
			// No icon is set, so each marker shows as Marker's plain red square rather than a
			// numbered image.
			map.addOverlay(new MarkerOptions().position(result.getAllPoi().get(i).location).extraInfo(bd));
		}
	}

	// 以所有结果的中心为中心，缩放到刚好都能看见
	public void zoomToSpan() {
		double n = -90, s = 90, e = -180, w = 180;
		for (PoiInfo p : result.getAllPoi()) {
			n = Math.max(n, p.location.latitude);
			s = Math.min(s, p.location.latitude);
			e = Math.max(e, p.location.longitude);
			w = Math.min(w, p.location.longitude);
		}
		double span = Math.max(Math.max(n - s, e - w), 0.001);
		// The span is fitted into about 200 pixels whatever the view's size, with the zoom capped
		// at 18.
		float zoom = (float) Math.min(18, Math.floor(Math.log(360.0 * 200 / 256 / span) / Math.log(2)));
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((n + s) / 2, (e + w) / 2), zoom));
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	public boolean onMarkerClick(Marker marker) {
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
