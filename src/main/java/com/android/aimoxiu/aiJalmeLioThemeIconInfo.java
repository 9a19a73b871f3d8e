/*
 * Holds one app icon entry: a name, a package, an activity and a text value. getResult and
 * setResult read and write the app_name field despite their names.
 */
package com.android.aimoxiu;

public class aiJalmeLioThemeIconInfo {
	private String name = null;
	private String package_name = null;
	private String activity_name = null;
	private String app_name = null;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackage() {
		return package_name;
	}
	public void setPackage(String name) {
		this.package_name = name;
	}
	public String getActivity() {
		return activity_name;
	}
	public void setActivity(String name) {
		this.activity_name = name;
	}
	public String getResult() {
		return app_name;
	}
	public void setResult(String name) {
		this.app_name = name;
	}	
}
