/*
 * Plain holder for one downloadable home: its name, download URL and package name, stored as given
 * through the setters.
 */
package com.jalmelio.market.data;

/**
 * A partner home that can be downloaded: its name, the APK URL and its package.
 */
public class HomeDownInfo {
	private String name;
	private String downloadurl;
	private String packagename;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
}
