package com.android.aimoxiu.statement;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.aimoxiu.aiJalmeLioHttpUtils;

import org.apache.http.HttpResponse;

/**
 * 正常采集信息
 * */
public class PostNomalStatement {
	private Context context;
	private String data;
	private int uid;
	private String reigister;

	public static final String openClientPara = "CollectInfo&op=openCount&uid=&open_count=1";
	String downInstallApply = "CollectInfo&op=themeInfo&uid=&type=&theme_id=";
	String findThemeFrom = "CollectInfo&op=themeSource&uid=&find_theme_from=";
	String comeManagePage = "CollectInfo&op=manageTheme&uid=&come_manage_count=";
	String comeSettingPage = "CollectInfo&op=paraSet&uid=&user_setting_para=";

	public PostNomalStatement(Context context, String data) {
		this.context = context;
		this.data = data;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		uid = sharedPreferences.getInt("uid", 0);
		if(uid == 0){
			reigister = "&imei=" + sharedPreferences.getString("imei", "") + "&imsi="+ sharedPreferences.getString("imsi", "");
		}
		Log.i("xx", "===============I'm come in---------------" + uid);
		new ProgressActiveThread().start();
	}

	private class ProgressActiveThread extends Thread {
		@Override
		public void run() {
			try {
				HttpResponse response;
				if(uid != 0){
					Log.i("xx", "===============no get UID---------------http://api.launcher.example/android/api.php?do=Upgrade.Luncher" + data + "&uid=" + uid);
					response = aiJalmeLioHttpUtils.httpGetData("http://api.launcher.example/android/api.php?do=Upgrade.Luncher" + data + "&uid=" + uid);
				} else {
					Log.i("xx", "=============== UID---------------"+uid+ data + "&uid=" + uid  + reigister);
					response = aiJalmeLioHttpUtils.httpSendDataBody("http://api.launcher.example/android/api.php?do=Upgrade.Luncher", data + "&uid=" + uid  + reigister);
				}
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.i("xx", "===============200 UID---------------" + response.getAllHeaders().toString());
				}
			} catch (Exception e) {

			}
		}
	}
}
