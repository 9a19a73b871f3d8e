package com.jalmelio.market.data;

import java.util.List;

/**
 * @Title: SpecialThemePageInfo.java
 * @Description: specialpage
 */
public class SpecialThemePageInfo {
	/**
	 * The list and both URLs are null until parsed page data fills them. refreshDataByTypeTag
	 * treats an empty nextSpecialPageUrl as no further pages.
	 */
	public List<SpecialThemeInfo> pageSpecialThemeItemList=null;
	
	// 前一页网址
	public String presSpecialPageUrl = null;
	
	// 后一页网址
	public String nextSpecialPageUrl = null;
	
	/**
	 * count and curr_pageid are 0 until set.
	 */
	public int count;
	
	public int curr_pageid;

	/**
	 * @return the pageSpecialThemeItemList
	 */
	public List<SpecialThemeInfo> getPageSpecialThemeItemList() {
		return pageSpecialThemeItemList;
	}

	/**
	 * @param pageSpecialThemeItemList the pageSpecialThemeItemList to set
	 */
	public void setPageSpecialThemeItemList(
			List<SpecialThemeInfo> pageSpecialThemeItemList) {
		this.pageSpecialThemeItemList = pageSpecialThemeItemList;
	}

	/**
	 * @return the presSpecialPageUrl
	 */
	public String getPresSpecialPageUrl() {
		return presSpecialPageUrl;
	}

	/**
	 * @param presSpecialPageUrl the presSpecialPageUrl to set
	 */
	public void setPresSpecialPageUrl(String presSpecialPageUrl) {
		this.presSpecialPageUrl = presSpecialPageUrl;
	}

	/**
	 * @return the nextSpecialPageUrl
	 */
	public String getNextSpecialPageUrl() {
		return nextSpecialPageUrl;
	}

	/**
	 * @param nextSpecialPageUrl the nextSpecialPageUrl to set
	 */
	public void setNextSpecialPageUrl(String nextSpecialPageUrl) {
		this.nextSpecialPageUrl = nextSpecialPageUrl;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the curr_pageid
	 */
	public int getCurr_pageid() {
		return curr_pageid;
	}

	/**
	 * @param curr_pageid the curr_pageid to set
	 */
	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
	
}
