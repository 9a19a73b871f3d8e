/*
 * Shows the locally installed themes and the downloads still in progress in one expandable grid.
 * The theme list is taken from ActivityMarket_main.mainlocalthemeitemList into the static
 * mlocalthemeitemList. If that list is empty, the screen either reports a missing SD card or
 * registers Broad to wait for the "com.ActivityMarket_main.remind" broadcast, and builds the
 * adapter once data arrives. onResume, the handler and refreshAdapter later re-read the shared
 * list, and the handler also re-reads DownloadManager's downloading list, then push them into the
 * static adapter. Importing a package from the options menu rebuilds the main list before
 * refreshing.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.http.DownloadManager;
import com.jalmelio.market.http.DownloadUnit;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.view.ExpandableGridAdapter;
import com.jalmelio.market.view.ImportApkMathod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地安装的主题
 * 
 */
public class ActivityMarket_Theme_Manage extends Activity { // ---------------------------------本地安装的主题
	/**
	 * Used both as the menu item id and as the request code for startActivityForResult, so
	 * onActivityResult matches results on this same value.
	 */
	private final static int MenuBtn_SD_card = 1;
	// 下载列表的实体
	public static List<DownloadUnit> mdownloadinglist;
	private LinearLayout ManageThemeMainBody = null;
	private LinearLayout ManageThemeMainBodyLoading = null;
	private ExpandableListView ManageThemeMainBodyExpandView = null;
	/**
	 * Holds the same list object as ActivityMarket_main.mainlocalthemeitemList, not a copy;
	 * handler case 1, Broad and refreshAdapter reassign it.
	 */
	public static List<LocalThemeItem> mlocalthemeitemList;

