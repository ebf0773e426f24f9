// Stand-in for Baidu's map SDK (a map renderer): the map's view. It draws no map; it holds the
// markers and the info window of its BaiduMap as child views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ArrayList<Runnable> pending = new ArrayList<Runnable>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8eef2);
	}

	public BaiduMap getMap() {
		return map;
	}

	// 地图有了大小以后再报告状态变化，如同真实地图渲染后的回调
	void whenLaidOut(Runnable r) {
		if (getWidth() > 0)
			post(r);
		else
			pending.add(r);
	}

	// 与真实地图一样占满给它的空间
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (Runnable r : pending)
			post(r);
		pending.clear();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
