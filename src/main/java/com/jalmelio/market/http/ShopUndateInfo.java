/*
 * Plain holder for update data, kept as public strings. Each of the seven fields has a getter and
 * a setter. Nothing here parses or validates values, so callers must convert versionCode or
 * Appsize themselves. Because the fields are public, callers can read and write them without the
 * accessors.
 */
package com.jalmelio.market.http;

public class ShopUndateInfo {
	public String id;
	/**
	 * TForceupgrade and forceupgrade are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	public String TForceupgrade;
	public String versionCode;
	public String notification;
	public String forceupgrade;
	public String apkUrl;
	public String Appsize;
	public String getId() {
		return id;
	}
	
	public String getTForceupgrade() {
		return TForceupgrade;
	}

	public void setTForceupgrade(String tForceupgrade) {
		TForceupgrade = tForceupgrade;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getForceupgrade() {
		return forceupgrade;
	}
	public void setForceupgrade(String forceupgrade) {
		this.forceupgrade = forceupgrade;
	}
	
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getAppsize() {
		return Appsize;
	}

	public void setAppsize(String appsize) {
		Appsize = appsize;
	}
	
}
