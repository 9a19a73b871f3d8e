/*
 * Collects a version code and a list of icon entries; getThemeIconList returns the live list, so
 * callers fill it by adding to it directly.
 */
package com.android.aimoxiu;

import java.util.ArrayList;

public class aiJalmeLioThemeList {
	private int catecount = 0;
	private int resucount = 0;
	private int ver_code = 0;
	private String ver_name = null;
	private String ver_apk = null;
	private ArrayList<aiJalmeLioThemeIconInfo> mythemelist = new ArrayList<aiJalmeLioThemeIconInfo>(); 
	
	public ArrayList<aiJalmeLioThemeIconInfo> getThemeIconList(){
		return mythemelist;
	}
	
	public int getVersion() {
		return ver_code;
	}
	/**
	 * Unboxes the Integer, so passing null throws a NullPointerException.
	 */
	public void setVersion(Integer version) {
		this.ver_code = version;
	}
	
}
