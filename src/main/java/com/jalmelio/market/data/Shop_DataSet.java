/*
 * Keeps online theme data in memory through one shared instance. Themes and special columns sit in
 * two maps keyed by an int tag, and the getters create an empty collection the first time a tag is
 * used, so each tag maps to one collection object. The add methods fetch one JSON page through
 * JsonUtils and store it as that collection's current page, returning SUCCESS or FAIL.
 * refreshDataByTypeTag follows the stored next-page URL and returns one of the DATA_REFRESH codes.
 * Lookups by position read only from these cached pages.
 */
package com.jalmelio.market.data;

import com.jalmelio.market.util.Debug;
import com.jalmelio.market.util.ImageAndText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: Shop_DataSet.java
 * @Description: 用于保存与更新在线主题数据
 */

public class Shop_DataSet {
	/**
	 * Created eagerly when the class loads, so getInstance never creates a second instance.
	 */
	private static Shop_DataSet uniqueShopDataSet = new Shop_DataSet();
	private final String DEBUG_TAG = "DataSet";
	private Map<Integer, ThemeCollection> themeCachePool = new HashMap<Integer, ThemeCollection>();
	private Map<Integer, SpecialThemeCollection> specialthemeCachePool = new HashMap<Integer, SpecialThemeCollection>();

	/*
	 * GridViewOnline current list
	 */
	List<ImageAndText> currentGridList = null;

	private Shop_DataSet() {
	}

	// ///读取并初始化在线主题数据
	public static Shop_DataSet getInstance() {
		return uniqueShopDataSet;
	}

	/*
	 * 新方式 ：根据pker获取各类表
	 */
	public ThemeCollection getThemeCollection(int tag) {
		ThemeCollection res = themeCachePool.get(tag);
		if (res == null) {
			themeCachePool.put(tag, new ThemeCollection(String.valueOf(tag)));
			res = themeCachePool.get(tag);
		}
		return res;
	}

	public ThemeCollection getThemeCollection(int tag,
			ThemePageInfo currentPageInfo) {
		// The page info is used only when the tag is new. For a tag that already exists it is
		// ignored, and the cached collection is returned unchanged.
		ThemeCollection res = themeCachePool.get(tag);
		if (res == null) {
			themeCachePool.put(tag, new ThemeCollection(String.valueOf(tag),
					currentPageInfo));
			res = themeCachePool.get(tag);
		}
		return res;
	}

	// 从已建立的缓存中找对象
	public JalmeLioItemInfo getSoftItemFromCache(int tag, int posInCache) {
		ThemeCollection coll = getThemeCollection(tag);
		return (coll != null) ? coll.getThemeItemByIndex(posInCache) : null;
	}

	// 从已缓存的theme转换为从网络提取的theme
	public int getThemeByTagCache(int tag) {
		ThemeCollection coll = getThemeCollection(tag);
		return (coll != null) ? coll.getThemeByTagCache() : 0;
	}

	// 缓存的主题数量
	public int getCollectionSize(int tag) {
		ThemeCollection coll = getThemeCollection(tag);
		// Counts only the themes on the current page, not every page fetched so far.
		return (coll != null) ? coll.getCurrentPageInfo().getCurrentPageTheme()
				.size() : 0;
	}

	// 读取某页主题，并加载到特定tag的主题列表中
	public int addThemeCollectionByPage(String url, int tag) {
		// A fetched page replaces the current one only when it holds at least one theme. An empty
		// or failed page keeps the old page and returns FAIL.
		int flag = FAIL;
		ThemePageInfo currentPageInfo = JsonUtils.getCurrentPageThemes(url);// 得到网络的json数据和++++++++解析
		ThemeCollection themeCollection = this.getThemeCollection(tag);
		if (currentPageInfo != null) {
			if (currentPageInfo.getCurrentPageTheme() != null) {
				if (currentPageInfo.getCurrentPageTheme().size() > 0) {
					flag = SUCCESS;
					themeCollection.setCurrentPageInfo(currentPageInfo);
				}
			}
		}
		return flag;
	}

