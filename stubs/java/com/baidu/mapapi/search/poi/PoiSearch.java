// Replacement for Baidu's place search (an online service): searches the place list in
// places.tsv (stubs/device: uid, name, address, city, latitude, longitude) and answers on the main
// thread, as the service's reply arrives.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	private static ArrayList<PoiInfo> places() {
		ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream("/places.tsv"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length < 6 || line.startsWith("#"))
					continue;
				PoiInfo p = new PoiInfo();
				p.uid = f[0];
				p.name = f[1];
				p.address = f[2];
				p.city = f[3];
				p.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
				list.add(p);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		result.pois = new ArrayList<PoiInfo>();
		// A place matches when its city starts with the given city and its name or address
		// contains the keyword. pageNum is ignored, so every match comes back at once instead of a
		// page at a time.
		for (PoiInfo p : places()) {
			if (p.city.startsWith(option.city) && option.keyword.length() > 0
					&& (p.name.contains(option.keyword) || p.address.contains(option.keyword)))
				result.pois.add(p);
		}
		result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		if (result.pois.isEmpty())
			result.pois = null;
		return main.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (PoiInfo p : places()) {
			if (p.uid.equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.name = p.name;
				result.address = p.address;
			}
		}
		return main.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiDetailResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