	/**
	 * Static so the static refreshAdapter can reach it; stays null until NewViewDealTheme runs,
	 * and refreshAdapter does nothing before then.
	 */
	public static ExpandableGridAdapter gridviewadapter = null;
	private File files[] = Jalmelio_Param.getFilterJalmelioTheme();
	public List<String> filespath = new ArrayList<String>();
	/**
	 * Filled by getInstallTheme in onActivityResult and cleared first, so repeated imports don't
	 * accumulate entries.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private IntentFilter disFilter;
	private Broad loadBroadSuccess;
	private String disid_Broad;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.market_themetab_manage);
		Debug.i("detail", ">>>>>>>ActivityMarket_Theme_Manage>>>>>>>");
		ShowFirstView();

	}

	private void ShowFirstView() {

		ManageThemeMainBody = (LinearLayout) findViewById(R.id.themetab_manage_mainlayoutBody);
		ManageThemeMainBodyLoading = (LinearLayout) findViewById(R.id.allthemes_wait_layout);
		ManageThemeMainBodyExpandView = (ExpandableListView) findViewById(R.id.themetab_manage_theme_expandablelistview);

		mlocalthemeitemList = ActivityMarket_main.mainlocalthemeitemList;

		// When the main screen has already loaded themes, the grid is shown at once and no
		// receiver is registered.
		if (mlocalthemeitemList != null && mlocalthemeitemList.size() > 0) {

			ManageThemeMainBodyLoading.setVisibility(View.GONE);
			ManageThemeMainBodyExpandView.setVisibility(View.VISIBLE);
			mdownloadinglist = getDownloadingList();
			NewViewDealTheme();
		} else {
			// With no mounted SD card, no receiver is registered, so the loading layout stays up
			// with its spinner hidden and an error text.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT)
						.show();
				ProgressBar mprogress = (ProgressBar) findViewById(R.id.progress_small_title);
				TextView mprogressdip = (TextView) findViewById(R.id.theme_fetch_loading);
				mprogress.setVisibility(View.GONE);
				mprogressdip.setText(getString(R.string.market_sdka_infomation_err));
			} else {

				// Broad unregisters itself after the first broadcast that finds a non-empty list;
				// onDestroy unregisters it if that never happened.
				loadBroadSuccess = new Broad();
				disFilter = new IntentFilter("com.ActivityMarket_main.remind");
				registerReceiver(loadBroadSuccess, disFilter);
			}

		}

	}

	protected void NewViewDealTheme() {
		gridviewadapter = new ExpandableGridAdapter(this, mlocalthemeitemList,mdownloadinglist);
		ManageThemeMainBodyExpandView = (ExpandableListView) ManageThemeMainBody
				.findViewById(R.id.themetab_manage_theme_expandablelistview);
		// Removes the default expand arrow and dividers; group index 1 starts expanded, and the
		// handler opens group 0 only when downloads exist.
		ManageThemeMainBodyExpandView.setGroupIndicator(null);
		ManageThemeMainBodyExpandView.setAdapter(gridviewadapter);
		ManageThemeMainBodyExpandView.setDivider(null);
		ManageThemeMainBodyExpandView.expandGroup(1);

	}

	protected void onResume() {
		super.onResume();
		Debug.i("detail", ">>>>>>>OnResume>>>>>>>");

		// Refreshes only once a list is loaded; before that, the broadcast path builds the view.
		if (mlocalthemeitemList != null && mlocalthemeitemList.size() > 0) {
			refreshLocalThemeList();
		}
	}

	/**
	 * Created during construction on the UI thread, so its cases run there. Message 1 refreshes
	 * the adapter with fresh lists; message 0 rebuilds the adapter from the current static list.
	 */
	Handler upDateThemeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1:
					List<DownloadUnit> downloadUnitlist = getDownloadingList();
					if (downloadUnitlist.size() > 0) 
					{
						if (ManageThemeMainBodyExpandView != null) 
						{
							ManageThemeMainBodyExpandView.expandGroup(0);
						}
					}
					List<LocalThemeItem> locallists = ActivityMarket_main.mainlocalthemeitemList;
					setMlocalthemeitemList(locallists);
					gridviewadapter.setDownloadingList(downloadUnitlist);
					gridviewadapter.setLocalThemeList(locallists);
					Debug.i("xiaogan", "locallists====ManagerActivity========>>>" + locallists.size());
					gridviewadapter.notifyDataSetChanged();
					break;
				case 0:
					ActivityMarket_Theme_Manage.setMlocalthemeitemList(ActivityMarket_Theme_Manage.mlocalthemeitemList);
					NewViewDealTheme();
					break;
			}
		}
	};

	/**
	 * Folder setup and the default-theme copy run synchronously on the caller's thread; only
	 * afterwards does a worker thread post message 1, so the adapter update follows the copy.
	 */
	public void refreshLocalThemeList() 
	{
		createFileAndDefaultTheme();
		new Thread(new Runnable() 
		{
			public void run() 
			{
				upDateThemeHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Creates the theme and icon folders, then copies default_theme.apk from assets only while the
	 * "UseTime" flag in the "FirstUseTime" preferences is false. The flag is set only after the
	 * copy returns, so an IOException leaves it false and the copy is retried on the next resume.
	 */
	private void createFileAndDefaultTheme()
	{
		File dir = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
		File icon = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
		if (!dir.exists()) // 存放主题的文件
		{
			dir.mkdirs();
		}
		if (!icon.exists()) // 存放主题的INCON图标的文件
		{
			icon.mkdirs();
		}
		SharedPreferences storeNew = getSharedPreferences("FirstUseTime", Context.MODE_PRIVATE);
		if (storeNew.getBoolean("UseTime", false) == false) {
			try {
				File sdka = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME
						+ "default_theme.apk");
				InputStream input = getAssets().open("default_theme.apk");
				ImportApkMathod.copyAssetsToSdk(input, sdka, true);
				SharedPreferences.Editor editor = storeNew.edit();
				editor.putBoolean("UseTime", true);
				editor.commit();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public List<DownloadUnit> getDownloadingList() {
		DownloadManager mDownloadManager = DownloadManager.getInstance();
		// 下载的列表
		List<DownloadUnit> list = mDownloadManager.getDownloadingList();
		return list;
	}

	
	public static List<LocalThemeItem> getMlocalthemeitemList() {
		return mlocalthemeitemList;
	}

	public static void setMlocalthemeitemList(
			List<LocalThemeItem> mlocalthemeitemList) {
		ActivityMarket_Theme_Manage.mlocalthemeitemList = mlocalthemeitemList;
	}

	/**
	 * Returns false for every key without calling the superclass, so Activity's default key
	 * handling, including finishing on back, is skipped here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MenuBtn_SD_card, 0, R.string.shop_import_apk_menu);
		return true;
	}

	/**
	 * The import screen answers 5 when it copied a theme package into the themes folder.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MenuBtn_SD_card) {
			startActivityForResult(new Intent(this, Activity_Apk_Path.class), MenuBtn_SD_card);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to this screen's import request with result code 5. It rescans installed
		// themes into names and labels, then rebuilds the main list from the filtered and sorted
		// theme files.
		if (requestCode == MenuBtn_SD_card && resultCode == 5) {
			names.clear();
			labels.clear();
			ActivityMarket_Theme_Util.getInstallTheme(this, names, labels);
			ActivityMarket_main.mainlocalthemeitemList = ActivityMarket_Theme_Util.getLocalTheme(this,
					Jalmelio_Param.sort(Jalmelio_Param.getFilterJalmelioTheme()), names, labels);
			refreshAdapter();
		}
	}

	/**
	 * Static, so other classes can push the current main list into the adapter.
	 */
	public static void refreshAdapter() {
		if (gridviewadapter != null) {
			List<LocalThemeItem> locallists = ActivityMarket_main.mainlocalthemeitemList;
			setMlocalthemeitemList(locallists);
			gridviewadapter.setLocalThemeList(locallists);
			Debug.i("xiaogan", "locallists====refreshAdapter========>>>" + locallists.size());
			gridviewadapter.notifyDataSetChanged();

		}
	}

	// 本地主题加载完成的广播
	public class Broad extends BroadcastReceiver {
		/**
		 * Does nothing while the main list is still empty. On the first non-empty broadcast it
		 * shows the grid, builds the adapter and unregisters. Nulling the field keeps onDestroy
		 * from unregistering a second time, which Android rejects with IllegalArgumentException.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			if (ActivityMarket_main.mainlocalthemeitemList.size() > 0) {
				ManageThemeMainBodyLoading.setVisibility(View.GONE);
				ManageThemeMainBodyExpandView.setVisibility(View.VISIBLE);
				mlocalthemeitemList = ActivityMarket_main.mainlocalthemeitemList;
				mdownloadinglist = getDownloadingList();
				NewViewDealTheme();
				if(loadBroadSuccess != null)
				{
				unregisterReceiver(loadBroadSuccess);
				loadBroadSuccess = null;
				}
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when Broad already unregistered itself or was never registered (SD card missing
		// or list already loaded).
		if(loadBroadSuccess!= null)
		{
			unregisterReceiver(loadBroadSuccess);
		}
		super.onDestroy();
	}
	
}
