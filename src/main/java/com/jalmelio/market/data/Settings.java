/*
 * Static, app-wide helpers and shared values for the market screens. initSetting stores a Context
 * in mContext, and the toast, installed-version, preference and category-fetch methods all read
 * that field, so initSetting must run before any of them. The network helpers query
 * ConnectivityManager and TelephonyManager, and checkSetNetWork turns an offline result into a
 * dialog that leads to the system settings. Category data for the online list is kept in a static
 * list that loads from the home URL the first time it is needed, and setOnlinelist_category can
 * replace it. The int constants serve as request, intent and message codes that other screens
 * share.
 */
package com.jalmelio.market.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.http.Tool;
import com.jalmelio.market.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: Settings.java
 * @Description: 设置
 * 
 */
public class Settings {
	public static String PACKAGE_NAME = "com.jalmelio.market";
	/**
	 * Set only by initSetting and null until then. Every helper here that calls through it needs
	 * initSetting to have run first.
	 */
	public static Context mContext = null;
	public static String ThemeChild = "";
	public static String verName = null;
	public static String httpUrl = "http://www.market.example/";
	/**
	 * Build.VERSION.SDK is the API level as a string, read once when the class loads.
	 */
	public static String OSVersion = android.os.Build.VERSION.SDK;
	public static String Model = android.os.Build.MODEL;
	public static String phoneid;

	public static final int SpecialMessageToSpecialCopareTag = 0x3002;
	public static final int specialtag = 0x3001;

	public static String sessionStr = null;
	/**
	 * Vertical offset used by toast. With Gravity.CENTER, the value -40 places the toast 40 pixels
	 * above the centre of the screen.
	 */
	public static int toastYOffset = -40;

	public static int listShowingNumber = 0;

	// 请求时的参数
	public final static int TYPE_FAVOURITE = 0x100;// 熊猫在线下载

	public final static int intent_fags_local = 0x1001;// 本地
	public final static int intent_fags_online = 0x1002;// 在线
	public final static int intent_from_home = 0x1003;// pagehome（PageHome）
														// ----->OnLineListNew
														// 标签
	public final static int intent_online_uito_home = 0x1004;// OnLineList
																// ----->
																// GridViewOnline
																// 主题列表
	public final static int intent_online_uito_order = 0x1005;// PageOrder----->
																// GridViewOnline
																// 主题列表
	public final static int intent_fags_nofication = 0x1006;// //NewOnLineList
															// ----->
															// listview（xxx专辑）
															// 或者 GridViewOnline
															// (xxx主题) 通过通知传入参数
	public final static int intent_fags_categoryTolistGridview = 0x1011;// OnLineListNew
																		// ---->GridViewOnline

	public final static int intent_from_special = 0x1104;// unionHome（PageHome）
															// ----->
															// SpecialColumnList

	public static int SpecialMessageToSpecialTag = 0;
	public static int SpecialMessageToSpecialId = -1;
	public static String SpecialMessageToSpecialUrl = null;

	// OnLineListNew
	public final static int FROM_ORDER_HOT = 0x1;
	public final static int FROM_ORDER_NEW = 0x2;
	public final static int FROM_ORDER_RECOMMEND = 0x03;
	/**
	 * Category cache indexed by the typetag given to getOnlinelist_category. It is filled lazily
	 * there or set directly through setOnlinelist_category.
	 */
	private static List<Map<String, String>> onlinelist_category = new ArrayList<Map<String, String>>();
	// GridViewOnline
	public static final int category_tag = 0x60001;
	public final static int special_tag = 0x70001;
	// GridViewOnline navi change
	public final static int GET_GRIDVIEW_LIST_HTTPERR = 0x108;
	public final static int GET_GRIDVIEW_LIST_HTTPOK = 0x109;
	public final static int GET_GRIDVIEW_LIST_NEXTHTTPERR = 0x122;
	public final static int GET_GRIDVIEW_LIST_NEXTHTTPOK = 0x121;
	public final static int GET_GRIDVIEW_LIST_NOSDK = 0x110;
	public final static int GET_GRIDVIEW_LIST_SERVICE_ERR = 0x111;

	public final static int GET_GRIDVIEW_LIST_HTTPSERVERERR = 0x130;