	public int addSpecialThemeCollectionByPage(String url, int tag) {
		int flag = FAIL;
		Debug.i("json", "SpecialThemeCollection>>>>>>>>>>>>>" + url);
		SpecialThemePageInfo currentSpecialPageInfo = JsonUtils
				.getCurrentPageSpecial(url);// 得到网络的json数据和++++++++解析
		SpecialThemeCollection specialthemeCollection = this
				.getSpecialThemeCollection(tag);
		// Unlike addThemeCollectionByPage, this stores any non-null page, even one with no
		// entries.
		if (currentSpecialPageInfo != null) {
			Debug.i("json", "SpecialThemeCollection>>>>>>>>>>>>>===============11");
			flag = SUCCESS;
			specialthemeCollection
					.setCurrentSpecialPageInfo(currentSpecialPageInfo);
		} else {
			Debug.i("json", "SpecialThemeCollection>>>>>>>>>>>>>===============22");
		}

		return flag;
	}

	public static final int DATA_REFRESH_ERR = 0x200;
	public static final int DATA_REFRESH_GETFROMNET = 0x201;
	public static final int DATA_REFRESH_USECACHE = 0x202;
	public static final int DATA_REFRESH_NOMORESPECIAL = 0x203;
	private static final int FAIL = 0;
	private static final int SUCCESS = 1;

	/*
	 * 获取某页特别专栏theme-------新接口
	 */
	public SpecialThemeCollection getSpecialThemeCollection(int tag) {
		SpecialThemeCollection res = specialthemeCachePool.get(tag);
		if (res == null) {
			Debug.i("four", "SpecialThemeCollection>>>>>>>>>>>>>++++++++++++");
			specialthemeCachePool.put(tag, new SpecialThemeCollection(
					String.valueOf(tag)));
			res = specialthemeCachePool.get(tag);
		}else{
			Debug.i("four", "SpecialThemeCollection>>>>>>kk>>>>>>>++++++++++++");
		}
		return res;
	}

	// 从已建立的缓存中找对象-special
	public JalmeLioItemInfo getThemeItemFromCacheBySpecial(int typetag,
			int posInCache) {
		// Always reads the collection stored under Settings.specialtag. typetag selects the column
		// in its mThemeList, and posInCache selects the theme within that column.
		SpecialThemeCollection coll = getSpecialThemeCollection(Settings.specialtag);
		return (coll != null) ? coll.getSpecialThemeItemByIndex(typetag)
				.getSpecialIdThemeList().get(posInCache) : null;
	}

	// 从已建立的缓存中找对象-special
	public int getCollectionFromCacheBySpecailSize(int typetag) {

		SpecialThemeCollection coll = getSpecialThemeCollection(Settings.specialtag);
		return (coll != null) ? coll.getSpecialThemeItemByIndex(typetag)
				.getSpecialIdThemeList().size() : 0;

	}

	/*
	 * 刷新某页特别专栏theme列新------
	 */
	public int refreshDataByTypeTag(int typetag) {
		Shop_DataSet shopData = getInstance();
		int tag;
		SpecialThemeCollection refreshspecialList = shopData
				.getSpecialThemeCollection(typetag);
		// The next-page URL must be non-null, and a newly created collection starts with a page
		// whose URL is null. An empty URL means no further page exists, so nothing is fetched.
		String nextPageUrl = refreshspecialList.getCurrentPageInfo()
				.getNextSpecialPageUrl();
		if ((nextPageUrl.equals("")) || (nextPageUrl.length() == 0)) {
			Debug.i("count1", ">>>>>>>>>>>>>>" + nextPageUrl);
			tag = DATA_REFRESH_NOMORESPECIAL;
		} else {
			Debug.i("count1", ">>>>>>>>>>>>>>" + nextPageUrl);
			SpecialThemePageInfo currentPageInfo = JsonUtils
					.getCurrentPageSpecial(nextPageUrl);
			if (currentPageInfo != null) {

				// The list on screen takes the new page on the UI thread (MyListView).
				refreshspecialList.setCurrentSpecialPageInfo(currentPageInfo);
				tag = DATA_REFRESH_GETFROMNET;
			} else {
				tag = DATA_REFRESH_ERR;
			}

		}
		return tag;
	}

	public List<ImageAndText> getCurrentGridList() {
		return currentGridList;
	}

	public void setCurrentGridList(List<ImageAndText> currentGridList) {
		this.currentGridList = currentGridList;
	}

}
