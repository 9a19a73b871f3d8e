/*
 * Backs the "more" tab: clearing cached theme icons, checking for and downloading an app update,
 * feedback, help and about screens. At creation it marks a newer version either from the version
 * stored earlier or by fetching update info on a worker thread. CheckVersionTask stores the
 * fetched info and posts 100 or 103. Confirming the dialog for 100 starts downLoadApk, whose
 * DownloadThread reports back through setCallBack, posting 102 until the package is installed.
 * Every background step reaches the UI only through the single handler, and downloading relies on
 * info set by an earlier successful check.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.android.aimoxiu.statement.CheckUpdate;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.http.DownloadThread;
import com.jalmelio.market.http.ProgressCallBack;
import com.jalmelio.market.http.ShopUndateInfo;
import com.jalmelio.market.http.Tool;
import com.jalmelio.market.view.AppUpdateDialog;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActivityMarket_Theme_More extends Activity implements
		ProgressCallBack {

	private LayoutInflater mLayoutInflater;
	/**
	 * Created only in downLoadApk; handler cases 102 and 272 use it.
	 */
	private ProgressDialog pd;
	private DownloadThread updateDownloadThread;
	/**
	 * Written by CheckVersionTask on a worker thread, then read by handler case 100, downLoadApk
	 * and setCallBack.
	 */
	private ShopUndateInfo info = null;
	private boolean isFinish = false;
	/**
	 * Download percentage written by setCallBack and read by handler case 102; it starts at 1.
	 */
	private long pro = 1;
	private ImageView mimageview;
	/**
	 * Private message codes for the handler, kept apart from the literal codes 100, 102, 103 and
	 * 272 it also handles.
	 */
	private static final int isClearSuccess = 12289;
	private static final int isExistNewVesition = 12290;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.market_themetab_more);
		mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
		initView();
	}

	/**
	 * One listener serves every row by switching on the view id; the Intent is used only by the
	 * help, about and advice cases.
	 */
	View.OnClickListener listBtnItemOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.themetab_more_clear: // 清理缓存
				showClearCacheDialog();
				break;
			case R.id.themetab_more_checkupdate: // 检查更新

				CheckUpdate checkUpadte = new CheckUpdate(
						ActivityMarket_Theme_More.this, 1);
				checkUpadte.autoCheckUpdateSoft();
				break;
			case R.id.themetab_more_feedback: // 意见反馈
				UMFeedbackService.setGoBackButtonVisible();
				UMFeedbackService.openUmengFeedbackSDK(
						ActivityMarket_Theme_More.this);
				// Installed after opening feedback; it copies the email field into the remark map
				// on submit and restores it on reset.
				UMFeedbackService.setFeedBackListener(listener);
				break;
			case R.id.themetab_more_advise:

				intent.setClass(ActivityMarket_Theme_More.this,
						ActivityMarket_Theme_FeedBack.class);
				startActivity(intent);
				break;
			case R.id.themetab_more_help: // 使用帮助

				intent.setClass(ActivityMarket_Theme_More.this,
						ActivityMarket_Theme_Help.class);
				startActivity(intent);
				break;
			case R.id.themetab_more_about: // 关于

				intent.setClass(ActivityMarket_Theme_More.this,
						ActivityMarket_Theme_About.class);
				startActivity(intent);
				break;
			}
		}
	};

	private void initView() {
		LinearLayout tbtn_clearcache = (LinearLayout) findViewById(R.id.themetab_more_clear);
		LinearLayout tbtn_checkappUpdate = (LinearLayout) findViewById(R.id.themetab_more_checkupdate);
		LinearLayout tbtn_userFeedBack = (LinearLayout) findViewById(R.id.themetab_more_feedback);
		LinearLayout tbtn_useHelper = (LinearLayout) findViewById(R.id.themetab_more_help);
		LinearLayout tbtn_appAbout = (LinearLayout) findViewById(R.id.themetab_more_about);

		mimageview = (ImageView) findViewById(R.id.update_moxiuapp_newdip);
		// Stays hidden until the handler receives isExistNewVesition.
		mimageview.setVisibility(View.GONE);

		tbtn_clearcache.setOnClickListener(listBtnItemOnClick);
		tbtn_checkappUpdate.setOnClickListener(listBtnItemOnClick);
		tbtn_userFeedBack.setOnClickListener(listBtnItemOnClick);
		tbtn_useHelper.setOnClickListener(listBtnItemOnClick);
		tbtn_appAbout.setOnClickListener(listBtnItemOnClick);
		findViewById(R.id.themetab_more_advise).setOnClickListener(listBtnItemOnClick);
		isExistNewAppUpdate(this);
	}

	/**
	 * Starts CheckVersionTask only when a network connection is reported; otherwise it just shows
	 * a toast.
	 */
	public void checkUpdateApp() {
		boolean conStatus = Settings.getNetworkConnectionStatus(this);
		if (conStatus) {
			new Thread(new CheckVersionTask()).start();
		} else {
			Toast.makeText(this, getString(R.string.jalmelio_check_network),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The stored version is checked first to avoid a network call. When the server reports a
	 * higher code, it is saved so later launches hit the first branch offline. Example:
	 * localVersion 10 and nothing newer stored leads to a fetch; server code 12 is stored and the
	 * marker shown; next launch 10 < 12 shows it at once.
	 */
	public void isExistNewAppUpdate(final Context context) {
		if (Jalmelio_Param.localVersion < Jalmelio_Param
				.getCurrentMaybeNewVesiton(context)) 
		{
			Message msg = new Message();
			msg.what = isExistNewVesition;
			handler.sendMessage(msg);
		} 
		else 
		{
			if (Settings.getNetworkConnectionStatus(context)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = Jalmelio_Param.JALMELIO_TYPE_UPDATE;
						if (path != null) {
							ShopUndateInfo mupdateinfo = JsonUtils
									.checkMarketUpdateResult(path);
							if (mupdateinfo != null) 
							{
								int versioncade = Integer
										.valueOf(mupdateinfo
												.getVersionCode());
								if (Jalmelio_Param.localVersion < versioncade) 
								{
									Jalmelio_Param.setCurrentMaybeNewVesiton(
											context, versioncade);
									Message msg = new Message();
									msg.what = isExistNewVesition;
									handler.sendMessage(msg);
								}
							}
						}

					}

				}).start();

			}
		}
	}

	/**
	 * Posts 100 when the server code exceeds localVersion and 103 otherwise. Nothing is posted
	 * when the path or result is null, so no dialog appears; exceptions are printed and swallowed.
	 */
	public class CheckVersionTask implements Runnable {
		@Override
		public void run() {

			try {
				String path = Jalmelio_Param.JALMELIO_TYPE_UPDATE;
				if (path != null) {
					info = JsonUtils.checkMarketUpdateResult(path);

					if (info != null) {
						if (Jalmelio_Param.localVersion < Integer.valueOf(info
								.getVersionCode())) {
							// 有新版本
							Message msg = new Message();
							msg.what = 100;// 发送消息的what要与handler响应的一致
							handler.sendMessage(msg);
						} else {
							// 不需要更新
							Message msg = new Message();
							msg.what = 103;// 发送消息的what要与handler响应的一致
							handler.sendMessage(msg);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AppUpdateDialog appUpdateDialog = null;
	/**
	 * Created during construction on the UI thread, so dialogs, toasts and progress updates run
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// An existing dialog reference is replaced only if that dialog isn't showing, so a
			// second check doesn't stack dialogs. On dismiss, downloading starts only when the
			// user confirmed (isM_bOK).
			case 100:

				if (appUpdateDialog != null) {
					if (!appUpdateDialog.isShowing()) {
						appUpdateDialog = new AppUpdateDialog(
								ActivityMarket_Theme_More.this, true,
								info.getNotification());
						appUpdateDialog
								.setTitle(R.string.market_update_visition_updatetitle);
						appUpdateDialog.show();
						appUpdateDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) 
									{
										if (appUpdateDialog.isM_bOK())
										{
											downLoadApk();
										} 
										else 
										{
											appUpdateDialog.dismiss();
										}

									}
								});
					}
				} else {
					appUpdateDialog = new AppUpdateDialog(
							ActivityMarket_Theme_More.this, true,
							info.getNotification());
					appUpdateDialog
							.setTitle(R.string.market_update_visition_updatetitle);
					appUpdateDialog.show();

					appUpdateDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {

									if (appUpdateDialog.isM_bOK()) {
										downLoadApk();
									} else {
										appUpdateDialog.dismiss();
									}

								}
							});
				}
				break;

			// The bar uses the field pro, not the bundle's "PERSENTAGE" entry. On finish, the
			// install path adds ".apk" to the same base path given to DownloadThread in
			// downLoadApk.
			case 102:
				Bundle b = msg.getData();
				isFinish = b.getBoolean("isFinish");
				if (isFinish) {
					pd.setProgress(100);
					pd.dismiss();
					String fileName = "jalmelioMarket";
					File file = new File(
							Jalmelio_Param.JALMELIO_MARKET_UNPDATE + fileName + ".apk");
					AppUpdateDialog.installApk(file,
							ActivityMarket_Theme_More.this);
				} else {
					pd.setProgress((int) pro);
				}
				break;
			// Shows the same dialog type with false and an empty message for the up-to-date case.
			case 103:
				AppUpdateDialog noappUpdateDialog = new AppUpdateDialog(
						ActivityMarket_Theme_More.this, false, "");
				noappUpdateDialog
						.setTitle(R.string.market_update_visition_updatetitle);
				noappUpdateDialog.show();
				noappUpdateDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
				break;
			case 272: // 下载新版本出错
				pd.dismiss();
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.theme_loadnewvision_err),
						Toast.LENGTH_LONG).show();
				break;
			// Reveals the new-version marker hidden in initView.
			case isExistNewVesition:
				mimageview.setVisibility(View.VISIBLE);
				break;
			case isClearSuccess: 
				Toast.makeText(getApplicationContext(),
						getString(R.string.market_themetab_more_clearsuccess),
						Toast.LENGTH_LONG).show();
				break;
			}

		};
	};

	// 下载更新安装包
	protected void downLoadApk() {
		// The hide button only dismisses the dialog; the DownloadThread keeps running and keeps
		// posting 102. The size from info is handed to the thread with the handler and this
		// activity as progress callback.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(this.getResources().getString(
				R.string.market_update_visition_updateing));
		pd.setButton(getResources().getString(
				R.string.market_themetab_more_update_hidebutton),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		pd.show();
		JalmeLioItemInfo unpdateAppinfo = new JalmeLioItemInfo();
		unpdateAppinfo.setSize(info.getAppsize());

		updateDownloadThread = new DownloadThread(info.getApkUrl(), this,
				Jalmelio_Param.JALMELIO_MARKET_UNPDATE + "jalmelioMarket", handler,
				unpdateAppinfo);
		updateDownloadThread.start();

	}

	FeedBackListener listener = new FeedBackListener() {

		@Override
		public void onSubmitFB(Activity activity) {
			EditText emailText = (EditText) activity
					.findViewById(R.id.feedback_email);
			Map<String, String> remarkMap = new HashMap<String, String>();
			remarkMap.put("email", emailText.getText().toString());
			UMFeedbackService.setRemarkMap(remarkMap);
		}

		@Override
		public void onResetFB(Activity activity, Map contactMap, Map remarkMap) {
			EditText emailText = (EditText) activity
					.findViewById(R.id.feedback_email);
			if (remarkMap != null) {
				emailText.setText(remarkMap.get("email").toString());
			}
		}
	};

	/**
	 * Deletion runs on a worker thread only after confirmation; cancel just closes the dialog.
	 */
	public void showClearCacheDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.market_themetab_more_clear)
				.setMessage(
						this.getResources().getString(
								R.string.market_themetab_more_cleardip))
				.setPositiveButton(R.string.market_themetab_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								new Thread(new clearIconRunnable()).start();

							}
						})
				.setNegativeButton(R.string.market_btn_feedback_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								return;
							}
						}).show();
	}

	/**
	 * Deletes the icon folder with Tool.delFolder and posts isClearSuccess. When the folder is
	 * absent, nothing is posted, so no toast appears.
	 */
	public class clearIconRunnable implements Runnable {
		@Override
		public void run() {
			File icon = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
			if (icon.exists()) {
				Tool.delFolder(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
				Message msg = new Message();
				msg.what = isClearSuccess;
				handler.sendMessage(msg);
			} else {
				return;
			}
		}
	};

	/**
	 * Computes the percentage from the temp file size in KB times 100 divided by info's app size,
	 * using long integer math. Example: 5,242,880 bytes gives 5120 KB; with app size 10240 that is
	 * 512000 / 10240 = 50. Values above 100 are clamped. Any exception is printed and no message
	 * is posted.
	 */
	@Override
	public void setCallBack(long countInByte, long allSize, boolean isFinish,
			JalmeLioItemInfo moxiutiteminfo) {
		try {
			pro = (AppUpdateDialog.getUpdateTmpFileSize() / 1024) * 100
					/ (Integer.valueOf(info.getAppsize()));
			if (pro > 100) {
				pro = 100;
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

	/**
	 * Like the manage screen, reports every key unhandled without calling the superclass, so
	 * default back handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
