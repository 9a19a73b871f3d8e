/*
 * Carries device fields as strings through getters and setters, with no parsing or checks: chiId,
 * imsi, imei, release, model, system_ver, ver, lat, lon and dpi. Each value is held exactly as set
 * and is null until then.
 */
package com.android.aimoxiu.statement;

/**
 * What UserRegister reports of the device.
 */
public class MobileInfo {
	private String chiId;
	private String imsi;
	private String imei;
	private String release;
	private String model;
	private String system_ver;
	private String ver;
	/**
	 * lat and lon are strings, so their format is whatever the caller wrote.
	 */
	private String lat;
	private String lon;
	private String dpi;

	public String getChiId() {
		return chiId;
	}
	public void setChiId(String chiId) {
		this.chiId = chiId;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSystem_ver() {
		return system_ver;
	}
	public void setSystem_ver(String system_ver) {
		this.system_ver = system_ver;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getDpi() {
		return dpi;
	}
}
