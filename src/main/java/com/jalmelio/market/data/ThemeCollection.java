/*
 * Keeps one list of theme items plus paging data for a tag. addThemeItem appends an item and
 * stamps it with its list index and this collection's type_tag, and the two removeThemeItem
 * methods take items out by index or by cateid. getThemeItemByIndex and getThemeByTagCache read
 * currentPageInfo instead of mThemeList, so their results may not match getThemeItemNum.
 */
package com.jalmelio.market.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动、专题、重点推荐、精选内推荐存入列表
 * 
 * */
public class ThemeCollection {

	private List<JalmeLioItemInfo> mThemeList;

	private int serverSoftNum = 0;// 服务端获取软件个数

	public String prePageUrl = null;// 服务器端获取的前一页url

	public String NextPageUrl = null;// 服务器端获取的后一页url

	public String type_tag; // 精选本地tag

	private ThemePageInfo currentPageInfo = null;// 当前软件请求到的页面

	public boolean isAddOutdate = true;// 是否应该添加该列表数据

	public String goingToAdddata = null;

	public ThemeCollection() {
		mThemeList = new ArrayList<JalmeLioItemInfo>();
		serverSoftNum = 0;
	}

	/**
	 * Shares aDataCache's list object rather than copying it, so a change made through either
	 * collection shows in both; the URLs, tag and page info are not carried over.
	 */
	public ThemeCollection(ThemeCollection aDataCache) {
		mThemeList = aDataCache.getmThemeList();
		serverSoftNum = aDataCache.getServerSoftNum();
	}

	/**
	 * Leaves mThemeList null, as does the next constructor, so setmThemeList must be called before
	 * adding, removing or counting items.
	 */
	public ThemeCollection(String tag) {
		currentPageInfo = new ThemePageInfo();
		type_tag = tag;
	}

	public ThemeCollection(String tag, ThemePageInfo currentPageInfo) {
		this.currentPageInfo = currentPageInfo;
		this.type_tag = tag;
	}

	public ThemePageInfo getCurrentPageInfo() {
		return currentPageInfo;
	}

	public void setCurrentPageInfo(ThemePageInfo currentPageInfo) {
		this.currentPageInfo = currentPageInfo;
	}

	public String getPrePageUrl() {
		return prePageUrl;
	}

	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}

	public String getNextPageUrl() {
		return NextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		NextPageUrl = nextPageUrl;
	}

	public int getServerSoftNum() {
		return serverSoftNum;
	}

	public void setServerSoftNum(int serverSoftNum) {
		this.serverSoftNum = serverSoftNum;
	}

	public List<JalmeLioItemInfo> getmThemeList() {
		return mThemeList;
	}

	public void setmThemeList(List<JalmeLioItemInfo> mThemeList) {
		this.mThemeList = mThemeList;
	}

	// 添加软件item
	public void addThemeItem(JalmeLioItemInfo mtheme) {
		this.mThemeList.add(mtheme);
		// indexOf finds the first equal element, so a newly added item gets the last index, e.g. 2
		// when added to a list of two.
		mtheme.positon = mThemeList.indexOf(mtheme);
		mtheme.tag = this.type_tag;
	}

	// 根据索引位置删除软件item
	public boolean removeThemeItem(int index) {
		// Gives true only when a non-null element was removed; an index outside 0..size-1 is
		// caught and gives false with nothing removed.
		boolean flag = false;
		try {
			JalmeLioItemInfo themeitem = mThemeList.remove(index);
			if (themeitem == null) {
				int i = 0, j = i + 1;
			} else {
				flag = true;
			}
		} catch (IndexOutOfBoundsException e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	public JalmeLioItemInfo getThemeItemByIndex(int index) {

		JalmeLioItemInfo theme = null;
		if (currentPageInfo == null
				|| currentPageInfo.getCurrentPageTheme() == null) {
			theme = null;
		} else {
			theme = currentPageInfo.getCurrentPageTheme().get(index) == null ? null
					: currentPageInfo.getCurrentPageTheme().get(index);
		}
		return theme;
	}

	// 获取当前列表中软件数目
	public int getThemeItemNum() {
		return mThemeList.size();
	}

	// 获取当前精选缓存的专题数目
	public int getThemeByTagCache() {

		// Throws if currentPageInfo is null, as it is after the no-argument or copy constructor.
		return currentPageInfo.getCurrentPageTheme().size();
	}

	public boolean removeThemeItem(String fileId) {
		boolean res = false;
		try {
			// Only the first item whose cateid equals fileId is removed; an exception during the
			// scan ends it and gives false.
			for (int i = 0; i < mThemeList.size(); i++) {
				if (mThemeList.get(i).getCateid().equals(fileId)) {
					res = this.removeThemeItem(i);
					break;
				}
			}
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}

		return res;
	}
}
