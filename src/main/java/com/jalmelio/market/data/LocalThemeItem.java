/*
 * Holds one theme's name, path, package name, preview drawables, install flag and tag as mutable
 * fields behind plain accessors; nothing is computed or checked.
 */
package com.jalmelio.market.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Plain holder for a theme entry. Its fields are package-private, so classes in
 * com.jalmelio.market.data can set them without the setters.
 */
public class LocalThemeItem {

	String themeName;
	String themeAbultePath;
	String packageName;
	Drawable gridDrawable;
	Drawable wallDrawable;
	List<Drawable> listDrawable;
	/**
	 * This stays false until setInstall is called, so a newly built item reads as not installed.
	 */
	boolean install = false;
	String themeTag;

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean flag) {

		this.install = flag;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeAbultePath() {
		return themeAbultePath;
	}

	/**
	 * This writes the packageName field; the accessors carry a "Theme" prefix that the field
	 * lacks.
	 */
	public void setThemePackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getThemePackageName() {
		return packageName;
	}

	public void setThemeAbultePath(String themeAbultePath) {
		this.themeAbultePath = themeAbultePath;
	}

	public Drawable getGridDrawable() {
		return gridDrawable;
	}

	public void setGridDrawable(Drawable drawable) {
		this.gridDrawable = drawable;
	}

	public List<Drawable> getListDrawable() {
		return listDrawable;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * through getListDrawable.
	 */
	public void setListDrawable(List<Drawable> drawable) {
		this.listDrawable = drawable;
	}

	public Drawable getWallpapgerDrawable() {
		return wallDrawable;
	}

	public void setWallpapgerDrawable(Drawable wallppDrawable) {
		this.wallDrawable = wallppDrawable;
	}

	public String getThemeTag() {
		return themeTag;
	}

	public void setThemeTag(String themeTag) {
		this.themeTag = themeTag;
	}

}
