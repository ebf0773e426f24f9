// Stand-in for Baidu's search SDK: keyword suggestions.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	public static class SuggestionInfo {
		public String key;
	}

	List<SuggestionInfo> suggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
