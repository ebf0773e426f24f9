// Stand-in for Baidu's search SDK: the keyword suggestion search. The app never asks it, so it
// only keeps its listener until it is destroyed.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
