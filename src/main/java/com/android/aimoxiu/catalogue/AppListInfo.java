package com.android.aimoxiu.catalogue;

import android.graphics.drawable.Drawable;

/**
 * 应用分类表实体类
 * */
class AppListInfo {
	Drawable icon;
	String title;
	String className;
	boolean checked;
}
