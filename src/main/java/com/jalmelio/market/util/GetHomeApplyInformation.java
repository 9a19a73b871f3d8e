/*
 * Decides, when a theme is applied, which home launcher receives it, then either applies it, lets
 * the user pick an installed compatible launcher, or offers to download one. The constructor loads
 * the downloadable-launcher list and the installed launchers, then calls checkHomeInformation,
 * which ends in applyThemeCurrent, a dialog, or a download. Every apply goes through the handler's
 * MESSAGE_START_GET case, which applies the theme with the homeinfo field and then kills the
 * process. Downloads run on a DownloadThread that reports through setCallBack, which posts message
 * 102 so the handler can advance the progress dialog and install the apk when finished.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.AcitivityShowDialogAllpy;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail_Local;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.HomeDownInfo;
import com.jalmelio.market.data.HomeInfo;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.http.DownloadThread;
import com.jalmelio.market.http.ProgressCallBack;
import com.jalmelio.market.view.AppUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//应用主题时处理桌面的选择、下载与安装
public class GetHomeApplyInformation implements ProgressCallBack {
	private String[] canApplyHomeName;
	private String currentHomePackageName = ""; // 当前桌面包名
	private String currentHomeMainName = "";
	LinearLayout mlinearLayout = null;
	private String applythemepackageName = "";// 前一个界面应用主题包名
	private String applythemePath = "";// 前一个界面应用主题壁纸路径
	private Boolean tagisnull = false;// 前一个界面应用的壁纸是否为空
	private HomeInfo homeinfo = null;
	/**
	 * Passed to DownloadThread as the tag for launcher downloads started here.
	 */
	private int homeDownloadTag = 1000;
	/**
	 * Downloadable launchers; showListDialog indexes this list with the clicked position, because
	 * its labels are built from the same list.
	 */
	private List<HomeDownInfo> mhomelistdown = null;
	/**
	 * Reset to false by every new instance.
	 */
	public static Boolean isChangeHome = false;
	/**
	 * Download entry picked in showListDialog; downLoadApk, setCallBack and the handler's
	 * completion branch all read it, so it must be set before a download starts.
	 */
	HomeDownInfo info = null;
	private ProgressDialog pd;
	private Context mContext = null;
	// 已安装的桌面
	private List<HomeInfo> homeList = new ArrayList<HomeInfo>();
	private static final int MAX_TASKS = 25;

	public static final int MESSAGE_START_GET = 1;
	public static final int MESSAGE_STOP_GET = 2;
	private static final int JALMELIO_DELAY_TIME = 100;
	/**
	 * Handles messages on the thread that created this object, so worker threads can drive dialogs
	 * and the theme apply through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_START_GET:

				// Uses the fields set before the message was sent, chiefly homeinfo, the launcher
				// chosen by one of the branches or dialogs.
				ActivityMarket_Theme_Detail_Local.applyTheme(mContext,
						applythemepackageName, applythemePath, mlinearLayout,
						homeinfo);
				android.os.Process.killProcess(android.os.Process.myPid());
				((Activity) mContext).finish();
				break;
			// Posted by setCallBack for each progress report from the download thread.
			case 102:
				Bundle b = msg.getData();
				isFinish = b.getBoolean("isFinish");
				if (isFinish) {
					pd.setProgress(100);
					pd.dismiss();
					showNotification(R.drawable.ic_launcher, mContext.getString(R.string.market_themeapply_notification_title),
							mContext.getString(R.string.market_themeapply_notification_title), mContext.getString(R.string.market_themeapply_notification_content), showApplyThemeId);

					// The finished package is expected in the update directory as the entry name
					// plus ".apk".
					String fileName = info.getName();
					File file = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + fileName
							+ ".apk");
					AppUpdateDialog.installApk(file, mContext);

				} else {
					// Throttles dialog updates: 3 and 40 are shown, 37 is skipped.
					if (pro % 5 == 0 || pro < 5) {
						pd.setProgress((int) pro);
					}
				}

				break;
			// Not posted anywhere in this class; it closes the progress dialog and reports the
			// load error.
			case 272:
				pd.dismiss();
				Toast.makeText(mContext,
						mContext.getString(R.string.theme_loadnewhome_err),
						Toast.LENGTH_LONG).show();
				break;
			}

		}

	};
	boolean isFinish = false;
	long pro = 0;
	public static DownloadThread updateDownloadThread = null;
	/**
	 * Fixed notification id, so a later notice replaces the earlier one.
	 */
	private int showApplyThemeId = 327681;
	/**
	 * Package names of the downloadable launchers; checkHomeInformation reads index i here as
	 * matching index i of the home_needinstall_apkurl array.
	 */
	private String[] homelist_remind_install_package;

	/**
	 * Reuses the market's already loaded launcher list when non-empty, otherwise builds it from
	 * JSON. Because checkHomeInformation runs from here, dialogs open as soon as the object is
	 * built, and the context must be an Activity since the handler casts it.
	 */
	public GetHomeApplyInformation(Context context, String homepackagename,
			LinearLayout linlayout, String themepackagename, String path,
			Boolean isnull) {
		this.mContext = context;
		if (ActivityMarket_main.homelistdown.size() > 0) {
			mhomelistdown = ActivityMarket_main.homelistdown;
			homelist_remind_install_package = JsonUtils.getHomeListPackageNames(
					mContext, mhomelistdown);
		} else {
			this.mhomelistdown = JsonUtils.createHomeDownJson(mContext);
			homelist_remind_install_package = JsonUtils.getHomeListPackageNames(
					mContext, mhomelistdown);
		}
		this.mlinearLayout = linlayout;
		this.applythemepackageName = themepackagename;
		this.applythemePath = path;
		this.tagisnull = isnull;
		homeList = GetCurrentHomeInformation.queryHomeApp(context, homeList);
		isChangeHome=false;
		checkHomeInformation(homepackagename, isnull);
	}

	/**
	 * When isnull is true the theme-specific checks are skipped and only the generic path under
	 * isTongyong runs; each specific branch clears isTongyong once it has acted.
	 */
	private void checkHomeInformation(String homepackagename, Boolean isnull) {
		Boolean isExistHome = false;
		Boolean isTongyong = true;
		if (!isnull) {
			String selectInHomePackage = Jalmelio_Param
					.getSelectHomePackageName(mContext);
			int isInSelectHome = Jalmelio_Param.getApplyHomeStatus(mContext);

			// 默认壁纸是否是用户选择应用或者包名不等于选择的包名
			if (!(selectInHomePackage.equals(homepackagename) && isInSelectHome == 8193)) {

				for (HomeInfo homeinfo : homeList) {
					// 判断是否包名一样。

					if (homeinfo.packageName.equals(homepackagename)) {
						isExistHome = true;
						isTongyong = false;
						showApplyThemeDialog(homepackagename, homeinfo.name);
						break;
					}

				}
				// 未安装的情况，提示下载配套桌面
				if (!isExistHome) {
					// Reached only when the launcher is not installed but is in the downloadable
					// list.
					for (String homepackagenamer : homelist_remind_install_package) {
						if (homepackagename.equals(homepackagenamer)) {

							String[] homeUrlList=mContext.getResources().getStringArray(R.array.home_needinstall_apkurl);
							// The outer loop already matched this package, so the search below
							// always sets an index; a package at position 2 opens URL 2.
							int weizhi=1000;
							for(int i=0;i<homelist_remind_install_package.length;i++){
								
							if(homelist_remind_install_package[i].equals(homepackagename)){
								weizhi=i;
								break;
								
							}
							}  					
							showDownloadCurrentDialog(homeUrlList[weizhi]);
							isExistHome = true;
							isTongyong = false;
							break;
						}

					}

				}
			} else {
				// Resolves the stored selection to a HomeInfo before applying.
				if (homeinfo != null) {
					homeinfo = null;
				}
				homeinfo = GetCurrentHomeInformation
						.getHomeInfoByHomePackageName(mContext,
								selectInHomePackage);
				applyThemeCurrent();
				isTongyong = false;
			}

		}
		// 现在判断是否是兼容的当中的，或者是否是默认壁纸。
		if (isTongyong) {
			// 判断当前的Home桌面是否兼容
			Boolean iscurrentOK = false;
			// Generic path: the theme goes to the running launcher if it is one of the cooperating
			// ones.
			HomeInfo currentHomeInfo = GetCurrentHomeInformation
					.currentHomeActivity(mContext);

			if (currentHomeInfo == null) {
				Debug.i("momo", "null>>>>>>>>>>>>>>>>>>>??????????");
			}
			Debug.i("momo", "HomeInfo>>>>>>>>>>>>>>>>>>>"
					+ homelist_remind_install_package.length);
			Debug.i("momo", "currentHomeInfo>>>>>>>>>>>>>>>>>>>"
					+ (currentHomeInfo == null ? null : currentHomeInfo.getPackageName()));
			Debug.i("momo", "getPackageName>>>>>>>>>>>>>>>>>>>"
					+ homelist_remind_install_package[0]);

			// Each cooperating package matching the running launcher triggers an apply with that
			// launcher as homeinfo.
			for (String hezuo : homelist_remind_install_package) {
				// Without a known current home, none of the cooperating ones is running.
				if (currentHomeInfo != null && currentHomeInfo.getPackageName().equals(hezuo)) {
					if (homeinfo != null) {
						homeinfo = null;
					}
					homeinfo = currentHomeInfo;
					Debug.i("momo", ">>>>>>>isTongyong>>>111>>>"
							+ homeinfo.name + homeinfo.packageName);
					applyThemeCurrent();
					iscurrentOK = true;
				}
			}
			// No cooperating launcher is running: fall back to the stored selection when the
			// status is 8193, and do nothing if that package can no longer be resolved.
			if (!iscurrentOK) {
				int isInSelectHome = Jalmelio_Param.getApplyHomeStatus(mContext);
				if (isInSelectHome == 8193) {
					String getSelectHomePackageName = Jalmelio_Param
							.getSelectHomePackageName(mContext);
					HomeInfo SelectHomeInfo = GetCurrentHomeInformation
							.getHomeInfoByHomePackageName(mContext,
									getSelectHomePackageName);
					if (homeinfo != null) {
						homeinfo = null;
					}
					if (SelectHomeInfo != null) {
						homeinfo = SelectHomeInfo;
						Debug.i("json", ">>>>>>>isTongyong>>>222>>>"
								+ homeinfo.name + homeinfo.packageName);
						applyThemeCurrent();

					}
				} else {
					// Otherwise collect installed launchers that are also in the downloadable
					// list; the inner break adds each launcher at most once, and labels keep the
					// same order for the chooser.
					Boolean isSelectHome = false;
					// 弹出在可用安装的列表框，让用户自己选择
					List<HomeInfo> haveList = new ArrayList<HomeInfo>();
					for (HomeInfo homeinfo : homeList) {
						// 判断是否包名一样。
						for (String homepackagenamer : homelist_remind_install_package) {
							if (homeinfo.packageName.equals(homepackagenamer)) {
								haveList.add(homeinfo);
								break;
							}
						}

					}
					if (haveList.size() > 0) {
						isSelectHome = true;
						Debug.i("New", ">>>>>>>>>>>>>>==tttt"
								+ haveList.size());
						String[] homeArrayLabalList = new String[haveList
								.size()];
						for (int i = 0; i < haveList.size(); i++) {

							homeArrayLabalList[i] = haveList.get(i).label;
						}
						showListHomeChangeDialog(homeArrayLabalList, haveList);

					}

					// No cooperating launcher installed at all, so offer the download list
					// instead.
					if (!isSelectHome) {

						canApplyHomeName = JsonUtils.getHomeListNames(mContext,
								mhomelistdown);
						showListDialog(canApplyHomeName);
						Log.i("New", ">>>>>>>>>>>>>>2222");
					}

				}
			}
		}

	}

	/***
	 * 应用主题
	 */
	private void applyThemeCurrent() {
		// Shows the layout and sends the apply message at once, unlike the dialog paths, which
		// wait 3000 ms first.
		mlinearLayout.setVisibility(View.VISIBLE);
		ActivityMarket_Theme_Detail_Local.isApplying = true;
		handler.sendEmptyMessage(MESSAGE_START_GET);
	}

	public void showLoadingDialog() {
		Intent intent = new Intent();
		intent.setClass(mContext, AcitivityShowDialogAllpy.class);

		mContext.startActivity(intent);
	}

	/**
	 * The clicked position indexes haveList directly, because the labels were built from it in the
	 * same order.
	 */
	private void showListHomeChangeDialog(String[] canHomeNamelist,
			final List<HomeInfo> haveList) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.theme_checkhome_title))
				.setItems(canHomeNamelist,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HomeInfo SelectHomeInfo = haveList.get(which);
								if (homeinfo != null) {
									homeinfo = null;
								}
								homeinfo = SelectHomeInfo;
								mlinearLayout.setVisibility(View.VISIBLE);
								// Waits 3000 ms on a background thread with the layout visible,
								// then hands the apply to the handler.
								new Thread() {

									public void run() {
										try {
											sleep(3000);

											handler.sendEmptyMessage(MESSAGE_START_GET);

										} catch (Exception e) {
											Log.v("aiJalmeLioPreview",
													"thread error" + e.toString());
										}
									}
								}.start();

							}
						})
				.setNegativeButton(
						mContext.getString(R.string.theme_checkhome_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancelling hides the layout that the apply paths show.
								mlinearLayout.setVisibility(View.GONE);
								dialog.dismiss();
							}
						}).show();

	}

	private void showListDialog(String[] canhomelist) {
		new AlertDialog.Builder(mContext)
				.setTitle(
						mContext.getString(R.string.theme_checkdownloadhome_title))
				.setItems(canhomelist, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String[] homeUrlList = mContext.getResources()
								.getStringArray(
										R.array.home_needinstall_apkurl);
						// 要判断网络连接
						info = mhomelistdown.get(which);
						if (info != null) {
							// 判断该Home即将下载的项是否已经下好
							File apkFile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE
									+ info.getName() + ".apk");
							// An apk already in the update directory is installed at once, with no
							// download.
							if (apkFile.exists()) {
								AppUpdateDialog.installApk(apkFile, mContext);
								showNotification(R.drawable.ic_launcher,
										mContext.getString(R.string.market_themeapply_notification_title), mContext.getString(R.string.market_themeapply_notification_title),
										mContext.getString(R.string.market_themeapply_notification_content), showApplyThemeId);
							} else {
								boolean conStatus = Settings
										.getNetworkConnectionStatus(mContext);
								if (conStatus
										&& info.getDownloadurl() != null) {
									// The download thread is static, so only one launcher download
									// runs at a time across all instances; a second request only
									// shows a toast.
									if (updateDownloadThread != null
											&& updateDownloadThread.isAlive()) {
										Debug.i("util",
												"util========================3");
										Toast.makeText(
												mContext,
												info.getName()
														+ mContext
																.getString(R.string.market_applytheme_download_dip),
												Toast.LENGTH_SHORT).show();
									} else {
										downLoadApk();
									}

								} else {
									// Reached when there is no connection or the entry has no
									// download URL.
									Settings.toast(mContext
											.getString(R.string.market_themetab_manage_download_homenet));
								}

							}
						}
					}
				})
				.setNegativeButton(
						mContext.getString(R.string.theme_checkhome_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * The positive button resolves homeinfo from the package name, then follows the same delayed
	 * apply as the chooser dialog.
	 */
	private void showApplyThemeDialog(final String homepackagename,
			String homemainActivity) {
		new AlertDialog.Builder(mContext)
				.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
				.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdADW\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
				.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (homeinfo != null) {
							homeinfo = null;
						}
						homeinfo = GetCurrentHomeInformation
								.getHomeInfoByHomePackageName(mContext, homepackagename);
						mlinearLayout.setVisibility(View.VISIBLE);
						new Thread() {

							public void run() {
								try {
									sleep(3000);

									handler.sendEmptyMessage(MESSAGE_START_GET);

								} catch (Exception e) {
									Log.v("aiJalmeLioPreview",
											"thread error" + e.toString());
								}
							}
						}.start();
					}
				})
				.setNegativeButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mlinearLayout.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).show();

	}

	// 提示去下载配套桌面
	private void showDownloadCurrentDialog(final String loadurl) {
		// The positive button opens the launcher's download URL with ACTION_VIEW.
		new AlertDialog.Builder(mContext)
				.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
				.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Uri uri = Uri.parse(loadurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Runs on the download thread. The percentage comes from the size of the temporary file, not
	 * from countInBit. With allSize zero, the division throws, the catch swallows it, and no
	 * message is sent.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isfinish,
			JalmeLioItemInfo moxiutiteminfo) {
		try {
			long hasDownload = AppUpdateDialog.getHomeTmpFileSize(info
					.getName());
			Debug.i("third", "hasDownload=======" + hasDownload + "====allSize=="
					+ allSize);
			// Multiplying before dividing keeps integer precision: 3,000,000 of 12,000,000 bytes
			// gives 25.
			pro = (int) (hasDownload * 100 / allSize);
			if (pro > 100) {// 超出100时设为100
				pro = 100;
			}
			Debug.i("third", "pro=============" + pro);
			Message m = new Message();
			Bundle b = new Bundle();
			b.putLong("PERSENTAGE", pro);
			b.putBoolean("isFinish", isfinish);
			m.setData(b);
			m.what = 102;
			handler.sendMessage(m);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the progress dialog first so message 102 has a dialog to update, then starts the
	 * shared download thread with this object as its callback.
	 */
	protected void downLoadApk() {

		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(info.getName()
				+ mContext.getResources().getString(
						R.string.market_comparehome_downing));
		pd.show();
		JalmeLioItemInfo unpdateAppinfo = new JalmeLioItemInfo();

		Debug.i("mainqq", "info.getapkurl==========" + info.getDownloadurl());

		File tmpFile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + info.getName()
				+ ".tmp");
		// A stale temporary file is removed so the size-based progress in setCallBack starts from
		// zero.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		// Receives the target path without an extension, the handler for its messages, and the
		// launcher download tag.
		updateDownloadThread = new DownloadThread(info.getDownloadurl(), this,
				Jalmelio_Param.JALMELIO_MARKET_UNPDATE + info.getName(), handler,
				unpdateAppinfo, homeDownloadTag);
		updateDownloadThread.start();


	}
	
	//通知
	private void showNotification(int icon, String tickerText,
			String contentTitle, String contentText, int id) {
		// Posts a notification that auto-cancels and uses default lights; tapping it brings
		// ActivityMarket_main forward as a launcher entry in a new task.
		NotificationManager download_nm;// 通知管理
		download_nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();

		ComponentName componentName = new ComponentName(mContext,
				ActivityMarket_main.class);
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		download_nm.notify(id, notification);
	}

}
