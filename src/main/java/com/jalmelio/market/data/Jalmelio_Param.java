/*
 * Shared constants and static helpers for a theme market. They cover request endpoints and storage
 * folders, listing and ordering downloaded theme APKs, checking free external space, and building
 * request URLs. They also read and write several SharedPreferences files that record the selected
 * and current home launcher, cached JSON, a user pattern and a version flag. The URL builders
 * concatenate a base URL that already carries a query with a device-information string whose every
 * parameter begins with "&". Preference setters and getters reopen each file by name on every
 * call, so file names and keys must match exactly between a writer and its reader.
 */
package com.jalmelio.market.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.util.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Jalmelio_Param {

	/**
	 * Returned by getAvailableExternalMemorySize when storage is not mounted; being negative, it
	 * always fails the free-space threshold in AvailableMemory.
	 */
	public static final int ERROR = -1; // 出错
	/**
	 * Minimum free external space for AvailableMemory: 1024 * 1024 * 5 = 5,242,880 bytes.
	 */
	public static final long JALMELIO_SD_SIZE_INFO = 1024 * 1024 * 5;
	/**
	 * Not final: the fallback path of getSpecialURL overwrites it with the channel URL plus
	 * appended parameters, so its value depends on the last such call.
	 */
	public static String JALMELIO_TYPE_LIST_URL_SPECIAL = "http://admin.test.example/android_api.php?do=Topic.List";
	public static final String JALMELIO_TYPE_LIST_URL = "http://10.0.0.241:8080/admin/jsonfile.json";
	public static final String JALMELIO_TYPE_LIST_URL_TEST = "http://api.example/android/st/";
	/**
	 * Base for getHomeURL and getHomeURLToCategory; it already ends in a query, so everything
	 * appended to it must start with "&".
	 */
	public static final String JALMELIO_ONLINE_MAIN_URL = "http://api.example/android/api.php?do=Main";
	/**
	 * Both start as null, and nothing in this class assigns them.
	 */
	public static String  JALMELIO_TYPE_UPDATE = null;
	public static String JALMELIO_DOWNLOAD_HOMES = null;
	public static final String apkHomeName = "comHome";
	public static final String apkUpdateName = "jalmelioMarket";
	/**
	 * Status codes stored under the "isinstalledTag" key by the preference setters below; all
	 * differ from the default 0 that the status getters return when nothing is stored.
	 */
	public static final int iscurrentHomeisok = 0x2000;
	public static final int isSelectInstalledThisHome = 0x2001;
	public static final int isInstalledNoSelectHome = 0x2002;
	public static final int isInstalledNoDownLoadtHome = 0x2003;
	public static final String defaultHomePackageName = "com.android.aimoxiu";
	public static final String defaultHomeMain = "com.android.aimoxiu.Launcher";
	public static final String JALMELIO_TYPE_FeedBack = "http://www.example/android/st/?do=steward.cmt";
	public static final String JALMELIO_TYPE_STATISTIC = "http://203.0.113.10:8090/obtain";
	/**
	 * Built once, at class initialisation, from the external storage directory; the trailing slash
	 * lets callers append file names directly.
	 */
	public static final String JALMELIO_FOLDER_THEME = Environment
			.getExternalStorageDirectory()
			.toString()
	+ "/jalmelio/themes/";

	public static final String JALMELIO_FOLDER_THEME_PIC = Environment
			.getExternalStorageDirectory()
			.toString()
			+ "/jalmelio/pic/";
	public static final String JALMELIO_MARKET_UNPDATE = Environment
			.getExternalStorageDirectory()
			.toString()
			+ "/jalmelio/update/";

	public static final String JALMELIO_NOTIFICATION_PULLURL = "http://admin.test.example/android_api.php?do=Topic.Notice";
	// 是不是可以获取实时icon，true显示实时icon，false显示双色icon
	public static final boolean isloadicon = true;

	public static final String JALMELIO_THEME_INSTALL_PATH = "/system/app";
	public static final String JALMELIO_THEME_PACKNAME = "aimoxiu.theme.";

	public static int localVersion = 0;
	public static Boolean isFirstTimeStartapp=true;
	/**
	 * Lists the .apk files in the theme folder, deletes any of length zero, then lists again so
	 * the result omits the deleted files. listFiles returns null when the folder is missing, so
	 * the result can be null.
	 */
	public static File[] getFilterJalmelioTheme() {
		File[] file = new File(JALMELIO_FOLDER_THEME).listFiles(JALMELIO_THEME_FILTER);
		if (file!=null && file.length > 0 ) {
			for(File f:file){
				// The delete result is ignored; a zero-length file that cannot be deleted shows up
				// again in the second listing.
				if(f.length() == 0){
					f.delete();
				}
			}
		}
		return new File(JALMELIO_FOLDER_THEME).listFiles(JALMELIO_THEME_FILTER);
	}
	
	/**
	 * Tests only the name, so a directory named "x.apk" is accepted; the match is case-sensitive,
	 * so "x.APK" is rejected.
	 */
	public final static FileFilter JALMELIO_THEME_FILTER = new FileFilter() {
		public boolean accept(File file) {
			String tmp = file.getName();
			// The lazy prefix plus the anchored literal ".apk" makes this equivalent to the name
			// ending in ".apk".
			if (tmp.matches("^.*?\\.(apk)$")) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Bubble sort in place, newest modification time first; it returns the same array it was
	 * given. Equal times are never swapped, so their order is kept, and an empty array comes back
	 * unchanged.
	 */
	public static File[] sort(File[] files) {
		// 冒泡排序，按修改时间由新到旧
		for (int i = 0; i < files.length; i++) {
			// Each pass carries the newest remaining file from the end down to index i. Example
			// with times [1,3,2]: pass 0 leaves [3,1,2]; pass 1 swaps 2 past 1, giving [3,2,1].
			for (int j = files.length - 1; j > i; j--) {
				boolean condition = (files[j].lastModified() > files[j - 1]
						.lastModified()) ? true : false;

				if (condition) {
					// 交换
					File temp;
					temp = files[j];
					files[j] = files[j - 1];
					files[j - 1] = temp;
				}
			}
		}
		return files;
	}
	
	// 判断有无足够空间下载
	public static boolean AvailableMemory() {
		// True only when at least 5,242,880 bytes are free; unmounted storage yields -1 and
		// therefore false.
		if (getAvailableExternalMemorySize() >= JALMELIO_SD_SIZE_INFO) {
			return true;
		}
		return false;
	}

	// 获取剩余空间容量
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Both values are widened to long before multiplying, so large cards don't overflow
			// int: 4096 * 1,000,000 = 4,096,000,000 exceeds the int range.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	// 读取当前locale的语言
	public static String getLocaleLanguage(Context context) {
		// Ignores the context and uses the JVM default locale, for example "zh-CN"; a locale with
		// no country gives a trailing hyphen, such as "en-".
		Locale local = Locale.getDefault();
		return String.format("%s-%s", local.getLanguage(), local.getCountry());
	}

	// 自定义Toast
	public static void infoToast(Context context, String info, int mGravity,
			int imageId, int x, int y) {
		Toast toast = new Toast(context);
		// The toast's view is a centred horizontal layout with the caller's background resource,
		// holding green 14sp text.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(imageId);

		TextView textView = new TextView(context);
		textView.setText(info);
		textView.setTextColor(Color.argb(255, 71, 155, 7));
		textView.setTextSize(14);

		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		toast.setView(layout);
		// Gravity and the x and y offsets come straight from the caller.
		toast.setGravity(mGravity, x, y);
		toast.setDuration(1500);
		toast.show();
	}

	/**
	 * Reads every line with the platform default charset and appends "\n" after each, so non-empty
	 * output always ends in a newline and "\r\n" endings become "\n". On IOException it returns
	 * whatever was read before the failure.
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			// The stream is closed only when reading finishes without an exception.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String setReplace(String str) {
		// Only spaces are escaped, so "2.3 x" becomes "2.3%20x"; other reserved characters pass
		// through unchanged.
		String str_replace = str.replace(" ", "%20");
		return str_replace;

	}

	/**
	 * Plain concatenation of the base, device information and home selection; the context is not
	 * used. getHomeURLToCategory below builds the identical string.
	 */
	public static String getHomeURL(Context mContext,String mobileInformation,String selectHome){
		String mlog_Request_Interface_Url_Main = Jalmelio_Param.JALMELIO_ONLINE_MAIN_URL + mobileInformation + selectHome;
		Log.d("New", "------ getHomeURL ====== " + mlog_Request_Interface_Url_Main);
		return mlog_Request_Interface_Url_Main ;
	}
	public static String getHomeURLToCategory(Context mContext,String mobileInformation,String selectHome){
		String mlog_Request_Interface_Url_Main = Jalmelio_Param.JALMELIO_ONLINE_MAIN_URL + mobileInformation + selectHome;
		Log.d("New", "------ getHomeURL ====== " + mlog_Request_Interface_Url_Main);
		return mlog_Request_Interface_Url_Main ;
	}
	/**
	 * When fromtag is 1 and Settings.SpecialMessageToSpecialUrl is set, that URL is used directly.
	 * Otherwise the URL of the "topic" channel is taken from the online channel map or, if the map
	 * is empty, from freshly parsed channel JSON. The device parameters are then appended, and the
	 * result is also written back into JALMELIO_TYPE_LIST_URL_SPECIAL.
	 */
	public static String getSpecialURL(Context mContext,String mobileInformation,String selectHome,int fromtag) throws Exception{
		
		String mlog_Request_Interface_Url_Main;
		if (fromtag ==1 && Settings.SpecialMessageToSpecialUrl != null) {
			mlog_Request_Interface_Url_Main= Settings.SpecialMessageToSpecialUrl  + mobileInformation + selectHome;
		}else{
				// getChanelByTag(3) always yields "topic".
				String stringtag = getChanelByTag(3);
				HashMap<String, HashMap<String, String>> typelistchannel = ActivityMarket_main.getOnLineListToOrder();
				if (typelistchannel !=null && typelistchannel.size()>0) {
					// A map without a "topic" entry gives a null specialMap, and the resulting
					// exception is caught here, so callers must handle a null result.
					try {
						Map<String, String> specialMap = typelistchannel.get(stringtag);
						JALMELIO_TYPE_LIST_URL_SPECIAL = specialMap.get("url");
					} catch (Exception e) {
						return null;
					}
				}else{
					// This branch has no catch, so a failed JSON fetch or a missing "topic" entry
					// leaves the method as an exception, which is why it declares throws
					// Exception.
					String selectHomeTag = "&home=" + ActivityMarket_main.OnlineThemeByHomeTag;
					Map<String, String> specialMap = JsonUtils.getChannelsByJosn(mContext, Jalmelio_Param.getHomeURL(mContext,ActivityMarket_main.mobiledata,selectHomeTag)).get(stringtag);
					JALMELIO_TYPE_LIST_URL_SPECIAL = specialMap.get("url");
				}
				
				mlog_Request_Interface_Url_Main = JALMELIO_TYPE_LIST_URL_SPECIAL + mobileInformation + selectHome;
				// Later readers of the field see the full request URL, parameters included.
				JALMELIO_TYPE_LIST_URL_SPECIAL = mlog_Request_Interface_Url_Main;
		}
		
		Log.d("New", "------ getHomeURL ====== " + mlog_Request_Interface_Url_Main);
		return mlog_Request_Interface_Url_Main ;
	}
	public static String getUserInformation(Context mContext,String openString,String mobileInformation){
		String  mlChild=mContext.getResources().getString(R.string.theme_manager_child);
		
		// Statistics request: base, then the device parameters, then chlId from a string resource,
		// then open_count.
		String mlog_Request_Interface_Url = Jalmelio_Param.JALMELIO_TYPE_STATISTIC +mobileInformation+"&chlId="+mlChild+"&open_count="+openString;
		Debug.i("weiwei",">>>>>>>>>>>>>>>>>>>>moblieInformation>>>>>>>>>>>>> ==="+mlog_Request_Interface_Url);
		return mlog_Request_Interface_Url;
	}
	public static String getUrlAddInformation(Context mContext,String requestUrl, String parainfo) {
		String mlchild=mContext.getResources().getString(R.string.theme_manager_child);
		// getMobileInformation casts the context to Activity, so this method needs an Activity
		// context too. The result is ordered requestUrl, parainfo, device parameters, then chlId.
		String mobileinfo=getMobileInformation(mContext)+"&chlId="+mlchild;
		String mlog_Request_Interface_Url=requestUrl+parainfo+mobileinfo;
		return mlog_Request_Interface_Url;
	}
	/**
	 * Builds the "&"-prefixed device query string. The context must be an Activity, because the
	 * window manager is obtained through a cast; from a Service, use
	 * getMobileInformationByService.
	 */
	public static String getMobileInformation(Context mContext) {
		int width, height;
		String ver = null;
		String dpi = null;
		String imsi = null;
		String imei = null;
		String model = null;
		String release = null;
		SharedPreferences settings = null;
		try {
			settings = mContext.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// When the key is unset, a fixed launcher package name is used as the default.
		String curhome = settings.getString("current_home_package_name",
				"com.android.adwlauncher");
		WindowManager windowManagerNet = ((Activity) mContext).getWindowManager();
		Display displayNet = windowManagerNet.getDefaultDisplay();
		width = displayNet.getWidth();
		height = displayNet.getHeight();
		// Despite its name, dpi holds the pixel size as width$height, for example 480$800.
		dpi = String.valueOf(width) + "$" + String.valueOf(height);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A null subscriber ID is concatenated as the text "null".
		imsi = tm.getSubscriberId(); // IMSI
		imei = tm.getDeviceId(); // IMEI
		if (imei == null) {
			long aa = (long) Math.pow(10, 14);
			Random random = new Random();
			imei = aa + (long) (random.nextDouble() * aa) + "";
		}
		model = android.os.Build.MODEL;
		release = android.os.Build.VERSION.RELEASE;
		// The release string only has spaces replaced with %20, while the model is fully
		// URL-encoded below, where a space becomes "+".
		String release1 = Jalmelio_Param.setReplace(release);
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			// If the package lookup fails, ver stays null and is sent as "ver=null".
			ver = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String child = mContext.getResources().getString(
				R.string.theme_manager_child);
		String mmodel = null;
		try {
			mmodel = URLEncoder.encode(model, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Parameter order is model, dpi, ver, imsi, imei, release, child, curhome; each starts
		// with "&", so the string can follow a base URL that already has "?".
		String moblieInformation = "&model=" + mmodel
				+ "&dpi=" + dpi + "&ver=" + ver
				+ "&imsi=" + imsi + "&imei=" + imei
				+ "&release=" + release1
				+ "&child=" + child
				+ "&curhome=" + curhome;
				
		return moblieInformation;
	}
	/**
	 * Produces the same format as getMobileInformation, but takes the display from WINDOW_SERVICE,
	 * so it works from a Service without an Activity.
	 */
	public static String getMobileInformationByService(Service mservice) {
		int width, height;
		String ver = null;
		String dpi = null;
		String imsi = null;
		String imei = null;
		String model = null;
		String release = null;
		SharedPreferences settings = null;
		try {
			settings = mservice.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String curhome = settings.getString("current_home_package_name",
				"com.android.adwlauncher");
		WindowManager mwm = (WindowManager) mservice.getSystemService(Context.WINDOW_SERVICE);
		Display display = mwm.getDefaultDisplay(); 
		// The metrics are filled in but not used; width and height are read from the display
		// directly.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		width = display.getWidth();
        height = display.getHeight();
		dpi = String.valueOf(width) + "$" + String.valueOf(height);
		TelephonyManager tm = (TelephonyManager) mservice.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId(); // IMSI
		imei = tm.getDeviceId(); // IMEI
		if (imei == null) {
			long aa = (long) Math.pow(10, 14);
			Random random = new Random();
			imei = aa + (long) (random.nextDouble() * aa) + "";
		}
		model = android.os.Build.MODEL;
		release = android.os.Build.VERSION.RELEASE;
		String release1 = Jalmelio_Param.setReplace(release);
		try {
			PackageManager manager = mservice.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mservice.getPackageName(), 0);
			ver = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String child = mservice.getResources().getString(
				R.string.theme_manager_child);
		String mmodel = null;
		try {
			mmodel = URLEncoder.encode(model, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String moblieInformation = "&model=" + mmodel
				+ "&dpi=" + dpi + "&ver=" + ver
				+ "&imsi=" + imsi + "&imei=" + imei
				+ "&release=" + release1
				+ "&child=" + child
				+ "&curhome=" + curhome;
				
		return moblieInformation;
	}
	/**
	 * Star-separated variant: it uses versionCode instead of versionName, escapes the model with
	 * setReplace instead of URLEncoder, and omits child. Example shape:
	 * "Model%20X*480$800*12*null*<imei>*4.0.3*<curhome>".
	 */
	public static String getMobileInformationToString(Context mContext) {
		int width, height;
		int ver = 0;
		String dpi = null;
		String imsi = null;
		String imei = null;
		String model = null;
		String release = null;
		SharedPreferences settings = null;
		try {
			settings = mContext.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String curhome = settings.getString("current_home_package_name",
				"com.android.adwlauncher");
		WindowManager windowManagerNet = ((Activity) mContext).getWindowManager();
		Display displayNet = windowManagerNet.getDefaultDisplay();
		width = displayNet.getWidth();
		height = displayNet.getHeight();
		dpi = String.valueOf(width) + "$" + String.valueOf(height);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId(); // IMSI
		imei = tm.getDeviceId(); // IMEI
		if (imei == null) {
			long aa = (long) Math.pow(10, 14);
			Random random = new Random();
			imei = aa + (long) (random.nextDouble() * aa) + "";
		}
		model = android.os.Build.MODEL;
		String model1 = Jalmelio_Param.setReplace(model);
		release = android.os.Build.VERSION.RELEASE;
		String release1 = Jalmelio_Param.setReplace(release);
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			// ver stays 0 if the package lookup fails.
			ver = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String moblieInformation = model1 + "*"
								+ dpi + "*" 
								+ String.valueOf(ver) + "*" 
								+ imsi + "*"
								+ imei + "*" 
								+ release1 + "*" 
								+ curhome;
				
		return moblieInformation;
	}

	/**
	 * Reads "current_market_home_package_name", the key setRememberCurrentHome writes, not the
	 * "current_home_package_name" key the device-information builders read; returns an empty
	 * string when unset.
	 */
	public static String getCurrentHomePackageName(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeInformation = settings.getString(
				"current_market_home_package_name", "");
		return timeInformation;
	}

	/**
	 * No setter in this class writes "current_home_activity_name"; an empty string comes back when
	 * it is unset.
	 */
	public static String getCurrentHomeMainName(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeInformation = settings.getString(
				"current_home_activity_name", "");
		return timeInformation;
	}

	/**
	 * Returns the package name stored by setRememberApplyHome or setCurrentAsSelectHome, or an
	 * empty string when none is stored.
	 */
	public static String getSelectHomePackageName(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeInformation = settings.getString(
				"select_home_package_name", "");
		return timeInformation;
	}

	public static String getApplyHomeMainName(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeInformation = settings.getString(
				"select_home_activity_name", "");
		return timeInformation;
	}

	/**
	 * Reads the same "isinstalledTag" key, with the same default 0, as getCurrentHomeStatus, so
	 * the two always return the same value.
	 */
	public static int getApplyHomeStatus(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int applyHomeStatus = settings.getInt("isinstalledTag",
				0);
		return applyHomeStatus;
	}
	
	/**
	 * Writes the status under both "isinstalledTag" and "iscurentHomeok"; only the first is read
	 * back in this class.
	 */
	public static void setApplyHomeStatus(Context context,int status) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit writes synchronously and returns a success flag, which is ignored here.
		settings.edit()
				.putInt("isinstalledTag", status).putInt("iscurentHomeok", status)
				.commit();
	}
	public static int getCurrentHomeStatus(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int applyHomeStatus = settings.getInt("isinstalledTag",
				0);
		return applyHomeStatus;
	}

	/**
	 * Records the selected home package, its activity and the status in one commit, so all four
	 * values change together.
	 */
	public static void setRememberApplyHome(Context context,
			String applyHomePackageName, String applyHomeMainName, int isinstalledTag) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("select_home_package_name", applyHomePackageName)
				.putString("select_home_activity_name",
						applyHomeMainName).putInt("isinstalledTag", isinstalledTag).putInt("iscurentHomeok", isinstalledTag)
				.commit();
	}
	/**
	 * Like setRememberApplyHome, but it also stores the package as "onlineThemeHome" and leaves
	 * "iscurentHomeok" untouched.
	 */
	public static void setCurrentAsSelectHome(Context context,
			String applyHomePackageName, String applyHomeMainName, int isinstalledTag) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("select_home_package_name", applyHomePackageName)
				.putString("select_home_activity_name",
						applyHomeMainName)
				.putString("onlineThemeHome", applyHomePackageName)
				.putInt("isinstalledTag", isinstalledTag)
				.commit();
	}
	
	/**
	 * Stores the current home under the current_market_* keys. "isinstalledTag" is shared with the
	 * selection setters, so whichever setter ran last decides the status the getters return.
	 */
	public static void setRememberCurrentHome(Context context,
			String applyHomePackageName, String applyHomeMainName, int isinstalledTag) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("current_market_home_package_name", applyHomePackageName)
				.putString("current_market_home_activity_name",
						applyHomeMainName).putInt("isinstalledTag", isinstalledTag)
				.commit();
	}

	/**
	 * The home-list JSON lives in its own preference file; the getter below returns an empty
	 * string until this setter has run.
	 */
	public static void setCurrentCooperHomesJson(Context context,
			String heZuoHomeJSON) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_cooper_homes",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("jalmelio_cooper_homesjson", heZuoHomeJSON).commit();
	}
	public static String getCurrentCooperHomesJson(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_cooper_homes",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings.getString("jalmelio_cooper_homesjson",
				"");
	}
	/**
	 * The user pattern is kept in a separate file, "jalmelio_user_setinformation", and reads back
	 * as an empty string when unset.
	 */
	public static void setCurrentUserPattern(Context context,
			String userPattern) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_user_setinformation",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("jalmelio_user_pattern", userPattern).commit();
	}
	public static String getCurrentUserPattern(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_user_setinformation",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings.getString("jalmelio_user_pattern",
				"");
	}
	/**
	 * Build.VERSION.SDK is a string and is parsed to an int. Above 7, killBackgroundProcesses is
	 * called through reflection; otherwise restartPackage is used. Any failure, such as a missing
	 * method or a denied permission, is logged and swallowed.
	 */
	public static void killProssByPackage(Context context,String mpackagename) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			if (Integer.parseInt(Build.VERSION.SDK) > 7) {
				Method mKillBackgroundProcesses = ActivityManager.class
						.getDeclaredMethod("killBackgroundProcesses",
								String.class);
				mKillBackgroundProcesses.invoke(activityManager, mpackagename);
			} else {
				activityManager.restartPackage(mpackagename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored in "jalmelio_setting_param"; the getter below returns 0 when no value is stored.
	 */
	public static void setCurrentMaybeNewVesiton(Context context,int NewVesiton) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_setting_param",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putInt("jalmelio_maybe_newvisition", NewVesiton).commit();
	}
	
	public static int getCurrentMaybeNewVesiton(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_setting_param",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings.getInt("jalmelio_maybe_newvisition",
				0);
	}
	
	/**
	 * The main JSON is cached in the same file as the version flag and reads back as an empty
	 * string when unset.
	 */
	public static void setCurrentMainJson(Context context,String mainjson) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_setting_param",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		settings.edit()
				.putString("jalmelio_mainjson", mainjson).commit();
	}
	public static String getCurrentMainJson(Context context) {
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences(
					"jalmelio_setting_param",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings.getString("jalmelio_mainjson",
				"");
	}
	/**
	 * Maps 0 to "newest", 1 to "hot", 2 and 3 to "topic", and every other value, negatives
	 * included, to "hot".
	 */
	public static String getChanelByTag(int tag){
		String stringtag;
		switch (tag) {
		case 0:
			stringtag = "newest";
			break;
		case 1:
			stringtag = "hot";
			break;
		case 2:
		case 3:
			stringtag = "topic";
			break;
		default:
			stringtag = "hot";
			break;
		}
		return stringtag;
	}
}
