package com.jalmelio.market.data;

import java.util.List;

/**
 * @Title: SpecialThemeInfo.java
 * @Description: 专栏list
 */
public class SpecialThemeInfo {

	// id
	public String specialId;
	//大标题
	public String specialTitle;
	//小标题
	public String specialTitleInfo;
	//暂定
	public String specialTypeOtherString;

	/**
	 * This is null until set. Shop_DataSet reads it by position and size, so it must be filled
	 * before those lookups.
	 */
	public List<JalmeLioItemInfo> specialIdThemeList = null;

	/**
	 * @return the specialId
	 */
	public String getSpecialId() {
		return specialId;
	}

	/**
	 * @param specialId
	 *            the specialId to set
	 */
	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	/**
	 * @return the specialTitle
	 */
	public String getSpecialTitle() {
		return specialTitle;
	}

	/**
	 * @param specialTitle
	 *            the specialTitle to set
	 */
	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}

	/**
	 * @return the specialTitleInfo
	 */
	public String getSpecialTitleInfo() {
		return specialTitleInfo;
	}

	/**
	 * @param specialTitleInfo
	 *            the specialTitleInfo to set
	 */
	public void setSpecialTitleInfo(String specialTitleInfo) {
		this.specialTitleInfo = specialTitleInfo;
	}

	/**
	 * @return the specialTypeOtherString
	 */
	public String getSpecialTypeOtherString() {
		return specialTypeOtherString;
	}

	/**
	 * @param specialTypeOtherString
	 *            the specialTypeOtherString to set
	 */
	public void setSpecialTypeOtherString(String specialTypeOtherString) {
		this.specialTypeOtherString = specialTypeOtherString;
	}

	/**
	 * @return the specialIdThemeList
	 */
	public List<JalmeLioItemInfo> getSpecialIdThemeList() {
		return specialIdThemeList;
	}

	/**
	 * @param specialIdThemeList
	 *            the specialIdThemeList to set
	 */
	public void setSpecialIdThemeList(List<JalmeLioItemInfo> specialIdThemeList) {
		this.specialIdThemeList = specialIdThemeList;
	}

}
