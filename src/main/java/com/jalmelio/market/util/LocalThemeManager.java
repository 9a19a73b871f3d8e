/*
 * Keeps the list of local themes, built on a background thread. One instance is created when the
 * class loads; its constructor reads Settings.mContext, makes the theme and picture folders,
 * copies the bundled default theme on first use, and starts a scan. The scan gathers names and
 * labels of installed themes, then builds the item list from the theme files. getLocalThemeList
 * and getUnitCount join the scan thread before reading, so they block until the latest scan ends.
 */
package com.jalmelio.market.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.view.ImportApkMathod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalThemeManager {
	/**
	 * Static and replaced on each scan; a new empty list is set before every scan starts.
	 */
	private static List<LocalThemeItem> localthemeitemList;
	/**
	 * Created during class initialization, so Settings.mContext must already be set by then.
	 */
	private static LocalThemeManager uniqueLocalthemeManager = new LocalThemeManager();
	private File[] files = Jalmelio_Param.getFilterJalmelioTheme();
	/**
	 * names and labels are reused by every scan and cleared at the start of each.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private Context ncontext = null;
	/**
	 * The most recent scan thread, joined by waitForScan.
	 */
	private Thread loginThread = null;

	public LocalThemeManager() {
		Debug.i("zhen", ">>>>>>>>>>>000LocalThemeManager<<<<<<<<<<");
		ncontext = Settings.mContext;
		// The context must be set first, since the first-use check reads its preferences.
		createFileAndDefaultTheme();
		intlocalthemeslist();
	}

	public static LocalThemeManager getInstance() {
		return uniqueLocalthemeManager;
	}

	public void intlocalthemeslist() {
		Debug.i("zhen", ">>>>>>>>>>>110LocalThemeManager<<<<<<<<<<");
		// A scan still running finishes first, so two scans never share the name lists.
		waitForScan();
		localthemeitemList = new ArrayList<LocalThemeItem>();
		loginThread = new Thread(getLocalTheme);
		loginThread.start();
	}

	/**
	 * The list and count are read once the scan has set them.
	 */
	private void waitForScan() {
		try {
			if (loginThread != null) {
				loginThread.join();
			}
		} catch (InterruptedException e) {
			// After an interrupt, the caller reads whatever list is current, which may be the
			// empty one made before the scan.
			Thread.currentThread().interrupt();
		}
	}

	public List<LocalThemeItem> getLocalThemeList() {
		Debug.i("zhen", ">>>>>>>>>>>660LocalThemeManager<<<<<<<<<<");
		waitForScan();
		return localthemeitemList;
	}
	public int getUnitCount() {
		waitForScan();
		// -1 means no list exists; an empty list gives 0.
		return localthemeitemList!=null? localthemeitemList.size():-1;
	}

	private Runnable getLocalTheme = new Runnable() {
		@Override
		public void run() {
			// Read again each time, so a folder made after the first read is seen too.
			files=Jalmelio_Param.getFilterJalmelioTheme();
			// Only a non-null array is sorted; null is passed on as it is.
			if(files!=null){
				files=Jalmelio_Param.sort(files);
				}
			names.clear();
			labels.clear();
			ActivityMarket_Theme_Util.getInstallTheme(Settings.mContext, names,labels);
			localthemeitemList = ActivityMarket_Theme_Util.getLocalTheme(
					Settings.mContext, files, names, labels);
		}
	};

	private void createFileAndDefaultTheme() {
		File dir = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
		File icon = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (!icon.exists()) {
			icon.mkdirs();
		}

		SharedPreferences storeNew = ncontext.getSharedPreferences(
				"FirstUseTime", 0);
		// The flag is written only after the copy succeeds, so an IOException leaves it false and
		// the copy is tried again the next time the constructor runs.
		if (storeNew.getBoolean("UseTime", false) == false) {
			try {
				File sdka = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME
						+ "default_theme.apk");
				InputStream input = ncontext.getAssets().open(
						"default_theme.apk");
				ImportApkMathod.copyAssetsToSdk(input, sdka, true);
				SharedPreferences.Editor editor = storeNew.edit();
				editor.putBoolean("UseTime", true);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
