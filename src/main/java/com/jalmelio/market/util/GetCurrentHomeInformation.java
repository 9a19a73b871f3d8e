/*
 * Finds the installed home-screen apps and works out which launcher the user ran most recently.
 * queryHomeApp resolves every activity for the MAIN/HOME intent and wraps each in a HomeInfo;
 * getHomeInfoByHomePackageName and currentHomeActivity both search that list by package name.
 * currentHomeActivity matches the list against the base activities of recent running tasks and
 * saves the first match's package and class names in the jalmelio_theme_config preferences. The
 * last two methods map between three int home IDs and package names held in string resources.
 */
package com.jalmelio.market.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.HomeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetCurrentHomeInformation {
	public static final int MAX_TASKS = 25;
	/**
	 * IDs accepted by getHomeInformaitionById and returned by getHomeIDByPackageName, which uses 0
	 * when nothing matches.
	 */
	public static final int current_jalmelio_home = 12289;
	public static final int current_dianxin_home = 12290;
	public static final int current_adw_home = 12291;
	
	/**
	 * Returns the first installed home app whose package name matches exactly, or null if none
	 * does.
	 */
	public static HomeInfo getHomeInfoByHomePackageName(Context context,String okHomepackageName) {
		Iterator<HomeInfo> iterator;
		HomeInfo homeinfo;
		List<HomeInfo> homeList = new ArrayList<HomeInfo>();
		iterator = queryHomeApp(context,homeList).iterator();
		while (iterator.hasNext()) {
			homeinfo = iterator.next();
			if (homeinfo.packageName.equals(okHomepackageName)) {

				return homeinfo;
			}
		}
		return null;
	}
	
	
	  /**
	   * Appends to the caller's list and returns that same list, so passing a non-empty list keeps
	   * its old entries and can duplicate them.
	   */
	  public static List<HomeInfo> queryHomeApp(Context context,List<HomeInfo> list) {
		   
		  Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		  mainIntent.addCategory("android.intent.category.HOME");
	      
		  PackageManager pm = context.getPackageManager();
	      List<ResolveInfo> rList = pm.queryIntentActivities(mainIntent, 0);
	      for (ResolveInfo r : rList) {
	    	  
	          list.add(new HomeInfo(r, pm));
	          
	          
	      }
	     return list;
	   }
	
	public static HomeInfo currentHomeActivity(Context context){
		
		List<HomeInfo> homeList = new ArrayList<HomeInfo>();
		HomeInfo homeinfo  = null;
		List<HomeInfo> homeList1 = queryHomeApp(context,homeList);
		Debug.i("momo", "11>>>>>>>>>>>>>>>>>>>======="+homeList1.size());
		 SharedPreferences settings = null;
		try {
			// If this fails, settings stays null and nothing is stored.
			settings = context.getSharedPreferences("jalmelio_theme_config",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.getPackageManager();
		List<ActivityManager.RunningTaskInfo> localList = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(27);
		boolean runningTasksFlag = false;
		int numRunningTasks = localList.size();
		Debug.i("momo", "666666>>>>>>>>>>>>>>>>>>>======="+numRunningTasks);
		// task 0 is skipped
		for (int k = 1;; k++) {
			if((k >= numRunningTasks) ||k >= 27){
				break;
			}
			
			Debug.i("momo", "44>>>>>>>>>>>>>>>>>>>======="+homeList1.size());
				ActivityManager.RunningTaskInfo runningTaskInfo = localList
						.get(k);
				
				// After the first match the outer loop stops, so the most recent matching task
				// beyond index 0 wins.
				if (runningTasksFlag ) {
					break;
				}
				
					int i = 0;
					while (true) {
						if (i >= homeList1.size()) {
							break;
						}
						 String homepn = homeList1.get(i).packageName;
						// A home app matches when its package equals the package of the task's
						// base activity.
						if(!homepn.equals(runningTaskInfo.baseActivity.getPackageName())){
							++i;
							continue;
						}
						homeinfo = homeList1.get(i);
						runningTaskInfo.baseActivity.getPackageName();
						if (settings != null) {
							// Saves the matched launcher's package and activity class names;
							// commit writes them synchronously.
							settings.edit()
									.putString(
											"current_market_home_package_name",
											runningTaskInfo.baseActivity.getPackageName())
									.putString(
											"current_market_home_activity_name",
											runningTaskInfo.baseActivity
													.getClassName()).commit();
						}
						Debug.i("main",
								"@@@@@@@@@@@@@@@====@@@@@@@@@@@@@"+runningTaskInfo.baseActivity.getPackageName());
						runningTasksFlag = true;
						break;
					}
				
			}
			// Null when no checked task belongs to an installed home app.
			return homeinfo;
		}
	
	/**
	 * Any ID other than the three constants returns an empty string.
	 */
	public static String getHomeInformaitionById(Context context, int homeId) {
		String homePackageName = "";
		switch (homeId) {
		case current_jalmelio_home:
			homePackageName = context.getResources().getString(R.string.home_package_jalmelio);
			break;
		case current_dianxin_home:
			homePackageName = context.getResources().getString(R.string.home_package_linghang);
			break;
		case current_adw_home:
			homePackageName = context.getResources().getString(R.string.home_package_adw);
			break;
		default:
			
			break;
		}
		return homePackageName;
	}
	
	/**
	 * homepackagename must not be null; a package matching none of the three resources gives 0.
	 */
	public static int getHomeIDByPackageName(Context context, String homepackagename){
		int homeid = 0;
		if(homepackagename.equals(context.getResources().getString(R.string.home_package_jalmelio))){
			homeid = current_jalmelio_home;
		}else if(homepackagename.equals(context.getResources().getString(R.string.home_package_linghang))){
			homeid = current_dianxin_home;
		}else if(homepackagename.equals(context.getResources().getString(R.string.home_package_adw))){
			homeid = current_adw_home;
		}
		return homeid;
	}
	
}
