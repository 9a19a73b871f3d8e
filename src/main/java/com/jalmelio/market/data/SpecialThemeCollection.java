/*
 * Holds one special-column collection: the current page fetched for it, plus a column list that
 * callers set separately. The constructor starts with an empty page object, so getCurrentPageInfo
 * returns non-null until a caller stores null.
 */
package com.jalmelio.market.data;

import java.util.List;

public class SpecialThemeCollection {
	private String special_tag;// 标示
	public SpecialThemePageInfo currentSpecialPageInfo = null;
	public List<SpecialThemeInfo> mThemeList;
	public String specialItem_tag;

	public SpecialThemeCollection(String tag) {
		currentSpecialPageInfo = new SpecialThemePageInfo();
		special_tag = tag;
	}

	public List<SpecialThemeInfo> getmThemeList() {
		return mThemeList;
	}


	// 刷新
	public void setmThemeList(List<SpecialThemeInfo> mThemeList) {
		this.mThemeList = mThemeList;
	}

	// 刷新
	public void setCurrentSpecialPageInfo(
			SpecialThemePageInfo currentspecialPageInfo) {
		currentSpecialPageInfo = currentspecialPageInfo;
	}

	// 获取当前页信息
	public SpecialThemePageInfo getCurrentPageInfo() {
		return currentSpecialPageInfo;
	}

	// 利用index查找
	public SpecialThemeInfo getSpecialThemeItemByIndex(int index) {
		// Returns null when no list has been set. An index outside the list throws.
		return (mThemeList != null) ? mThemeList.get(index) : null;
	}

}
