/*
 * Decides how to apply an online theme based on which home is present, and can install or download
 * a home when needed. The constructor loads the list of downloadable homes and their package
 * names, queries the installed homes, then runs checkHomeInformation. That takes one of three
 * paths: the current home is in the list and the theme is applied at once; installed homes in the
 * list are offered in a picker; or downloadable homes are offered, and the chosen one is installed
 * from an existing apk or downloaded with a progress dialog. The fields homeinfo and info carry
 * the choice from the dialogs to the handler, and download progress reaches the handler from
 * setCallBack as message 102.
 */
package com.jalmelio.market.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.HomeDownInfo;
import com.jalmelio.market.data.HomeInfo;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.http.DownloadThread;
import com.jalmelio.market.http.ProgressCallBack;
import com.jalmelio.market.view.AppUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnlineApplyThemeInformation implements ProgressCallBack  {
	private Context mContext = null;
	/**
	 * Filled by queryHomeApp in the constructor.
	 */
	private List<HomeInfo> homeList = new ArrayList<HomeInfo>();
	private String currentHomePackageName = "";
	private String currentHomeMainName = "";
	private String packagename = "";
	private LinearLayout linearLayout = null;
	private int homeDownloadTag = 1000;
	/**
	 * showListDialog indexes this list with the position picked from names built out of it.
	 */
	private List<HomeDownInfo> mhomelistdown = null;
	/**
	 * Package names that checkHomeInformation matches against the current and installed homes.
	 */
	private String[] homelist_remind_install_package;
	/**
	 * The home the theme is applied to, read by the handler on MESSAGE_START_GET.
	 */
	private HomeInfo homeinfo = null;
	private static final int JALMELIO_DELAY_TIME = 100;
	private static final int MAX_TASKS = 25;
	private static final int MESSAGE_START_GET = 1;
	private static final int MESSAGE_STOP_GET = 2;
	private String[] canApplyHomeName;
	private JalmeLioItemInfo jalmeLioItemInfo;
	private LocalThemeItem onlineTheme;
	private ProgressDialog pd;
	/**
	 * The download entry picked in showListDialog; setCallBack, downLoadApk and the handler all
	 * read it.
	 */
	HomeDownInfo info = null;
	/**
	 * All the work starts here; the context must be an Activity, because the handler casts it to
	 * one.
	 */
	public OnlineApplyThemeInformation(Context context, String mpackagename,JalmeLioItemInfo mmoXiuItemInfo,LocalThemeItem monlineTheme,LinearLayout mlinearLayout) {
		this.mContext = context;
		this.packagename = mpackagename;
		this.jalmeLioItemInfo=mmoXiuItemInfo;
		this.onlineTheme=monlineTheme;
		this.linearLayout=mlinearLayout;
		// A list already loaded by ActivityMarket_main is used when it has entries; otherwise one
		// is built here.
		if(ActivityMarket_main.homelistdown.size()>0){
			this.mhomelistdown=ActivityMarket_main.homelistdown;
			this.homelist_remind_install_package = JsonUtils
					.getHomeListPackageNames(mContext, mhomelistdown);
		}else{
			mhomelistdown = JsonUtils.createHomeDownJson(mContext);
			this.homelist_remind_install_package = JsonUtils
					.getHomeListPackageNames(mContext, mhomelistdown);
		}
		homeList = GetCurrentHomeInformation.queryHomeApp(context, homeList);
		checkHomeInformation();
	}

	/**
	 * Returns 0 when the theme is applied at once or nothing matched, and 1 on the picker paths,
	 * including when the download list is empty and no dialog opens.
	 */
	private int checkHomeInformation() {
		HomeInfo currentHome = GetCurrentHomeInformation.currentHomeActivity(mContext);
		// Without a known current home, none of the cooperating ones is running.
		currentHomePackageName = currentHome == null ? null : currentHome.getPackageName();
		Boolean isExistCurrentHome = false;
		// The first match whose home info can be found applies the theme and returns; a match with
		// no info lets the loop go on.
		for (String homepackagename : homelist_remind_install_package) {
			if (homepackagename.equals(currentHomePackageName)) {
				if(homeinfo!=null){
					homeinfo=null;
				}
				homeinfo = GetCurrentHomeInformation
						.getHomeInfoByHomePackageName(mContext,
								currentHomePackageName);
				if (homeinfo != null) {
					isExistCurrentHome = true;
					applyThemeCurrent();
					return 0;
				}
			}
		}
		Boolean isExistHome = false;
		if (!isExistCurrentHome) {
			final List<HomeInfo> haveList = new ArrayList<HomeInfo>();
			for (HomeInfo homeinfo : homeList) {
				for (String homepackagename : homelist_remind_install_package) {
					// The break stops the inner loop, so each installed home is added once.
					if (homeinfo.packageName.equals(homepackagename)) {
						isExistHome = true;
						haveList.add(homeinfo);
						break;
					}
				}
			}
             if(haveList.size()>0){
     			Debug.i("New", ">>>>>>>>>>>>>>==tttt"+haveList.size());
     			isExistHome = true;
     			final String[] homeArrayLabalList = new String[haveList.size()];
     			for (int i = 0; i < haveList.size(); i++) {
     				homeArrayLabalList[i] = haveList.get(i).label;
     			}
     			showListHomeChangeDialog(homeArrayLabalList,haveList);
     			return 1;
             	 }
			if (!isExistHome) {
				canApplyHomeName = JsonUtils.getHomeListNames(mContext,
						mhomelistdown);
				// An empty name list shows nothing.
				if (canApplyHomeName.length > 0) {
					showListDialog(canApplyHomeName);
				}
				return 1;

			}
		}
		return 0;

	}

	private void applyThemeCurrent() {
		// The theme is applied in the handler, after the current call returns, not inside this
		// call.
		ActivityMarket_Theme_Detail.onlineThemeApplying=true;
		linearLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(MESSAGE_START_GET);
	}

	private void showListHomeChangeDialog(final String[] canHomeNamelist,final List<HomeInfo> haveList) {
		new AlertDialog.Builder(mContext)
		.setTitle(mContext.getString(R.string.theme_checkhome_title))
		.setItems(canHomeNamelist,
		new DialogInterface.OnClickListener() {
		// which indexes haveList directly, as the labels were built from it in the same order.
		public void onClick(DialogInterface dialog, int which) {
			if(homeinfo!=null){
				homeinfo=null;}
			homeinfo = haveList.get(which);
			applyThemeCurrent();
		}
		})
		.setNegativeButton(mContext.getString(R.string.theme_checkhome_cancel),new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			linearLayout.setVisibility(View.GONE);
			dialog.dismiss();

		}
		})
		.show();
	}

	private void showListDialog(final String[] canhomelist) {
		new AlertDialog.Builder(mContext)
		.setTitle(
		mContext.getString(R.string.theme_checkdownloadhome_title))
		.setItems(canhomelist,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			info = mhomelistdown
					.get(which);
			info = mhomelistdown
					.get(which);
			if (info != null) {
				// An apk already present, named from info.getName(), is installed without
				// downloading.
				File apkFile = new File(
						Jalmelio_Param.JALMELIO_MARKET_UNPDATE
								+ info.getName()
								+ ".apk");
				if (apkFile.exists()) {
		     		AppUpdateDialog.installApk(apkFile,
		     				mContext);
					showNotification(
							R.drawable.ic_launcher,
							mContext.getString(R.string.market_themeapply_notification_title),
							mContext.getString(R.string.market_themeapply_notification_title),
							mContext.getString(R.string.market_themeapply_notification_content), showApplyThemeId);
				}else{
					boolean conStatus = Settings
							.getNetworkConnectionStatus(mContext);
					if (conStatus
							&& info.getDownloadurl() != null) {
						// Only one download runs at a time, through the static thread shared with
						// GetHomeApplyInformation; while it is alive, a short toast is shown
						// instead.
						if (GetHomeApplyInformation.updateDownloadThread!= null
								&& GetHomeApplyInformation.updateDownloadThread
										.isAlive()) {
			     				Debug.i("util", "util========================3");
			     				Toast.makeText(
			     						mContext,
			     						info
			     								.getName()
			     								+ mContext
			     										.getString(R.string.market_applytheme_download_dip),
			     						0).show();
						} else {
							downLoadApk();
						}
					} else {
						Settings.toast(mContext
								.getString(R.string.market_themetab_manage_download_homenet));
					}

				}
			}
		}
		}).setNegativeButton(mContext.getString(R.string.theme_checkhome_cancel),new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		}).show();
	}
	/**
	 * Progress comes from the size of the home's temporary file, not from countInBit: 3,000,000 of
	 * 12,000,000 bytes gives 25, and values above 100 are clamped. An allSize of 0 throws
	 * ArithmeticException, which is caught here, so no message is sent.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize,
			boolean isFinish,JalmeLioItemInfo moxiutiteminfo) {
		try {
			long hasDownload=AppUpdateDialog.getHomeTmpFileSize(info.getName());
			pro=(int) (hasDownload*100/ allSize);
			if (pro>100) {
				pro=100;
			}
			Message m = new Message();
			Bundle b = new Bundle();
			b.putLong("PERSENTAGE", pro);
			b.putBoolean("isFinish", isFinish);
			m.setData(b);
			m.what = 102;
			handler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void downLoadApk() {
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(info.getName()
				+ mContext.getResources().getString(
						R.string.market_comparehome_downing));
		pd.show();
		JalmeLioItemInfo unpdateAppinfo=new JalmeLioItemInfo();
		File tmpFile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + info.getName() + ".tmp");
		// Removing a leftover .tmp file lets the size-based progress start from nothing.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		// Kept in a static field, so showListDialog can see that a download is running.
		GetHomeApplyInformation.updateDownloadThread = new DownloadThread(
				info.getDownloadurl(),  this, Jalmelio_Param.JALMELIO_MARKET_UNPDATE
						+ info.getName(), handler,unpdateAppinfo,homeDownloadTag);
		GetHomeApplyInformation.updateDownloadThread.start();
	}
	/**
	 * One fixed id, so a later notification replaces the earlier one.
	 */
	private int showApplyThemeId = 327681;
	boolean isFinish=false;
	/**
	 * Written by setCallBack and shown by the handler when a message is not marked finished.
	 */
	long pro=1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MESSAGE_START_GET: {
				// Applies the theme for the chosen homeinfo, then ends this process.
				ActivityMarket_Theme_Detail.applyTheme(mContext, packagename, homeinfo, jalmeLioItemInfo, onlineTheme,linearLayout);
				android.os.Process.killProcess(android.os.Process.myPid());
				((Activity)mContext).finish();
			}
				break;
			case 102: {
				Bundle b = msg.getData();
				isFinish = b.getBoolean("isFinish");
				// On finish the dialog closes, a notification is posted and the downloaded apk
				// named from info is installed.
				if (isFinish) {							
					pd.setProgress(100);
					pd.dismiss();
					showNotification(
							R.drawable.ic_launcher,
							mContext.getString(R.string.market_themeapply_notification_title),
							mContext.getString(R.string.market_themeapply_notification_title),
							mContext.getString(R.string.market_themeapply_notification_content), showApplyThemeId);
					String fileName = info.getName();
		     		File file = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + fileName + ".apk");
		     		AppUpdateDialog.installApk(file, mContext);

				} else {
					pd.setProgress((int) pro);
				}
				break;
			}
			// Message 272 closes the progress dialog and shows a long toast.
			case 272: {
				pd.dismiss();
				Toast.makeText(mContext,
						mContext.getString(R.string.theme_loadnewhome_err), 1)
						.show();
				break;
			}
			default:
				break;
			}

		}
	};
	/**
	 * Posts a notification that opens ActivityMarket_main as a launcher start, with
	 * FLAG_UPDATE_CURRENT on the pending intent. It clears itself when tapped and uses only the
	 * default lights.
	 */
	private void showNotification(int icon, String tickerText,
			String contentTitle, String contentText, int id) {
		Context mContext = null;
		mContext = this.mContext;
		NotificationManager download_nm = null;
		download_nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(
				this.mContext, ActivityMarket_main.class);
		intent.setComponent(componentName);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.setLatestEventInfo(this.mContext, contentTitle,
				contentText, contentIntent);
		download_nm.notify(id, notification);
	}
}