	/**
	 * Call this once before the context-based helpers. It also makes sure the theme picture folder
	 * exists and loads the localized ThemeChild string.
	 */
	public static void initSetting(Context context) {
		mContext = context;
		Tool.createdir(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
		ThemeChild = mContext.getResources().getString(
				R.string.theme_manager_child);
	}

	/*
	 * 获取网络连接状态
	 */
	public static boolean getNetworkConnectionStatus(Context context) {
		// The first three checks return false if either system service is missing or if no network
		// is active.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return false;
			}

			// On wifi the mobile data state does not matter. Otherwise true only when it is
			// CONNECTED or DISCONNECTED; the CONNECTING and SUSPENDED states report offline.
			return info.getType() == ConnectivityManager.TYPE_WIFI
					|| (tm.getDataState() == TelephonyManager.DATA_CONNECTED || tm
					.getDataState() == TelephonyManager.DATA_DISCONNECTED)
					&& info != null;
		}
	}

	/**
	 * wifi
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean getNetStateWifi(Context context) {
		// Looks only at the Wi-Fi network's state. It returns false while Wi-Fi is connecting or
		// disconnected, even when mobile data is up.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi2 = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == wifi2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFirstCreate(Context context) {
		// Reads the flag from the SAVESTATUS preferences file. The flag is true until
		// setisFirstCreate stores false.
		SharedPreferences settings = context.getSharedPreferences(SAVESTATUS,
				Context.MODE_PRIVATE);
		return settings.getBoolean("isTheFirstCreate", true);
	}

	public static void setisFirstCreate(Context context, Boolean isFirstCreate) {
		SharedPreferences share = context.getSharedPreferences(SAVESTATUS,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the next isFirstCreate call already sees the new value.
		share.edit().putBoolean("isTheFirstCreate", isFirstCreate).commit();
	}

	/**
	 * 用于记录应用第一次运行的SharedPreferences
	 */
	private static String SAVESTATUS = "jalmelio_shop_tags";
	/*
	 * 用于获取已经安装应用的版本号，如果没有安装则返回null
	 */

	public static String getInstalledVersion(String package_name) {
		// Walks the installed packages in order and stops at the first one whose package name
		// matches. The result is versionCode as a decimal string, so code 42 gives "42", or null
		// when no package matches.
		String installedversion = null;
		// PackageManager封装了对应用的查询等方法
		List<PackageInfo> packs = mContext.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			String str_packagename = p.applicationInfo.packageName;
			if (str_packagename.equals(package_name)) {
				installedversion = Integer.valueOf(p.versionCode).toString();
				break;
			}
		}
		return installedversion;
	}

	/*
	 * 弹出提示信息
	 */
	public static void toast(String s) {
		Toast t = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, toastYOffset);
		t.show();
	}

	public static void toastAtBottom(String s) {
		Toast t = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
		// Gravity.CENTER with zero offsets puts this toast at the exact centre of the screen,
		// lower than where toast places its own.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/*
	 * 获取是否在非WIFI环境下下载预览图
	 */
	public static boolean isDownloadIcon() {
		// This getter and the two below read the preferences file named by PACKAGE_NAME. They
		// default to true when the key was never written.
		SharedPreferences settings = mContext.getSharedPreferences(
				PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("isDownloadIcon", true);
	}

	/*
	 * 获取是否提示升级
	 */
	public static boolean isWarningWhenUpate() {
		SharedPreferences settings = mContext.getSharedPreferences(
				PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("isWarningWhenUpate", true);
	}

	/*
	 * 获取是否打开动画
	 */
	public static boolean isOpenAnim() {
		SharedPreferences settings = mContext.getSharedPreferences(
				PACKAGE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("isOpenAnim", true);
	}

	/**
	 * 选取符合条件的theme（）
	 * 
	 * @param context
	 * @param ordertag
	 * @return
	 */
	public static Map<String, String> getCategoryUrl(Context context,
			String ordertag) {
		// Looks up the entry for ordertag in the channel map, keyed by order tag.
		HashMap<String, HashMap<String, String>> typelist = new HashMap<String, HashMap<String, String>>();
		Map<String, String> special = new HashMap<String, String>();
		try {
			// Uses the order list that ActivityMarket_main already holds and fetches from the
			// network only when that list is empty. The fetched map stays in this local variable,
			// so every call made while the list is empty fetches again.
			typelist = ActivityMarket_main.getOnLineListToOrder();
			if (typelist.size() == 0) {
				// Example: if OnlineThemeByHomeTag is 3, the suffix is "&home=3", and it is
				// appended through getHomeURL.
				String selectHomeTag = "&home="
						+ ActivityMarket_main.OnlineThemeByHomeTag;
				typelist = JsonUtils.getChannelsByJosn(context,
						Jalmelio_Param.getHomeURL(mContext,
								ActivityMarket_main.mobiledata, selectHomeTag));
				Debug.i(
						"New",
						"2>>>>>>>>>>===="
								+ "................"
								+ Jalmelio_Param.getHomeURL(mContext,
										ActivityMarket_main.mobiledata,
										selectHomeTag));
			}

			// HashMap.get yields null for an unknown ordertag. If any step above throws, the empty
			// map created at the start is returned.
			special = typelist.get(ordertag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return special;
	}

	public static Map<String, String> getOnlinelist_category(Context context,
			int typetag) {
		// Returns the category map at position typetag, or an empty map when that position is not
		// cached.
		Map<String, String> special = new HashMap<String, String>();
		if (onlinelist_category != null) {
			// Loads only while the cache is empty. A fetch that throws leaves the cache empty, so
			// the next call tries again. If getCategoryByJson returns null, both null checks then
			// skip loading and lookup on every later call.
			if (onlinelist_category.size() == 0) {
				String selectHomeTag = "&home="
						+ ActivityMarket_main.OnlineThemeByHomeTag;
				try {
					onlinelist_category = JsonUtils.getCategoryByJson(context,
							Jalmelio_Param.getHomeURL(mContext,
									ActivityMarket_main.mobiledata,
									selectHomeTag));
					Debug.i("momiu",
							"onlinelist_category&&&&&&&&&&&&&&&&"
									+ onlinelist_category.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (onlinelist_category != null) {
			// Example: with 5 cached categories, typetag 4 returns the fifth map and typetag 5
			// returns an empty map. typetag must not be negative.
			if (onlinelist_category.size() > typetag) {
				if(onlinelist_category.size()!=0){
				special = onlinelist_category.get(typetag);}
			}

		}

		return special;
	}

	public static void setOnlinelist_category(
			List<Map<String, String>> onlinelist_category) {
		// Replaces the cache as a whole. Passing an empty list makes the next
		// getOnlinelist_category call fetch again.
		Settings.onlinelist_category = onlinelist_category;
	}

	/**
	 * 获得设备分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getDisplayMetrics(Context context) {
		// The context must be an Activity because of the cast. Index 0 holds the width and index 1
		// the height, in pixels, of the default display.
		int[] displayMetrics = new int[2];

		Display displayNet = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int screenWidth = displayNet.getWidth();
		int screenHeight = displayNet.getHeight();

		displayMetrics[0] = screenWidth;
		displayMetrics[1] = screenHeight;
		return displayMetrics;
	}
	
	/**
	 * 检查网络
	 * 
	 * 
	 */
	public static int  checkSetNetWork(final Context context,AlertDialog alertdialog)
	{
	    
	        // Returns 0 when offline and 1 when online. When offline, a new prompt is shown unless
	        // the caller's alertdialog is already showing. When online, that dialog is dismissed
	        // if it is showing. The dialog built here is not returned, so the caller's reference
	        // does not track it.
	        boolean conStatus= Settings.getNetworkConnectionStatus(context);
	        if(!conStatus){
	        	if(alertdialog ==null || (alertdialog != null&&!alertdialog.isShowing())){
	            String  sureMsg= context.getResources().getString(R.string.jalmelio_net_setting_set);
	            Debug.i("gridview", ">>>>>>>>>gridview>>>>>uuuu>>>>"+sureMsg);
	            String  cancelMsg= context.getResources().getString(R.string.moixiu_network_cancel);
	
	            
	            String msgShow=context.getResources().getString(R.string.jalmelio_check_network);
	            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
	            builder.setMessage(msgShow);
	    		builder.setPositiveButton(sureMsg,  new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog, int which) {
	    		    	Debug.i("gridview", ">>>>>>>>>gridview>>>>>tttt>>>>");
	    		    	 Intent intent_activation = null;
	    		          // Below API level 14 the wireless settings screen opens, and from 14 on
	    		          // the main settings screen opens. Example: SDK "10" opens wireless
	    		          // settings.
	    		          if (Integer.parseInt(android.os.Build.VERSION.SDK) < 14) {
	    		            intent_activation = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
	    		          }
	    		          else {
	    		            intent_activation = new Intent(android.provider.Settings.ACTION_SETTINGS);
	    		          }
	    		          // Uses the context passed to checkSetNetWork, which the listener
	    		          // captures; being final is what lets the anonymous class use it.
	    		          context.startActivity(intent_activation);
	    		    }
	    		});
	    		builder.setNegativeButton(cancelMsg,  new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int which) {
	    	        	dialog.dismiss();	
	    	        }
	    	    });
	    		builder.show();
	        }
	       return 0;
	    }else{
	    	Debug.i("gridview", ">>>>>>>>>gridview>>>>>yyyy>>>>");
	    	if(alertdialog !=null && alertdialog.isShowing()){
	    	alertdialog.dismiss();
	    	}
	    	return 1 ;
	    }
	 
	}  
    
	public static void installZxingApk(Context mContext) {
		
		// Copies a package file bundled with the app's class resources into the app's private
		// files folder. It then sends an ACTION_VIEW intent with the package-archive MIME type,
		// which the system installer handles.
		Intent intent = new Intent();
		// NEW_TASK lets the intent start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		AssetManager am = mContext.getAssets();
		try {
			InputStream is = mContext.getClass().getResourceAsStream(
					"/assets/com.tencent.qqlauncher.apk");
			FileOutputStream fos = mContext.openFileOutput(
					"com.tencent.qqlauncher.apk", Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			// A failed copy is only logged. The install intent is still sent for whatever file
			// exists at the path.
			e.printStackTrace();
		}
		// openFileOutput writes into getFilesDir, so this path names the file written above.
		String path = mContext.getFilesDir().getPath()
				+ "/com.tencent.qqlauncher.apk";
		File f = new File(path);
		intent.setDataAndType(Uri.fromFile(f), type);
		mContext.startActivity(intent);
	}
}
