/*
 * Copies the package, the activity class name and the loaded label out of a resolved activity at
 * construction; the label goes through String.valueOf, so a null label becomes the text null.
 */
package com.jalmelio.market.data;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * One installed home screen: the package, the activity class and the label shown in dialogs.
 */
public class HomeInfo {
	public String packageName;
	public String name;
	public String label;

	public HomeInfo(ResolveInfo info, PackageManager pm) {
		packageName = info.activityInfo.packageName;
		name = info.activityInfo.name;
		label = String.valueOf(info.loadLabel(pm));
	}
	public String getPackageName() {
		return packageName;
	}
	public String getName() {
		return name;
	}
}
