// Stand-in for Baidu's map SDK (a map renderer): keeps the map status, markers, info window and
// listeners. A status change is reported to the status listener as a move of the map reports it,
// once the MapView has its size; markers and the info window are views of the MapView, placed by
// the projection, so a tap on one reaches its listener and a tap elsewhere the map-click listener.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final MapView view;
	MapStatus status = new MapStatus(new LatLng(30.274, 120.155), 12);
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;

	BaiduMap(MapView view) {
		this.view = view;
		// Any tap on the map reports the view's centre, which is the current target, rather than
		// the tapped point as the real SDK does, and onMapPoiClick is never called.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapClickListener != null)
					mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(v.getWidth() / 2, v.getHeight() / 2)));
			}
		});
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus s = new MapStatus(update.target != null ? update.target : status.target,
				update.zoom != null ? update.zoom : status.zoom);
		status = s;
		view.whenLaidOut(new Runnable() {
			public void run() {
				place();
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(s);
					statusListener.onMapStatusChange(s);
					statusListener.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	/**
	 * No animation is done here: the change is applied at once, exactly as setMapStatus applies
	 * it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Overlay addOverlay(OverlayOptions options) {
		ImageView iv = new ImageView(view.getContext());
		final Marker marker = new Marker((MarkerOptions) options, iv);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		markers.add(marker);
		view.addView(iv, new FrameLayout.LayoutParams(24, 32));
		place();
		return marker;
	}

	public void clear() {
		for (Marker m : markers)
			view.removeView(m.view);
		markers.clear();
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View v = window.look.view;
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (window.listener != null)
					window.listener.onInfoWindowClick();
			}
		});
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		place();
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.look.view);
		infoWindow = null;
	}

	// 按当前状态把标记和信息窗放到屏幕位置上
	private void place() {
		Projection p = getProjection();
		for (Marker m : markers) {
			Point pt = p.toScreenLocation(m.getPosition());
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m.view.getLayoutParams();
			lp.leftMargin = pt.x - 12;
			lp.topMargin = pt.y - 32;
			m.view.setLayoutParams(lp);
		}
		if (infoWindow != null) {
			Point pt = p.toScreenLocation(infoWindow.position);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) infoWindow.look.view.getLayoutParams();
			lp.leftMargin = Math.max(0, pt.x - 80);
			lp.topMargin = Math.max(0, pt.y + infoWindow.yOffset - 48);
			infoWindow.look.view.setLayoutParams(lp);
		}
	}

	/**
	 * The location flag and data are only stored, and nothing marks the user's position on the map
	 * as the real SDK does.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}
}
