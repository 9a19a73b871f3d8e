/*
 * Holds the fields of one theme record as nullable values with no checks; each stays null until
 * its setter runs. Several accessor pairs use fields with other names: getItemUrl and setItemUrl
 * use themeURL, getDesc and setDesc use version, getCateName uses tag_name, getPortURL and
 * getLandURL use the two thumb fields, and getThemeDate uses releaseDate.
 */
package com.android.aimoxiu;

public class aiJalmeLioThemeInfo {
	/**
	 * An Integer that starts as null, so getCount can return null, and unboxing that to int would
	 * throw a NullPointerException.
	 */
	private Integer count = null;
	private String themeid = null;
	private String size = null;
	private String themeURL = null;
	private String nextURL = null;
	private String version = null;
	private String name = null;
	private String package_name = null;
	private String tag_name = null;
	private String iconURL = null;
	private String thumb_portURL = null;
	private String thumb_landURL = null;
	private String releaseDate = null;
	private String dynamic = null;
	private String item_thumbURL = null;
	
	public String getItemUrl() {
		return themeURL;
	}
	public void setItemUrl(String itemURL) {
		this.themeURL = itemURL;
	}
	public String getItemThumbUrl() {
		return item_thumbURL;
	}
	/**
	 * The parameter is named themeURL, but the value goes to item_thumbURL, not to the themeURL
	 * field.
	 */
	public void setItemThumbUrl(String themeURL) {
		this.item_thumbURL = themeURL;
	}
	public String getNextPageUrl() {
		return nextURL;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextURL = nextPageUrl;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getPortURL() {
		return thumb_portURL;
	}
	public void setPortURL(String thumb_portURL) {
		this.thumb_portURL = thumb_portURL;
	}
	public String getLandURL() {
		return thumb_landURL;
	}
	public void setLandURL(String thumb_landURL) {
		this.thumb_landURL = thumb_landURL;
	}
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return package_name;
	}
	public void setPackageName(String name) {
		this.package_name = name;
	}
	public String getCateName() {
		return tag_name;
	}
	public void setCateName(String name) {
		this.tag_name = name;
	}
	/**
	 * Returns the version field; the class has no separate description field.
	 */
	public String getDesc() {
		return version;
	}
	public void setDesc(String description) {
		this.version = description;
	}
	public String getThemeDate() {
		return releaseDate;
	}
	public void setThemeDate(String name) {
		this.releaseDate = name;
	}
	
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public String getThemeID() {
		return themeid;
	}
	public void setThemeID(String description) {
		this.themeid = description;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String description) {
		this.size = description;
	}




}
