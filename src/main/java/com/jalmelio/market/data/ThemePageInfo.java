/*
 * Holds one fetched page of themes with the previous and next page URLs, null until set, plus
 * count and curr_pageid. The fields are public and also reachable through getters and setters.
 */
package com.jalmelio.market.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a theme list: its themes, the neighbour page URLs and the paging counters.
 */
public class ThemePageInfo {
	/**
	 * Starts as an empty list, so a page with no themes can be iterated without a null check;
	 * setCurrentPageTheme stores the given list itself.
	 */
	public List<JalmeLioItemInfo> currentPageTheme = new ArrayList<JalmeLioItemInfo>();
	public String prePageUrl = null;
	public String nextPageUrl = null;
	public int count;
	public int curr_pageid;

	public List<JalmeLioItemInfo> getCurrentPageTheme() {
		return currentPageTheme;
	}
	public void setCurrentPageTheme(List<JalmeLioItemInfo> currentPageTheme) {
		this.currentPageTheme = currentPageTheme;
	}
	public String getPrePageUrl() {
		return prePageUrl;
	}
	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}
	public String getNextPageUrl() {
		return nextPageUrl;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCurr_pageid() {
		return curr_pageid;
	}
	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
}
