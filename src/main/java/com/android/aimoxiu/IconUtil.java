/*
 * Resolves the Resources of the launcher's current theme and builds themed app icons from them.
 * Theme resources are tried in a fixed order: first the installed package named in shared
 * preferences, then an apk file at the stored path loaded through reflection, then the
 * com.android.aimoxiu package. The result is cached in cureThemeRes. parserThemeXML fills three
 * parallel lists that map a lower-cased package.activity name to a drawable name, so
 * getApplicationIconId finds a match only after it has run. Icons are cut by the theme's mask
 * bitmap and drawn over its background bitmap, and both thumbnail methods reuse the shared
 * sCanvas.
 */
package com.android.aimoxiu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class IconUtil {
	public static final String LOG_TAG = "IconUtil";
	public static final String JALMELIO_FOLDER_THEME = Environment.getExternalStorageDirectory().toString() + "/jalmelio/themes/";
	public static final String JALMELIO_THEME_PACKNAME = "aimoxiu.theme.";
	public static final String JALMELIO_THEME_INSTALL_PATH = "/system/app";
	public static final String homePackageName = "com.jalmelio.market";
	private static String themepackage;
	private static Resources themeRes;
	/**
	 * Parallel lists filled by getJalmeLioThemeXML. Entry i of packagenames, activitynames and
	 * appnames together describes one themed icon, so the three must grow and be cleared together.
	 */
	public static List<String> activitynames = new ArrayList<String>();
	public static List<String> appnames = new ArrayList<String>();
	public static List<String> packagenames = new ArrayList<String>();
	/**
	 * Cached theme Resources. checkThemeResources fills it only while it is null,
	 * getThemeResources overwrites it on each call, and every drawable getter reads it after a
	 * lookup.
	 */
	public static Resources cureThemeRes = null;
	/**
	 * Replaced on every createAPPIconThumbnail call with the system app icon size less 3 pixels;
	 * it is -1 only until the first call.
	 */
	private static int sIconWidth = -1;
	private static int sIconHeight = -1;
	private static final Paint sPaint = new Paint ();
	private static final Rect sBounds = new Rect ();
	private static final Rect sOldBounds = new Rect ();
	/**
	 * Shared by createIconThumbnail and createAPPIconThumbnail, which rebind it with setBitmap
	 * before drawing. The filter clears dithering and sets bitmap filtering, so scaled icons are
	 * smoothed.
	 */
	private static Canvas sCanvas = new Canvas ();
	static {
		sCanvas.setDrawFilter (new PaintFlagsDrawFilter (Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));
	}
	/**
	 * Last background drawable fetched by getIconBackground.
	 */
	private static android.graphics.drawable.Drawable backDraw = null;
	private static String marketName = null;
	/**
	 * Drawable name of the last match found by getApplicationIconId, handed out unchanged by
	 * getAppDefaultIcon.
	 */
	private static String defaultIconName = null;

	/**
	 * Returns true when a running process is named com.jalmelio.market or lists that package in
	 * its package list; the first hit ends the scan.
	 */
	public static boolean isJalmeLioManager(Context aiContext) {
		ActivityManager mAM = (ActivityManager) aiContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> process = mAM.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo pp : process) {
			if(pp.processName.equals("com.jalmelio.market")) {
				return true;
			}
			String pkgName[] = pp.pkgList;
			for(String name : pkgName) {
				if(name.equals(homePackageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void parserThemeXML(final Context aiContext) {
		// Starts true and turns false only on FileNotFoundException, so other read or parse
		// failures never reach the fallback below.
		boolean hasXmlInTheme = true;
		Context acontext = null;
		try {
			// Context of the built-in theme package, used only by the fallback. It stays null if
			// that package is missing, and the fallback's exception is then swallowed.
			acontext = aiContext.createPackageContext("com.android.aimoxiu", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e3) {
			e3.printStackTrace();
		}
		try {
			// The caller's own assets are tried first.
			InputStream in = aiContext.getAssets().open("theme.xml");
			getJalmeLioThemeXML(in);
		} catch (FileNotFoundException e) {
			hasXmlInTheme = false;
		} catch (IOException exp) {
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			// fall back to the built-in theme package only when no theme.xml was found
			if(!hasXmlInTheme) {
				try {
					InputStream in = acontext.getResources().getAssets().open("theme.xml");
					getJalmeLioThemeXML(in);
				} catch (IOException e1) {
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Results are appended and never replace earlier entries, so calling this twice without
	 * clearListData leaves duplicates. Lookups stop at the first match, so the earlier entry wins.
	 */
	public static void getJalmeLioThemeXML(InputStream in) {
		int count = 0;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler matches localName, which a parser fills only when namespace aware.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// The reader is asked to ignore external entities. A reader without these features
			// throws, and parsing goes on with its defaults.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(Exception exp) {
			}
			// The handler collects one entry per themed icon and getCount says how many were read.
			// The loop copies each entry's package, activity and result name into the three lists
			// at the same index.
			aiJalmeLioThemeSAXHandler msh = new aiJalmeLioThemeSAXHandler();
			xr.setContentHandler(msh);
			xr.parse(new InputSource(in));
			aiJalmeLioThemeList ws = msh.getThemeIconList();
			count = msh.getCount();
			for(int i = 0; i < count; i++) {
				String pkename = ws.getThemeIconList().get(i).getPackage();
				String ativityname = ws.getThemeIconList().get(i).getActivity();
				String appsname = ws.getThemeIconList().get(i).getResult();
				packagenames.add(pkename);
				activitynames.add(ativityname);
				appnames.add(appsname);
			}
			// The stream is closed only when parsing succeeds. On any exception it stays open, and
			// the lists keep whatever was already added.
			in.close();
		} catch(Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Builds Resources for a theme apk at the stored path without installing it: the archive
	 * through PackageManager, its resources through the hidden AssetManager.addAssetPath. Any
	 * failure returns null.
	 */
	public static Resources getUninstallAPKResources(Context mCtx) {
		final String PATH_AssetManager = "android.content.res.AssetManager";
		String apkPath = getThemePath(mCtx);
		try {
			// The archive is read the way Activity_Apk_Path reads one, through PackageManager.
			android.content.pm.ApplicationInfo info = mCtx.getPackageManager().getPackageArchiveInfo(apkPath, 0).applicationInfo;
			Class assetMagCls = Class.forName(PATH_AssetManager);
			// The no-argument constructor and addAssetPath are not part of the public SDK, so the
			// AssetManager is built and given the apk path by reflection.
			Constructor assetMagCt = assetMagCls.getConstructor((Class[])null);
			Object assetMag = assetMagCt.newInstance((Object[])null);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Resources res = mCtx.getResources();
			// Resources is built with the (AssetManager, DisplayMetrics, Configuration)
			// constructor. Passing this app's metrics and configuration makes the apk's resources
			// resolve for the current screen and locale.
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = (Resources) resCt.newInstance(valueArgs);
			return res;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only when the stored theme package name is non-empty and PackageManager knows
	 * it. GET_UNINSTALLED_PACKAGES also accepts packages removed with their data kept. With no
	 * stored name, getPackageName yields "none", which is looked up like any other name.
	 */
	public static boolean checkApkInstall(Context acontext) {
		boolean InstallApk = false;
		String theme_pn = getPackageName(acontext);
		if(theme_pn != null && !"".equals(theme_pn)) {
			try {
				PackageManager pm = acontext.getPackageManager();
				pm.getApplicationInfo(theme_pn, PackageManager.GET_UNINSTALLED_PACKAGES);
				InstallApk = true;
			} catch(PackageManager.NameNotFoundException e) {
				InstallApk = false;
			}
		} else {
			InstallApk = false;
		}
		return InstallApk;
	}

	public static void checkThemeResources(final Context mContext) {
		// Work is done only while the cache is empty. Once set, the value stays until
		// getThemeResources replaces it.
		if(cureThemeRes == null) {
			if(checkApkInstall(mContext)) {
				cureThemeRes = getinstallAPKResources(mContext);
			} else {
				cureThemeRes = getUninstallAPKResources(mContext);
			}
			// Neither theme source gave resources, so the built-in package's resources are used.
			// If that also fails, the field stays null and lookups report -1.
			if(cureThemeRes == null) {
				try {
					cureThemeRes = mContext.getPackageManager().getResourcesForApplication("com.android.aimoxiu");
				} catch(Exception exp) {
					exp.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike checkThemeResources, this always reloads and has no built-in fallback, so it can set
	 * the shared cache to null.
	 */
	public static Resources getThemeResources(final Context mContext) {
		if(checkApkInstall(mContext)) {
			cureThemeRes = getinstallAPKResources(mContext);
		} else {
			cureThemeRes = getUninstallAPKResources(mContext);
		}
		return cureThemeRes;
	}

	public static Resources getinstallAPKResources(Context Context) {
		try {
			String pkgName = getPackageName(Context);
			Resources themeRes = Context.getPackageManager().getResourcesForApplication(pkgName);
			return themeRes;
		} catch(Exception exp) {
			return null;
		}
	}

	public static String getPackageName(Context mContext) {
		String themepackage = null;
		try {
			SharedPreferences theme = mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
			// "none" is returned when no theme package was ever stored.
			themepackage = theme.getString("theme_package", "none");
		} catch(Exception exp) {
		}
		return themepackage;
	}

	public static String getThemePath(Context mContext) {
		String themepath = null;
		try {
			SharedPreferences theme = mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
			// An empty path is returned when none was stored.
			themepath = theme.getString("current_theme_path", "");
		} catch(Exception exp) {
		}
		return themepath;
	}

	public static long getThemeApplyTime(Context mContext) {
		long themeApplyTime = 0;
		try {
			SharedPreferences theme = mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
			// An empty or unparsable stored time makes the parse throw; the catch here then
			// returns 0.
			String time = theme.getString("current_theme_applytime", "");
			themeApplyTime = getLongTimeByString(time);
		} catch(Exception exp) {
		}
		return themeApplyTime;
	}

	public static boolean isApplyTheme(Context mContext) {
		boolean isApply = false;
		try {
			SharedPreferences theme = mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
			isApply = theme.getBoolean("current_theme_apply", false);
		} catch(Exception exp) {
		}
		return isApply;
	}

	/**
	 * Parsed with the deprecated Date(String) constructor, which throws IllegalArgumentException
	 * on text it can't read. The result is milliseconds since the epoch.
	 */
	public static long getLongTimeByString(String time) {
		Date dSelectDate = new Date(time);
		long lSel = dSelectDate.getTime();
		return lSel;
	}

	/**
	 * Returns -1 when no theme resources exist, 0 when name matches no list entry or the drawable
	 * name isn't found, and otherwise the resource id. name must already be lower case, because
	 * only the list side is lower-cased here.
	 */
	public static int getApplicationIconId(Context mContext, String name) {
		int id = 0;
		String appicon_name = null;
		String appname = null;
		IconUtil.checkThemeResources(mContext);
		if(cureThemeRes != null) {
			int count = packagenames.size();
			for(int i = 0; i < count; i++) {
				// For example, package com.Foo with activity com.Foo.Main gives the key
				// com.foo.com.foo.main, which matches a name built the same way by
				// getJalmelioDrawableComposite.
				String iconname = packagenames.get(i).toLowerCase() + "." + activitynames.get(i).toLowerCase();
				appname = appnames.get(i);
				if(name.equals(iconname)) {
					appicon_name = appname;
					defaultIconName = appicon_name;
					break;
				}
			}
			String themepn = getPackageName(mContext);
			// With a theme applied, the drawable is looked up in the theme package; otherwise it
			// is looked up under com.android.aimoxiu.
			if(isApplyTheme(mContext)) {
				if(appicon_name != null) {
					id = cureThemeRes.getIdentifier(appicon_name, "drawable", themepn);
				}
			} else {
				if(appicon_name != null) {
					id = cureThemeRes.getIdentifier(appicon_name, "drawable", "com.android.aimoxiu");
				}
			}
			return id;
		}
		return -1;
	}

	public static String getAppDefaultIcon(Context mContext) {
		return defaultIconName;
	}

	/**
	 * Returns -1 when no theme resources exist, and 0 when the theme isn't applied or lacks the
	 * resource. The drawable getters below pass either value to loadDrawable; the lookup then
	 * fails inside their catch, and they return null.
	 */
	public static int getcureResourceId(Context mContext, String name, String type) {
		checkThemeResources(mContext);
		int id = 0;
		if(cureThemeRes == null) {
			id = -1;
		} else {
			String themepn = getPackageName(mContext);
			if(isApplyTheme(mContext)) {
				id = cureThemeRes.getIdentifier(name, type, themepn);
			}
		}
		return id;
	}

	public static int getAllAppsBackgroundId(Context context) {
		int id = getcureResourceId(context, "pattern_carbon_fiber_dark" ,"drawable");
		return id;
	}

	/**
	 * There is no catch here, so an id the theme can't resolve throws to the caller.
	 */
	public static Drawable getIconDrawable(Context context, int iconId) {
		Drawable drawable = loadDrawable(context, cureThemeRes, iconId);
		return drawable;
	}

	public static Drawable getActionButtonLayoutBgDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_all_apps_layout_bg" ,"drawable");
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}

	public static Drawable getHandleViewDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_all_apps_button" ,"drawable");
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}

	public static ColorStateList getIconColor(Context context) {
		int id = getcureResourceId(context, "jalmelio_color" ,"color");
		ColorStateList list = null;
		try {
			// An id of 0 or -1, or a null cache, makes this throw; the exception is swallowed and
			// null is returned.
			list = cureThemeRes.getColorStateList(id);
		} catch(Exception exp) {
		}
		return list;
	}

	public static Drawable getAllAppsBgDrawable(Context context) {
		int id = getAllAppsBackgroundId(context);
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}

	public static Drawable getThirdAppsBgDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_mainmenu_icon_background" ,"drawable");
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}

	public static Drawable getFolderIconDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_folder_icon_background" ,"drawable");
		// Only 0, meaning the theme has no folder background, falls back to the main-menu
		// background. A value of -1 passes through, and the load yields null.
		if(id == 0) {
			id = getcureResourceId(context, "jalmelio_mainmenu_icon_background" ,"drawable");
		}
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}

	public static Drawable getHighlightDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_shortcut_selector" ,"drawable");
		Drawable drawable = null;
		int hlId = id;
		try {
			drawable = loadDrawable(context, cureThemeRes, hlId);
		} catch(Exception exp) {
		}
		return drawable;
	}

	/**
	 * Returns null unless the theme's icon background is a BitmapDrawable. A missing drawable or
	 * another type sends the dereference or cast into the catch.
	 */
	private static Bitmap getIconBackground(Context context) {
		Bitmap bmp = null;
		try {
			backDraw = getThirdAppsBgDrawable(context);
			bmp = ((BitmapDrawable)backDraw).getBitmap();
		} catch(Exception exp) {
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Must run before another theme.xml is parsed, so old entries don't shadow the new ones.
	 */
	public static void clearListData(Context mContext) {
		packagenames.clear();
		activitynames.clear();
		appnames.clear();
	}

	/**
	 * Resources whose file path ends in ".ic" carry an encoded image. One byte is skipped, then a
	 * key byte and a big-endian length are read. The image is the last length bytes of the
	 * resource, and encodeByte with the key restores it before decoding. Any other resource loads
	 * normally. getValue with resolveRefs true puts the resource's file path into value.string.
	 */
	public static Drawable loadDrawable (Context context, Resources r, int iconres) {
		Drawable drawable = null;
		TypedValue value = new TypedValue ();
		r.getValue(iconres,value,true);
		if(value.string.toString().endsWith(".ic")) {
			InputStream rawres = r.openRawResource(iconres);
			try {
				rawres.read();
				int key = rawres.read();
				int length = readDWord(rawres,0);
				// The skip relies on available() giving the bytes left after the six already read.
				// For example, 1000 left with length 900 skips 100, leaving exactly the last 900
				// bytes.
				rawres.skip(rawres.available() - length);
				byte[] body = new byte[rawres.available()];
				int readed = rawres.read(body);
				if(readed == -1) {
					System.out.println("yes========");
				}
				drawable = Bytes2Drawable(encodeByte(body,body.length,key),r,value);
				rawres.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		} else {
			drawable = r.getDrawable(iconres);
		}
		return drawable;
	}
	/**
	 * value carries the resource's density, so decodeResourceStream scales the bitmap the way the
	 * framework would. If that decode fails, a plain decodeByteArray is tried. Empty input gives
	 * null.
	 */
	public static Drawable Bytes2Drawable (byte[] b,Resources r,TypedValue value) {
		if(b.length != 0) {
			ByteArrayInputStream is = new ByteArrayInputStream(b);
			Bitmap bm = BitmapFactory.decodeResourceStream(r,value,is,null,null);
			if(bm == null) {
				bm = BitmapFactory.decodeByteArray(b,0,b.length);
			}
			// Bytes that are no image give no drawable.
			if(bm == null) {
				return null;
			}
			Drawable d = new BitmapDrawable(bm);
			((BitmapDrawable)d).setTargetDensity(bm.getDensity());
			return d;
		}
		return null;
	}
	/**
	 * Swaps 20 byte pairs in place and returns the same array. bts[i] is swapped with bts[pick]
	 * for i from 0 to 19, while pick steps down by 2 from len/2 + title*2. With len=100 and
	 * title=3, pick starts at 56: bts[0] swaps with bts[56], bts[1] with bts[54], and so on until
	 * bts[19] swaps with bts[18]. Nothing changes unless pick is over 40 and below len.
	 */
	public static byte[] encodeByte(byte[] bts,int len,int title) {
		if(bts == null)
			return null;
		int pick = len / 2 + title * 2;
		int length = 20;
		if(pick > length * 2 && pick < len) {
			int i = 0;
			do {
				byte temp = bts[i];
				bts[i] = bts[pick];
				bts[pick] = temp;

				pick -= 2;
				i++;
			} while (i < length);
		}
		return bts;
	}
	/**
	 * Reads four bytes, big-endian in mode 0 and little-endian in any other mode. For example,
	 * bytes 00 00 01 02 give 258 in mode 0 and 0x02010000 otherwise. Throws EOFException if the
	 * stream ends first.
	 */
	public static int readDWord (InputStream is,int mode) throws IOException {
		int ch1 = is.read();
		int ch2 = is.read();
		int ch3 = is.read();
		int ch4 = is.read();
		if ((ch1 | ch2 | ch3 | ch4) <0)
			throw new EOFException ();
		return mode == 0 ? (((ch1 & 0xff) << 24) | ((ch2 & 0xff) << 16) | ((ch3 & 0xff) << 8) | ((ch4 & 0xff) << 0)) : (((ch1 & 0xff) << 0) | ((ch2 & 0xff) << 8) | ((ch3 & 0xff) << 16) | ((ch4 & 0xff) << 24));
	}

	/**
	 * Sizes come from the theme's background bitmap when there is one, otherwise from the icon
	 * itself. The icon must be a StateListDrawable or a BitmapDrawable for the size read below. If
	 * neither branch below applies, the icon comes back unchanged.
	 */
	public static Drawable createIconThumbnail (Drawable icon,Context context) {
		float scale = 1.0f;
		Bitmap backIcon = null;
		Bitmap iconBmp = null;
		int iconWidth;
		int iconHeight;
		if(icon instanceof StateListDrawable) {
			iconWidth = icon.getIntrinsicWidth();
			iconHeight = icon.getIntrinsicHeight();
		} else {
			iconBmp = ((BitmapDrawable)icon).getBitmap();
			iconWidth = iconBmp.getWidth();
			iconHeight = iconBmp.getHeight();
		}
		Bitmap maskBitmap = getDefaultIconMask(context);
		// getIconBackground runs twice here and reloads the drawable each time.
		if(getIconBackground(context) != null) {
			backIcon = getIconBackground(context);
		}
		int backDrawWidth;
		int backDrawHeight;
		if(backIcon != null) {
			backDrawWidth = backIcon.getWidth();
			backDrawHeight = backIcon.getHeight();
		} else {
			backDrawWidth = iconWidth;
			backDrawHeight = iconHeight;
		}
		int width = backDrawWidth;
		int height = backDrawHeight;
		if(icon instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable)icon;
			painter.setIntrinsicWidth(width);
			painter.setIntrinsicHeight(height);
		} else if(icon instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)icon;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if(bitmap.getDensity() == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
			}
		}
		if(width > 0 && height > 0) {
			// scale never moves from 1.0, so this branch is taken only when the background is
			// smaller than the icon. For example, a 72x72 background and a 96x64 icon give a ratio
			// of 1.5 and a height of 72/1.5 = 48.
			if(width < iconWidth || height < iconHeight || scale != 1.0f) {
				final float ratio = iconWidth / (float)iconHeight;
				if(iconWidth > iconHeight) {
					height = (int)(width / ratio);
				} else if(iconHeight > iconWidth) {
					width = (int)(height * ratio);
				}
				// A bitmap icon with a theme mask is always cut by create, whatever the sizes; the
				// canvas path handles every other case.
				if(iconBmp != null && maskBitmap != null) {
					Bitmap newBmp = create(context,iconBmp,backIcon,maskBitmap);
					icon = new FastBitmapDrawable(newBmp);
				} else {
					// The icon is drawn into the bitmap that createBitmap returns, which takes the
					// background's size when there is one. The icon is centred by offsets that
					// turn negative when it is larger, for example (72-96)/2 = -12, and its old
					// bounds are restored afterwards.
					final Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
					final Bitmap thumb = Bitmap.createBitmap (width,height,c);
					final Bitmap newBmp = createBitmap(thumb,backIcon);
					final Canvas canvas = sCanvas;

					canvas.setBitmap(newBmp);
					sOldBounds.set (icon.getBounds());
					final int offset = (width - iconWidth) / 2;
					final int offsetY = (height - iconHeight) / 2;
					icon.setBounds (offset,offsetY,offset + iconWidth,offsetY + iconHeight);
					icon.draw (canvas);
					icon.setBounds (sOldBounds);
					icon = new FastBitmapDrawable(newBmp);
				}
			} else if(iconWidth <= width && iconHeight <= height) {
				if(iconBmp != null && maskBitmap != null) {
					Bitmap newBmp = create(context,iconBmp,backIcon,maskBitmap);
					icon = new FastBitmapDrawable(newBmp);
				} else {
					final Bitmap.Config c = Bitmap.Config.ARGB_8888;
					final Bitmap thumb = Bitmap.createBitmap (backDrawWidth,backDrawHeight,c);
					final Bitmap newBmp = createBitmap(thumb,backIcon);
					final Canvas canvas = sCanvas;

					canvas.setBitmap(newBmp);
					sOldBounds.set (icon.getBounds());
					final int offset = (backDrawWidth - iconWidth) / 2;
					final int offsetY = (backDrawHeight - iconHeight) / 2;
					icon.setBounds (offset,offsetY,offset + iconWidth,offsetY + iconHeight);
					icon.draw (canvas);
					icon.setBounds (sOldBounds);
					icon = new FastBitmapDrawable(newBmp);
				}
			}
		}
		return icon;
	}

	/**
	 * Works like createIconThumbnail, but the target size is the system app_icon_size dimension
	 * less 3 pixels; for example, 72 px becomes 69.
	 */
	public static Drawable createAPPIconThumbnail (Drawable icon,Context context) {
		Bitmap backIcon = null;
		if(getIconBackground(context) != null) {
			backIcon = getIconBackground(context);
		}
		if(sIconWidth == -1) {
		}
		Bitmap maskBitmap = getDefaultIconMask(context);
		sIconWidth = (int)context.getResources().getDimension(android.R.dimen.app_icon_size) - 3;
		sIconHeight = (int)context.getResources().getDimension(android.R.dimen.app_icon_size) - 3;
		int backDrawWidth;
		int backDrawHeight;
		if(backIcon != null) {
			backDrawWidth = backIcon.getWidth();
			backDrawHeight = backIcon.getHeight();
		} else {
			backDrawWidth = sIconWidth;
			backDrawHeight = sIconHeight;
		}
		int width = sIconWidth;
		int height = sIconHeight;
		float scale = 1.0f;
		if(icon instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable)icon;
			painter.setIntrinsicWidth(width);
			painter.setIntrinsicHeight(height);
		} else if(icon instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)icon;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if(bitmap.getDensity() == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
			}
		}
		Bitmap iconBmp = null;
		int iconWidth;
		int iconHeight;
		if(icon instanceof StateListDrawable) {
			iconWidth = icon.getIntrinsicWidth();
			iconHeight = icon.getIntrinsicHeight();
		} else {
			iconBmp = ((BitmapDrawable)icon).getBitmap();
			iconWidth = iconBmp.getWidth();
			iconHeight = iconBmp.getHeight();
		}
		if(width > 0 && height > 0) {
			// The icon is larger than the target. Without a mask, it is drawn scaled into a
			// width-by-height box centred on the background; a background of 80 and a target of 69
			// give an offset of 5. The icon keeps those bounds after return.
			if(width < iconWidth || height < iconHeight || scale != 1.0f) {
				if(iconBmp != null && maskBitmap != null) {
					Bitmap newBmp = create(context,iconBmp,backIcon,maskBitmap);
					icon = new FastBitmapDrawable(newBmp);
				} else {
					final Bitmap.Config c = Bitmap.Config.ARGB_8888;
					final Bitmap thumb = Bitmap.createBitmap (backDrawWidth,backDrawHeight,c);
					final Bitmap newBmp = createBitmap(thumb,backIcon);
					final Canvas canvas = sCanvas;
					canvas.setBitmap(newBmp);
					sOldBounds.set (icon.getBounds());
					final int offset = (backDrawWidth - width) / 2;
					final int offsetY = (backDrawHeight - height) / 2;
					icon.setBounds (offset,offsetY,offset + width,offsetY + height);
					icon.draw (canvas);
					icon = new FastBitmapDrawable(newBmp);
				}
			} else if(iconWidth <= width && iconHeight <= height) {
				if(iconBmp != null && maskBitmap != null) {
					Bitmap newBmp = create(context,iconBmp,backIcon,maskBitmap);
					icon = new FastBitmapDrawable(newBmp);
				} else {
					final Bitmap.Config c = Bitmap.Config.ARGB_8888;
					final Bitmap thumb = Bitmap.createBitmap (backDrawWidth,backDrawHeight,c);
					final Bitmap newBmp = createBitmap(thumb,backIcon);
					final Canvas canvas = sCanvas;

					canvas.setBitmap(newBmp);
					sOldBounds.set (icon.getBounds());
					final int offset = (backDrawWidth - iconWidth) / 2;
					final int offsetY = (backDrawHeight - iconHeight) / 2;
					icon.setBounds (offset,offsetY,offset + iconWidth,offsetY + iconHeight);
					icon.draw (canvas);
					icon = new FastBitmapDrawable(newBmp);
				}
			}
		}
		return icon;
	}

	/**
	 * The output takes the watermark's size when the watermark has non-zero height, and src's size
	 * otherwise. The watermark is drawn first and src over it, both aligned at the top-left
	 * corner.
	 */
	private static Bitmap createBitmap(Bitmap src,Bitmap watermark) {
		if(src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = 0;
		int wh = 0;
		if(watermark != null) {
			ww = watermark.getWidth();
			wh = watermark.getHeight();
		}
		Bitmap newb = null;
		if(wh != 0 || wh != 0) {
			newb = Bitmap.createBitmap(ww,wh,Bitmap.Config.ARGB_8888);
		} else {
			newb = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		}
		Canvas cv = new Canvas(newb);
		// A failure while drawing the watermark is swallowed, so src is still drawn.
		try {
			cv.drawBitmap(watermark, 0, 0, null);
		} catch(Exception exp) {
		}
		cv.drawBitmap(src,0,0,null);
		cv.save( Canvas.ALL_SAVE_FLAG );
		cv.restore();
		return newb;
	}

	public static Bitmap getDefaultIconMask(Context context) {
		Bitmap bmp = null;
		Drawable maskDraw = null;
		IconUtil.checkThemeResources(context);
		int id = getcureResourceId(context, "jalmelio_mainmenu_icon_mask" ,"drawable");
		// -1 means no theme resources could be had, 0 that the theme has no mask.
		if(id > 0) {
			maskDraw = loadDrawable(context, cureThemeRes, id);
		}
		// Only a BitmapDrawable mask yields a bitmap. Any other type gives null, and callers then
		// skip masking.
		if(maskDraw != null) {
			try {
				bmp = ((BitmapDrawable)maskDraw).getBitmap();
			} catch(Exception exp) {
			}
		}
		return bmp;
	}

	/**
	 * Cuts the icon to the mask shape and draws the result over the background.
	 */
	private static Bitmap create(Context mContext,Bitmap btp,Bitmap back,Bitmap btp1) {
		int width = btp.getWidth();
		int height = btp.getHeight();
		int alpa,appaa,color,colordes;
		int width1 = btp1.getWidth();
		int height1 = btp1.getHeight();
		// The offsets centre the mask on the icon. A 96-pixel icon and a 72-pixel mask give ofx =
		// 12, so mask x maps to icon x + 12. The output has the mask's size.
		int ofx = (width - width1) / 2;
		int ofy = (height - height1) / 2;
		Bitmap b = Bitmap.createBitmap(width1,height1,Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height1; y++)
			for (int x = 0; x < width1; x++) {
				color = btp1.getPixel(x,y);
				// A mask pixel of 0 gives a transparent output pixel, and so does a mask pixel
				// that falls outside the icon.
				if(color != 0) {
					if(x + ofx >= 0 && y + ofy >= 0 && x + ofx < width && y + ofy < height) {
						colordes = btp.getPixel(x + ofx,y + ofy);
						appaa = color & 0xff000000;
						color = 0xffffff;
						alpa = colordes & color;
						// The icon pixel is copied as is when the mask pixel is fully opaque or
						// the icon's RGB is zero. Otherwise the mask's alpha replaces the icon's;
						// mask alpha 0x80 over icon 0xFF336699 gives 0x80336699.
						if((alpa == 0) || (appaa == 0xff000000)) {
							;
						} else {
							colordes = appaa | alpa;
						}
						b.setPixel(x,y,colordes);
					} else {
						b.setPixel(x,y,0);
					}
				} else {
					b.setPixel(x,y,color);
				}

			}
		return copyBitmap(mContext,b,back);
	}

	/**
	 * The output has the masked icon's size. The background is drawn beneath it at the origin and
	 * is cropped to that size.
	 */
	private static Bitmap copyBitmap(Context mContext,Bitmap b,Bitmap back) {
		Bitmap bb = Bitmap.createBitmap(b.getWidth(),b.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bb);
		if(back != null) {
			cv.drawBitmap(back,0,0,null);
		}
		cv.drawBitmap(b,0,0,null);
		cv.save();
		cv.restore();
		return bb;
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
	 * drawable reports itself opaque. The drawable's bounds are left at that size, and the first
	 * cast requires a BitmapDrawable.
	 */
	public static Bitmap drawableToBitmap(Drawable file) {
		BitmapDrawable bitmapDrawable = ((BitmapDrawable)file);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		int width = file.getIntrinsicWidth();
		int height = file.getIntrinsicHeight();
		Bitmap bitmap1 = Bitmap.createBitmap(width,height,file.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas (bitmap1);
		file.setBounds (0,0,width,height);
		file.draw (canvas);
		return bitmap1;
	}

	/**
	 * Builds a themed icon when the theme maps this activity to a drawable; otherwise the app's
	 * own icon goes through the same builder. Any exception falls back to the app icon run through
	 * createIconThumbnail.
	 */
	public static Drawable getJalmelioDrawableComposite(PackageManager mPackageManager, Context aiContext, ActivityInfo activityInfo) {
		try {
			String name = activityInfo.applicationInfo.packageName.toLowerCase() + "." + activityInfo.name.toLowerCase();
			final int id = getApplicationIconId(aiContext, name);
			int count = packagenames.size();
			if(cureThemeRes != null) {
				for(int i = 0; i < count; i++) {
					String iconname = packagenames.get(i).toLowerCase() + "." + activitynames.get(i).toLowerCase();
					String appname = appnames.get(i);
					if(name.equals(iconname)) {
						break;
					}
				}
				// -1 can't reach this test, because getApplicationIconId returns it only when the
				// cache is null. A non-zero id here is therefore a resolved theme id.
				if(id != 0) {
					Drawable appicon = getIconDrawable(aiContext, id);
					// Both the icon size and the output size come from the themed drawable's
					// intrinsic width.
					Drawable bdraw = new JalmelioIconDrawable.Builder()
						.setBackgroundDrawable(getThirdAppsBgDrawable(aiContext))
						.setMaskBitmap(getDefaultIconMask(aiContext)).setIconDrawable(appicon)
						.setIconSize(appicon.getIntrinsicWidth())
						.setOutSize(appicon.getIntrinsicWidth())
						.create();
					return bdraw;
				} else {
					return getAppDrawable(mPackageManager,aiContext,activityInfo);
				}
			} else {
				return getAppDrawable(mPackageManager,aiContext,activityInfo);
			}
		} catch(Exception exp) {
			Drawable defaultDrawable = activityInfo.loadIcon(mPackageManager);
			defaultDrawable = createIconThumbnail(defaultDrawable,aiContext);
			return defaultDrawable;
		}
	}

	/**
	 * Wraps the activity's own icon with the theme's background and mask. A null background or
	 * mask is passed on as is.
	 */
	private static Drawable getAppDrawable(PackageManager mPackageManager, Context aiContext, ActivityInfo activityInfo) {
		Drawable appicon = activityInfo.loadIcon(mPackageManager);
		Drawable d = new JalmelioIconDrawable.Builder()
			.setBackgroundDrawable(getThirdAppsBgDrawable(aiContext))
			.setMaskBitmap(getDefaultIconMask(aiContext)).setIconDrawable(appicon)
			.setIconSize(appicon.getIntrinsicWidth())
			.setOutSize(appicon.getIntrinsicWidth())
			.create();
		return d;
	}
	/**
	 * Makes the same test as checkApkInstall for any named package; a null or empty name gives
	 * false.
	 */
	public static boolean checkApkExist(Context acontext, String packageName) {
		boolean InstallApk = false;
		if(packageName != null && !"".equals(packageName)) {
			try {
				PackageManager pm = acontext.getPackageManager();
				pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				InstallApk = true;
			} catch(PackageManager.NameNotFoundException e) {
				InstallApk = false;
			}
		} else {
			InstallApk = false;
		}
		return InstallApk;
	}

	/**
	 * Returns null unless the theme is applied and supplies this drawable.
	 */
	public static Drawable getMainmenuViewDrawable(Context context) {
		int id = getcureResourceId(context, "jalmelio_mainmenu_home" ,"drawable");
		Drawable drawable = null;
		try {
			drawable = loadDrawable(context, cureThemeRes, id);
		} catch(Exception exp) {
		}
		return drawable;
	}
}
