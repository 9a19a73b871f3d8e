/*
 * Shows one market theme in detail and drives its download, install, delete and apply. The
 * "iscoming" extra of the starting intent picks the path. 4098 looks up a cached shop item on a
 * worker thread and reports back through handler. 4102 rebuilds the item from notification extras
 * and goes straight to inintOnlintThemeDetail, which picks a layout from whether the theme is
 * installed or already on disk, while setViewData fills a Gallery with preview drawables or remote
 * image URLs. Downloads run through the shared DownloadManager, and setCallBack mirrors their
 * progress in a bar and in notifications held in two static pools keyed by the numeric cate id.
 * Applying a theme shows an overlay, blocks touches through onlineThemeApplying, and after 3000 ms
 * GetHandler calls applyTheme, which writes launcher preferences, sets the wallpaper and exits the
 * process.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;
import com.jalmelio.market.data.HomeInfo;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.data.Shop_DataSet;
import com.jalmelio.market.http.DownloadManager;
import com.jalmelio.market.http.DownloadUnit;
import com.jalmelio.market.http.InstallStatusCallBack;
import com.jalmelio.market.http.ProgressCallBack;
import com.jalmelio.market.http.Tool;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.AsyncImageLoader;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.util.OnlineApplyThemeInformation;
import com.jalmelio.market.view.GalleryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DownloadUnit reports back to this activity through the two callback interfaces: download_soft
 * registers it for install status and setViewsIsDownloading registers it for progress. Most state
 * lives in instance fields that click listeners, handlers and worker threads all read and
 * overwrite, so the order of calls decides which item they refer to.
 */
public class ActivityMarket_Theme_Detail extends Activity implements InstallStatusCallBack, ProgressCallBack {
	private static final String LOG_TAG = "ActivityMarket_Theme_Detail";
	private ImageView theme_delete;
	private ImageView shareButton;
	private LinearLayout linearLayout_download;
	private TextView theme_applyBtn;
	/**
	 * The DownloadUnit that setViewByUnitStatus last found for the current cate id, or null when
	 * the manager holds none; the cancel listener acts on it.
	 */
	private DownloadUnit unit;
	private LinearLayout linearLayout = null;
	private TextView progressNum;
	private ProgressBar progressbar;
	private OnlineApplyThemeInformation gethomeapplyinformation;
	private Gallery gallery;
	private ImageView localPreImageView;
	private ImageView localNextImageView;
	private TextView localThemeTitle;
	/**
	 * Static flag set while a theme is being applied. dispatchTouchEvent drops every touch while
	 * it is true, and applyTheme clears it after success and after a caught exception.
	 */
	public static Boolean onlineThemeApplying = false;
	/**
	 * The local theme on screen, taken by localClickAndSelect from localthemelist at index
	 * position.
	 */
	private LocalThemeItem listLocalTheme;
	private List<LocalThemeItem> localthemelist;
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();

	private static final int GET_DETAILERR = 0x0110;
	private static final int GET_DETAILOK = 0x0111;
	/**
	 * Source mode from the "iscoming" extra: 4098 opens from the shop list and 4102 from a
	 * download notification, and getGalleryView also tests 4097 for a local theme. onNewIntent
	 * forces 4102.
	 */
	private int isComeFrom = 0;
	/**
	 * Index of the shown item within the list chosen by tag. The prev and next buttons move it,
	 * and loadThemeItemTheme reads it.
	 */
	private int position = 0;
	/**
	 * Chooses the Shop_DataSet cache that serves items: 4356 selects the special collection, 4099
	 * the tag cache. The next button's bound uses the same split, with any value other than 4356
	 * taking the tag cache.
	 */
	private int isfrom = 0;
	private int tag = 0;
	int curenid;
	/**
	 * Static hand-off of the gallery drawables to the full-screen preview. It is set just before
	 * that preview starts and read through getResIdsCreen, so every instance in the process shares
	 * it.
	 */
	private static List<Drawable> resIdsCreen = null;
	/**
	 * Preview drawables for the gallery. setViewData appends to this list, so callers clear it
	 * before building a new item's view.
	 */
	List<Drawable> resIds = new ArrayList<Drawable>();

	/**
	 * Tells getGalleryView which adapter to build: 1 uses the drawables in resIds and 2 uses the
	 * URLs in onlineImageUrl. getGalleryView resets it to 0 as it consumes it.
	 */
	private int isOnlineHaveOrNo = 0;
	/**
	 * Package of the theme to apply. The apply paths set it, and GetHandler passes it to
	 * applyTheme.
	 */
	private String packageName = "";
	private String apkPath = "";
	/**
	 * The online item on screen. Nearly every online method dereferences it and uses getCateid as
	 * the download key, so it must be set before inintOnlintThemeDetail runs.
	 */
	private JalmeLioItemInfo jalmeLioItemInfo;
	/**
	 * Parsed from the downloaded APK by intallSoft; applyTheme reads its theme name.
	 */
	private LocalThemeItem onlineTheme;
	private AsyncImageLoader asyncImageLoader;
	private static final int JALMELIO_THEME_DELETE_SUCCESS = 1;
	private ImageView localDelImageView;
	private Button online_btn_back;
	private Button online_priImageView;
	private TextView online_ThemeName;
	private Button online_nextImageView;
	private Button online_themeDownButton;
	private ProgressBar progress_loading_gallery;
	private RatingBar online_themeStar;
	private TextView online_themeWriter;
	private TextView online_themeDownLoadCount;
	private TextView online_themeSize;
	private String online_pn = "";
	private String themeName = "";
	/**
	 * Single-entry maps passed as event attributes to MobclickAgent. Only the 4098 path of
	 * onCreate builds them, so they are null when the activity opens from a notification.
	 */
	private Map<String, String> themetypeTAG;
	private Map<String, String> themeDownCount;
	private String thisthemetotypeTag;
	/**
	 * Cate id of the shown item. It is appended to the theme name to form the downloaded file
	 * name, for example name Blue with id 17 gives Blue17.apk.
	 */
	private String themeId = "";
	/**
	 * True once a notification intent opened the activity. It greys out prev and next, and it
	 * selects a different branch of setCallBack.
	 */
	private Boolean isComeFromNotification = false;
	private HomeInfo homeinfo = null;

	/**
	 * Created during field initialisation, on the thread that constructs the activity, so its
	 * messages are handled on the UI thread even when the sleeping apply threads send them.
	 */
	private GetHandler mGetHandler = new GetHandler();
	
	/**
	 * Value stored under the "isComeingNotificition" extra of each download notification intent.
	 */
	public static final int isComeingNotification = 99999999;

	/**
	 * Only onLineInint assigns this static, so the notification code relies on that method having
	 * run in this process before.
	 */
	public static NotificationManager nm;

	/**
	 * Static pools keyed by the item's cate id as an integer. showNotification fills both,
	 * setCallBack reads them to update the percentage text, and cancel or finish removes the
	 * entries.
	 */
	public static Map<Integer, Notification> notificationCachePool = new HashMap<Integer, Notification>();
	public static Map<Integer, PendingIntent> notificationIntentPool = new HashMap<Integer, PendingIntent>();
	public static final int JALMELIO_DELAY_TIME = 100;
	/**
	 * Reads the extras without a null check, so the starting intent must carry an extras bundle.
	 * Only 4098 and 4102 set a layout; any other "iscoming" value leaves the activity with no
	 * content view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("5555555555");

		Debug.i("dadi", "2===========onNewIntent\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdintent.getaction====xiangni");		
			Bundle aBundle = getIntent().getExtras();
			isComeFrom = aBundle.getInt("iscoming");
			asyncImageLoader = new AsyncImageLoader();
			switch (isComeFrom) {
			// Opened from the shop list. The key "positon" uses the same spelling that
			// uninstallApk writes, and the item itself is fetched later through onLineInint.
			case 4098:

				position = aBundle.getInt("positon");
				online_pn = aBundle.getString("packageName");
				themeName = aBundle.getString("themeName");
				isfrom = aBundle.getInt("isfrom");
				tag = aBundle.getInt("tag");
				thisthemetotypeTag = aBundle.getString("typetongjitag");
				// Event attribute maps for MobclickAgent: one carries the type tag passed in, the
				// other the Settings.ThemeChild value.
				themetypeTAG = new HashMap<String, String>();
				themetypeTAG.put("typetongji", thisthemetotypeTag);
				themeDownCount = new HashMap<String, String>();
				themeDownCount.put("qudao_child", Settings.ThemeChild);
				Debug.i("applying", ">>>>>>>>>thisthemetotypeTag>>>>>>>>" + thisthemetotypeTag);

				onLineInint();

				break;
			// Opened from a download notification. The item is rebuilt from the same extras keys
			// that showNotification writes, and the detail view is built at once with no cache
			// lookup.
			case 4102:
				Debug.i("New", "===========onNewIntent\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + aBundle.getString("name"));
				isComeFromNotification = true;
				jalmeLioItemInfo = new JalmeLioItemInfo();
				jalmeLioItemInfo.setCateid(aBundle.getString("id"));
				jalmeLioItemInfo.setName(aBundle.getString("name"));
				jalmeLioItemInfo.setTag(aBundle.getString("typetag"));
				jalmeLioItemInfo.setDescription(aBundle.getString("description"));
				jalmeLioItemInfo.setPackageName(aBundle.getString("packageName"));
				jalmeLioItemInfo.setSize(aBundle.getString("size"));
				jalmeLioItemInfo.setRate(aBundle.getInt("rate"));
				jalmeLioItemInfo.setDown(aBundle.getInt("down"));
				jalmeLioItemInfo.setDynamic(aBundle.getString("dynamic"));
				jalmeLioItemInfo.setThumbUrl(aBundle.getString("thumbUrl"));
				jalmeLioItemInfo.setSpicMainUrl(aBundle.getString("spicMainUrl"));
				jalmeLioItemInfo.setBpicSecondUrl(aBundle.getString("bpicSecondUrl"));
				jalmeLioItemInfo.setLoadItemUrl(aBundle.getString("loadItemUrl"));
				jalmeLioItemInfo.setWriter(aBundle.getString("writer"));
				

					System.out.println("jalmeLioItemInfo.hascode====" + jalmeLioItemInfo.hashCode());
					System.out.println("jalmeLioItemInfo.name ======" + jalmeLioItemInfo.name);
				
				// Previews from an earlier item must go, because setViewData appends to resIds
				// rather than replacing it.
				if (resIds.size() != 0) {
					resIds.clear();
				}
				inintOnlintThemeDetail();
				break;

			default:
				break;
		}

	}

	/**
	 * Binds the local-theme layout and shows the entry at position. localthemelist must be set and
	 * hold that index beforehand, because localClickAndSelect calls get on it.
	 */
	private void localInit() {
		setContentView(R.layout.market_localtheme_detail);
		gallery = (Gallery) findViewById(R.id.theme_gallery);
		localPreImageView = (ImageView) findViewById(R.id.theme_pre_goin);
		localNextImageView = (ImageView) findViewById(R.id.theme_next_goin);
		localThemeTitle = (TextView) findViewById(R.id.theme_title);
		theme_applyBtn = (TextView) findViewById(R.id.theme_apply);
		theme_delete = (ImageView) findViewById(R.id.market_theme_delete);
		localClickAndSelect(localthemelist);

		localPreImageView.setOnClickListener(viewOnClicklistener);
		localNextImageView.setOnClickListener(viewOnClicklistener);
		theme_delete.setOnClickListener(viewOnClicklistener);
		theme_applyBtn.setOnClickListener(viewOnClicklistener);
	}

	/**
	 * Request code 1 comes from uninstallApk. When that returns RESULT_CANCELED, the download area
	 * is rebuilt in its not-downloaded form; the extras read here only feed the log.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = this.getIntent().getExtras();
		String packageName = bundle.getString("PN");
		bundle.getInt("positon");
		bundle.getInt("iscoming");
		Debug.d(LOG_TAG, "onActivityResult packageName === " + packageName);
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			setViewsDeleteNotDownload();
		}

	}

	/**
	 * Click handler for the local-theme layout. Prev and next stop at the list ends with a toast
	 * instead of wrapping around.
	 */
	private View.OnClickListener viewOnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.theme_pre_goin:
					if (position == 0) {
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.theme_shop_the_firsttheme), Toast.LENGTH_LONG).show();
					} else {
						position--;
						localClickAndSelect(localthemelist);
					}
					break;
				case R.id.theme_next_goin:
					// Example: with three themes, index 2 is the last, so next shows the toast and
					// position stays 2.
					if (position == localthemelist.size() - 1) {
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.theme_shop_the_lasttheme), Toast.LENGTH_LONG).show();
					} else {
						position++;
						localClickAndSelect(localthemelist);
					}

					break;
				case R.id.theme_apply:
					MobclickAgent.onEvent(ActivityMarket_Theme_Detail.this, "apply_theme_count");
					// Apply uses the package of the local theme on screen, which GetHandler later
					// passes to applyTheme.
					packageName = listLocalTheme.getThemePackageName();
					Debug.d("aiJalmeLioPreview", "--------packageName ======" + packageName);
					linearLayout = (LinearLayout) findViewById(R.id.loading_layout);
					linearLayout.setVisibility(View.VISIBLE);
					// Delayed apply: after 3000 ms this sends message 1
					// (JALMELIO_THEME_DELETE_SUCCESS). That equals GetHandler.MESSAGE_START_GET
					// (0x0001), so it runs applyTheme. The loading overlay stays visible until
					// then.
					new Thread() {
						public void run() {
							try {
								sleep(3000);
								mGetHandler.sendEmptyMessage(JALMELIO_THEME_DELETE_SUCCESS);
							} catch (Exception e) {
								Debug.v("aiJalmeLioPreview", "thread error" + e.toString());
							}
						}
					}.start();
					break;
				default:
					break;

			}

		}
	};
	GalleryAdapter galleryadapter = null;
	/**
	 * Receives the outcome of loadThemeItemTheme's worker thread on the UI thread, where
	 * setContentView may be called.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// No item was found at the requested index, so the whole screen is replaced by the
				// error layout.
				case GET_DETAILERR:
					ActivityMarket_Theme_Detail.this.setContentView(R.layout.market_loading_err);
					TextView textView = (TextView) ActivityMarket_Theme_Detail.this.findViewById(R.id.text_loading_err);
					textView.setText(R.string.detail_loading_err);
					break;
				// An item was found. The detail view is built only when Settings reports a
				// connection; otherwise a toast shows and the loading layout stays.
				case GET_DETAILOK:

					
					if (resIds != null && resIds.size() != 0) {
						resIds.clear();
					}
					boolean conStatus = Settings.getNetworkConnectionStatus(ActivityMarket_Theme_Detail.this);
					if (!conStatus) {
						Toast.makeText(ActivityMarket_Theme_Detail.this, getString(R.string.jalmelio_check_nonetwork),
								Toast.LENGTH_SHORT).show();
					} else {
						inintOnlintThemeDetail();
					}

					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Package read from the downloaded APK on disk, or null when that file cannot be parsed. It is
	 * compared with online_pn to decide whether the file belongs to this item.
	 */
	String ApkpackageName = "";
	/**
	 * Handles back, prev, next and download on the online detail layout.
	 */
	private View.OnClickListener onLineThemeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回
				case R.id.theme_back_togrid:
					finish();
					break;
				// 上一个图片
				case R.id.theme_pre_goin:
					// At the first item, prev is greyed and disabled instead of wrapping around.
					if (position == 0) {
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.theme_shop_the_firsttheme), Toast.LENGTH_LONG).show();
						v.setBackgroundResource(R.drawable.button_theme_preview_pressed_preno);
						v.setEnabled(false);
					} else {
						position--;
						loadThemeItemTheme(tag, position);

					}
					break;
				// 下一个图片
				case R.id.theme_next_goin:
					// Position is incremented before the bound check. Example: with tagSize 5 and
					// position 3, it becomes 4, which equals tagSize - 1, so item 4 loads with the
					// last-theme toast. A further press makes it 5, which is clamped back to 4 and
					// disables the button.
					position++;
					int tagSize;
					// tagSize comes from the same cache that loadThemeItemTheme reads: the special
					// collection for 4356, the tag cache otherwise.
					if (isfrom == 4356) {
						Shop_DataSet shopdata_source = Shop_DataSet.getInstance();
						tagSize = shopdata_source.getCollectionFromCacheBySpecailSize(tag);
					} else {
						Shop_DataSet shopdata_source = Shop_DataSet.getInstance();
						tagSize = shopdata_source.getThemeByTagCache(tag);
					}
					if ((tagSize - 1) == position) {
						loadThemeItemTheme(tag, position);
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.theme_shop_the_lasttheme), Toast.LENGTH_SHORT).show();
					} else {
						if (position > tagSize - 1) {
							position = tagSize - 1;
							v.setBackgroundResource(R.drawable.button_theme_preview_pressed_nextno);
							v.setEnabled(false);
						} else {
							loadThemeItemTheme(tag, position);
						}

					}

					break;

				case R.id.theme_apply:
					// The size text is parsed as an integer, and a size of 0 stops the download
					// with a toast. Integer.valueOf throws NumberFormatException on text that is
					// not a number.
					if (Integer.valueOf(jalmeLioItemInfo.getSize()) == 0) {
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.downloaddip_theme_apkerr), Toast.LENGTH_SHORT).show();
					} else {
						downloadInit();
					}
					break;

			}

		}
	};

	/**
	 * 已下载未安装主题的应用和删除按钮监听
	 */
	private View.OnClickListener btn_downNotApply_onlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.market_online_theme_apply:
					intallSoft();
					break;
				case R.id.market_online_theme_delete:
					// Delete is refused while the shared main list holds a single theme, so this
					// path does not remove the last listed one.
					if (ActivityMarket_main.mainlocalthemeitemList.size() == 1) {
						Toast.makeText(ActivityMarket_Theme_Detail.this,
								getString(R.string.theme_shop_the_firsttheme_delete), Toast.LENGTH_SHORT).show();
					} else {
						deleteTheme(jalmeLioItemInfo);
					}
					break;
			}
		}
	};
	/**
	 * 监听事件：在线主题详细图标 取消哪里的动作的事件
	 */
	private View.OnClickListener btn_cancel_onlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cate id must be numeric, because the same integer keys the notification and both
			// pools. The button acts on unit state: Downloading asks before cancelling, Pause or
			// Err resumes, and any other state or a null unit does nothing.
			final String cancelThemeFilename = jalmeLioItemInfo.getName();
			final int cancelThemeId = Integer.valueOf(jalmeLioItemInfo.getCateid());
			if (unit != null) {
				if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading) {
					new AlertDialog.Builder(ActivityMarket_Theme_Detail.this).setTitle(cancelThemeFilename)
							.setMessage(getString(R.string.shop_theme_cancel_message))
							.setPositiveButton(getString(R.string.shop_theme_confire_name), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling clears every record of the download: the unit
									// itself, its notification, both pool entries, and the
									// manager's in-memory and database entries. After that, the
									// manage screen's adapter and this view refresh.
									if (unit != null) {
										unit.cancel();
									}
									Debug.i("xiaopei", ">>>>>>>>>>>>==========" + cancelThemeId);
									System.out.println("666666666==" + cancelThemeId);
									nm.cancel(cancelThemeId);
									notificationCachePool.remove(cancelThemeId);
									notificationIntentPool.remove(cancelThemeId);
									DownloadManager manager = DownloadManager.getInstance();
									String fileid = jalmeLioItemInfo.getCateid();
									if (fileid != null && fileid.length() != 0) {
										DownloadUnit aUnit = manager.getUnitByFileId(fileid);
										if (aUnit != null) {
											manager.removeUnit(aUnit);
											manager.removeUnitFromDB(aUnit);
										}
									}
									ActivityMarket_Theme_Manage.refreshAdapter();
									// setViewByUnitStatus looks the unit up again. If the manager
									// no longer returns one, the panel shows the not-downloaded
									// form.
									setViewByUnitStatus();
								}
							}).setNegativeButton(getString(R.string.shop_theme_cancel_name), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

								}
							}).show();

				} else if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Pause
						|| unit.getUnitState() == DownloadUnit.UnitStatusEnum.Err) {
					unit.resume();
					setViewByUnitStatus();
				}
			}
		}

	};

	/**
	 * Marks the dot under the selected image with market_gallery_select and every other dot with
	 * market_gallery_no. The indicator layout must hold one ImageView child per adapter item, or
	 * the cast or lookup fails.
	 */
	private android.widget.AdapterView.OnItemSelectedListener itemselectlistener = new android.widget.AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Debug.i("info", "selected:" + arg2);

			LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				ImageView oView = (ImageView) oLayout.getChildAt(i);
				oView.setImageResource(arg2 == i ? R.drawable.market_gallery_select : R.drawable.market_gallery_no);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * When a gallery was already built, it is bound again to resIds on return, for example after
	 * the full-screen preview closes. setAdapter also rebuilds the indicator dots.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("3333333333");
		MobclickAgent.onResume(this);
		if (resIds.size() > 0 && galleryadapter != null) {
			setAdapter(galleryadapter, resIds);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Records the browse events, then shows the theme at position. Position must be within the
	 * list bounds, since list.get throws otherwise.
	 */
	private void localClickAndSelect(List<LocalThemeItem> list) {
		
		MobclickAgent.onEvent(this, "type_theme_liulan", themetypeTAG);
		MobclickAgent.onEvent(this, "child_tongji_liulan", themeDownCount);
		
		listLocalTheme = list.get(position);
		localThemeTitle.setText(listLocalTheme.getThemeName());
		getGalleryView();
	}

	/**
	 * Chooses where the adapter gets its images. Mode 4097 uses the local theme's drawables;
	 * otherwise isOnlineHaveOrNo picks drawables (1) or URLs (2). The flag is set back to 0 as it
	 * is consumed, so each setViewData call leads to one gallery build.
	 */
	private void getGalleryView() {
		// packageName and apkPath become the PN and PATH extras that onClick passes to the
		// full-screen preview.
		if (listLocalTheme != null) {
			packageName = listLocalTheme.getThemePackageName();
			apkPath = listLocalTheme.getThemeAbultePath();
		}
		if (isComeFrom == 4097) {
			galleryadapter = new GalleryAdapter(this, listLocalTheme);
			resIds = listLocalTheme.getListDrawable();
			setAdapter(galleryadapter, resIds);
		} else if (isOnlineHaveOrNo == 1) {
			isOnlineHaveOrNo = 0;
			galleryadapter = new GalleryAdapter(this, resIds, gallery);
			setAdapter(galleryadapter, resIds);
		} else if (isOnlineHaveOrNo == 2) {
			isOnlineHaveOrNo = 0;
			// Mode 2 hands the URLs, the gallery and the loading spinner to the adapter, and does
			// not call setAdapter here.
			galleryadapter = new GalleryAdapter(this, onlineImageUrl, gallery, progress_loading_gallery);
		}
	}

	/**
	 * Holds three entries built by setViewData: the main picture URL, the second picture URL, then
	 * the package name.
	 */
	String[] onlineImageUrl;

	/**
	 * Wires the gallery after each adapter change and rebuilds the dot row with one ImageView per
	 * adapter item. The gallery must already have an adapter, which setAdapter ensures.
	 */
	public void onClick() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				Debug.i("info", "selected:" + position);
				LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
				// This listener marks the selected dot market_gallery_no and the rest
				// market_gallery_select; the dots are created all as market_gallery_select.
				if (gallery != null && gallery.getAdapter().getCount() != 0) {
					for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
						ImageView oView = (ImageView) oLayout.getChildAt(i);
						oView.setImageResource(position == i ? R.drawable.market_gallery_no
								: R.drawable.market_gallery_select);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The drawables travel through the static resIdsCreen, because the Bundle here
				// carries only the package, APK path, source mode and tapped index.
				setResIdsCreen(resIds);
				Intent intent = new Intent();
				intent.setClass(ActivityMarket_Theme_Detail.this, ActivityMarket_fullScreenPreView.class);
				Bundle mBundle = new Bundle();
				if (packageName != null) {
					mBundle.putString("PN", packageName);
				}
				if (apkPath != null) {
					mBundle.putString("PATH", apkPath);
				}
				mBundle.putInt("FROM", isComeFrom);
				mBundle.putInt("position", arg2);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
		oLayout.removeAllViews();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			ImageView oView = new ImageView(ActivityMarket_Theme_Detail.this);
			oView.setImageResource(R.drawable.market_gallery_select);
			oLayout.addView(oView);
		}
	}

	/**
	 * Order matters here. resIds is replaced first, then the adapter is set, and only then does
	 * onClick count the adapter's items to build the dots.
	 */
	public void setAdapter(GalleryAdapter galleryadapter, List<Drawable> list) {
			this.resIds = list;
			gallery.setAdapter(galleryadapter);
			onClick();
	}

	public static List<Drawable> getResIdsCreen() {
		return resIdsCreen;
	}

	/**
	 * Writes the static field, so the list is visible to every instance in the process until it is
	 * set again.
	 */
	public void setResIdsCreen(List<Drawable> resIdsCreen) {
		ActivityMarket_Theme_Detail.resIdsCreen = resIdsCreen;
	}

	/**
	 * Shows the loading layout, stores the notification manager in the static nm, and starts the
	 * item lookup whose result arrives in handler.
	 */
	private void onLineInint() {
		setContentView(R.layout.market_loading);
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		loadThemeItemTheme(tag, position);
	}

	/**
	 * Runs on a new thread. Only isfrom 4099 and 4356 refresh jalmeLioItemInfo. Any other value keeps
	 * the current item, so the outcome then depends only on whether that item is null.
	 */
	private void loadThemeItemTheme(final int tag, final int position) {
		// The browse events fire on every lookup, including prev and next steps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Shop_DataSet shopdata_source = Shop_DataSet.getInstance();
				switch (isfrom) {
					case 4099:
						MobclickAgent.onEvent(ActivityMarket_Theme_Detail.this, "type_theme_liulan",
								themetypeTAG);
						MobclickAgent.onEvent(ActivityMarket_Theme_Detail.this, "child_tongji_liulan",
								themeDownCount);

						jalmeLioItemInfo = shopdata_source.getSoftItemFromCache(tag, position);
						break;
					case 4356:
						MobclickAgent.onEvent(ActivityMarket_Theme_Detail.this, "type_theme_liulan",
								themetypeTAG);

						jalmeLioItemInfo = shopdata_source.getThemeItemFromCacheBySpecial(tag, position);
						break;
				}

				// jalmeLioItemInfo is written on this worker thread and read on the UI thread once
				// the message is handled.
				if (jalmeLioItemInfo == null) {
					Message m = new Message();
					m.what = GET_DETAILERR;
					handler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = GET_DETAILOK;
					handler.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * Reports whether the manager already tracks a unit for the item's cate id. It returns false
	 * when no item is set or when the id is null or empty.
	 */
	private boolean tryToRegistUIInDownloadUnit() {
		if (jalmeLioItemInfo == null) {
			return false;
		}
		DownloadManager manager = DownloadManager.getInstance();

		DownloadUnit aUnit = null;
		String fileid = jalmeLioItemInfo.getCateid();
		if (fileid != null && fileid.length() != 0) {
			Debug.i("TAG", ">>>>>>>>" + fileid);

			aUnit = manager.getUnitByFileId(fileid);
		}

		if (aUnit != null) {

			return true;
		}

		return false;
	}

	/**
	 * 初始化在线主题详细信息
	 */
	private void inintOnlintThemeDetail() {
		// Replaces the whole layout, so every view field is bound again and earlier listeners are
		// dropped. jalmeLioItemInfo must be non-null here.
		setContentView(R.layout.market_onlinetheme_detail_temp);
		linearLayout_download = (LinearLayout) findViewById(R.id.down_status_change);
		gallery = (Gallery) findViewById(R.id.theme_gallery);
		online_btn_back = (Button) findViewById(R.id.theme_back_togrid);
		online_ThemeName = (TextView) findViewById(R.id.theme_title);
		online_priImageView = (Button) findViewById(R.id.theme_pre_goin);
		online_nextImageView = (Button) findViewById(R.id.theme_next_goin);
		// 取出当前中文名字
		online_ThemeName.setText(jalmeLioItemInfo.getName());
		online_pn = jalmeLioItemInfo.getPackageName();// 取出当前主题包名修改为online_pn
		themeName = jalmeLioItemInfo.getName();
		themeId = jalmeLioItemInfo.getCateid();
		// There are two candidate files: name.apk, and name+id.apk, which the install, delete and
		// apply code use. Example: name Blue with id 17 gives Blue.apk and Blue17.apk.
		File file = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + themeName + ".apk");
		File givefileName = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + themeName + themeId + ".apk");
		Debug.d("ActivityMarket_Theme_Detail", "inintOnlintThemeDetail------ online_pn ====== " + online_pn);
		Debug.d("ActivityMarket_Theme_Detail", "inintOnlintThemeDetail------ themeName ====== " + themeName);
		// Reset so that a package read for the previous item cannot match this one.
		if (!"".equals(ApkpackageName)) {
			ApkpackageName = "";
		}
		if (file.exists()) {
			Debug.d("tiantian", "inintOnlintThemeDetail--666------");
			Debug.i("TAG", "........<<<<<<<<<<<<<<" + ApkpackageName);
			// showUninstallAPKIcon always returns an item, but its package is null when the
			// archive cannot be parsed.
			LocalThemeItem absoluteApkTheme = showUninstallAPKIcon(file.getAbsolutePath());
			ApkpackageName = absoluteApkTheme.getThemePackageName();
		}
		// The file is renamed only when its package is this item's package and both paths resolve
		// inside the theme folder. A name with path parts such as "../" cannot move files out of
		// it. A file that is no package has no package name, and matches nothing.
		if (file.exists() && ApkpackageName != null && ApkpackageName.equals(online_pn) && isInThemeFolder(file)
				&& isInThemeFolder(givefileName)) {

			file.renameTo(givefileName);
		}
		if (givefileName.exists()) {
			LocalThemeItem absoluteApkTheme = showUninstallAPKIcon(givefileName.getAbsolutePath());
			ApkpackageName = absoluteApkTheme.getThemePackageName();
		}

		Debug.i("onlinedetail", ">>>>>>>>>>>>>>themeName>>>>>>>>>>>>>>" + themeName + ">>>>>>>>>packagename>>>>>>>>>>"
				+ online_pn + ">>>>>>>>>ApkpackageName>>>>>>" + ApkpackageName);
		Debug.i("onlinedetail", ">>>>>>>>>>>>>>onlinedetail>>>>>>>>>>>>>>" + givefileName + ">>>>>>>>online_pn>>>>>>>>"
				+ online_pn + ">>>>>>>>>ApkpackageName>>>>>>" + ApkpackageName);
		// Downloaded view: the theme is installed, or the APK under the name+id file carries the
		// same package. The info panel is removed and the install/delete panel takes its place.
		if (ActivityMarket_Theme_Util.checkApkInstall(this, online_pn)
				|| (givefileName.exists() && ApkpackageName != null && ApkpackageName.equals(online_pn))) {
			Debug.d("TAG", "inintOnlintThemeDetail--111------");
			linearLayout_download.removeAllViews();
			progress_loading_gallery = (ProgressBar) findViewById(R.id.loadingmap);
			progress_loading_gallery.setVisibility(View.GONE);
			setViewsDownloadNotInstall();

		}

		else {
			// Not downloaded: the info panel in the layout is bound, the gallery spinner is shown,
			// and download clicks go to onLineThemeClickListener.
			Debug.d("TAG", "inintOnlintThemeDetail--222------");
			online_themeWriter = (TextView) findViewById(R.id.author);
			online_themeSize = (TextView) findViewById(R.id.size);
			online_themeDownLoadCount = (TextView) findViewById(R.id.count);
			online_themeStar = (RatingBar) findViewById(R.id.rat_information1_score);
			online_themeDownButton = (Button) findViewById(R.id.theme_apply);
			progress_loading_gallery = (ProgressBar) findViewById(R.id.loadingmap);
			progress_loading_gallery.setVisibility(View.VISIBLE);
			online_themeDownButton.setOnClickListener(onLineThemeClickListener);
			online_themeWriter.setText(jalmeLioItemInfo.getWriter());
		}

		// 上一张个人图片
		online_priImageView.setOnClickListener(onLineThemeClickListener);
		// 下一张图片
		online_nextImageView.setOnClickListener(onLineThemeClickListener);
		// A notification entry has no list to step through, so prev and next are greyed and
		// disabled.
		if (isComeFromNotification) {
			online_priImageView.setBackgroundResource(R.drawable.button_theme_preview_pressed);
			online_nextImageView.setBackgroundResource(R.drawable.button_theme_nextview_pressed);
			online_priImageView.setEnabled(false);
			online_nextImageView.setEnabled(false);
		}

		// 返回
		online_btn_back.setOnClickListener(onLineThemeClickListener);
		// setViewData runs last because it reads online_pn, themeName, themeId and ApkpackageName,
		// all set above.
		setViewData();
	}

	/**
	 * Checks the conditions for a download in order: an active connection, mounted external
	 * storage, free space per Jalmelio_Param.AvailableMemory, and the running-download limit. Each
	 * failure shows a dialog or toast and stops.
	 */
	private void downloadInit() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Debug.i("aiJalmeLioSettingPreviewEffect", "---------onResume()-----");
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getResources().getString(R.string.aiJalmeLio_httptitle))
					.setMessage(getResources().getString(R.string.aiJalmeLio_httpfailed))
					.setPositiveButton(getResources().getString(R.string.aiJalmeLio_httpbutton),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									dialoginterface.dismiss();
								}
							}).show();
		} else {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(ActivityMarket_Theme_Detail.this,
						this.getResources().getString(R.string.aiJalmeLio_sdcard_info), Toast.LENGTH_LONG).show();
			} else if (Jalmelio_Param.AvailableMemory()) {
				// The limit is an equality test against 4, taken over all units in the shared
				// manager.
				if (getCurrentDownloadingCount() == 4) {
					Toast.makeText(ActivityMarket_Theme_Detail.this, getString(R.string.theme_download_cannotmore_four),
							Toast.LENGTH_LONG).show();
				} else {
					// The target name must resolve inside the theme folder, or nothing happens. If
					// it does, a notification at 0% appears with the cate id as its id, and the
					// download starts.
					if (jalmeLioItemInfo.getCateid() != null
							&& isInThemeFolder(new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + jalmeLioItemInfo.getName()
									+ jalmeLioItemInfo.getCateid() + ".apk"))) {
						showNotification(R.drawable.ic_launcher, jalmeLioItemInfo.getName() + "   "
								+ this.getResources().getString(R.string.aiJalmelio_notification_content), this
								.getResources().getString(R.string.aiJalmelio_notification),
								jalmeLioItemInfo.getName()
										+ this.getResources().getString(R.string.aiJalmelio_notification_content) + "0%",
								Integer.valueOf(jalmeLioItemInfo.getCateid()));
						download_soft();
					}
				}
			} else {
				Toast.makeText(ActivityMarket_Theme_Detail.this, this.getResources()
						.getString(R.string.aiJalmeLio_sdcard_last_info), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Counts running downloads across the shared manager, not only this item's.
	 */
	public static int getCurrentDownloadingCount() {
		DownloadManager manager = DownloadManager.getInstance();
		return manager.getDownloadingUnitByState();
	}

	/**
	 * Canonicalises both paths, which resolves .. and symbolic links, then tests a prefix that
	 * ends in the separator. Example: if the folder resolves to /x/theme, then /x/theme/a.apk
	 * passes; /x/theme2/a.apk fails because the prefix is /x/theme/; /x/theme/../a.apk fails after
	 * resolving to /x/a.apk. An IOException counts as outside.
	 */
	private static boolean isInThemeFolder(File file) {
		try {
			String base = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 主题下载动作
	 */
	private void download_soft() {
		// Creates the theme folder, then looks for a unit the manager already has for this cate
		// id. An existing unit is resumed; otherwise a new one is created, added and started.
		// Either way, this activity is registered for install status before the unit runs, and the
		// buttons are refreshed from its state.
		Tool.createdir(Jalmelio_Param.JALMELIO_FOLDER_THEME);
		DownloadManager manager = DownloadManager.getInstance();
		DownloadUnit aUnit = null;
		String fileid = jalmeLioItemInfo.getCateid();
		Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.getName() + "\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.getPackageName()
				+ "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.getLoadItemUrl() + fileid);
		Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.size + "\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.getLoadItemUrl()
				+ "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + jalmeLioItemInfo.getLoadItemUrl() + fileid);
		if (fileid != null && fileid.length() != 0) {
			Debug.i("jalmelio", "<<<<<<<<<<<<<<<<<<<<<<<<shujukucunzai");

			aUnit = manager.getUnitByFileId(fileid);
		}
		if (aUnit == null) {
			Debug.i("jalmelio", "<<<<<<<<<<<<<<2<<<<<<<<<<shujukucunzai");

			aUnit = new DownloadUnit(jalmeLioItemInfo, Jalmelio_Param.JALMELIO_FOLDER_THEME);
			Debug.i("themetab", ">>>>>1>>>>>getUnitCount()<<<<<<<<<<<<<<<<" + manager.getUnitCount());
			manager.addUnit(aUnit);
			Debug.i("themetab", ">>>>>2>>>>>getUnitCount()<<<<<<<<<<<<<<<<" + manager.getUnitCount());
			aUnit.registerInstallStatus(this);
			aUnit.start();
		} else {

			aUnit.registerInstallStatus(this);
			aUnit.resume();

		}
		setViewByUnitStatus();
		// The bar is reset to 0 after setViewByUnitStatus, which may have bound it and copied the
		// unit's earlier progress.
		if (progressbar != null)
			progressbar.setProgress(0);
	}

	/**
	 * Maps the current unit's state to the download panel. Before inintOnlintThemeDetail has bound
	 * linearLayout_download, it only logs.
	 */
	private void setViewByUnitStatus() {
		if (linearLayout_download != null) {

			unit = getDownloadUnitFromDownloadmanager();
			if (unit != null) {
				Debug.i("pause", "========");
				switch (unit.getUnitState()) {
					case Planned:
						Debug.i("pause", "===detail=====>>>>>>>>>>>planned");
						setViewsNotDownload();
						break;
					// Pause and Err have no break, so they fall through to the Downloading case
					// and share its view. setViewsIsDownloading then shows the download label,
					// with the cancel listener handling resume.
					case Pause:
					case Err:
						Debug.i("pause", "====detail====pause");

					case Downloading:
						Debug.i("pause", "=====detail===downloading");
						Debug.i("jalmelio", ">>>>>>>>>>>>Downloading>>>>>>>>>");
						setViewsIsDownloading();
						break;
					// The download finished but the theme is not installed, so the panel is
					// replaced by the install/delete view.
					case DownloadNotInstall:
						Debug.i("Amain", "========1");
						linearLayout_download.removeAllViews();
						setViewsDownloadNotInstall();
						DownloadManager manager = DownloadManager.getInstance();
						String fileid = jalmeLioItemInfo.getCateid();
						DownloadUnit aUnit = null;
						if (fileid != null && fileid.length() != 0) {
							aUnit = manager.getUnitByFileId(fileid);
							if (aUnit != null) {
								Debug.i("detail", "=====detail===1");
							}
						}
						break;
					default:
						break;
				}

			} else {
				setViewsNotDownload();
			}
		} else {
			Debug.e("\ufffd\ufffd\ufffd\ufffd", "linearLayout == null");
		}
	}

	/**
	 * 根据FileID获取正在下载的DownloadUnit
	 */
	private DownloadUnit getDownloadUnitFromDownloadmanager() {
		DownloadManager dm = DownloadManager.getInstance();
		String fileId = jalmeLioItemInfo.getCateid();
		return dm.getUnitByFileId(fileId);
	}

	private ImageView btn_onlineThemedelete;

	/**
	 * 设置下载完成但是未安装
	 */
	private void setViewsDownloadNotInstall() {
		// Appends the panel. Both callers clear linearLayout_download first, so only one panel is
		// shown.
		View view = View.inflate(this, R.layout.market_onlinetheme_detail_downapply, null);
		LinearLayout btn_apply = (LinearLayout) view.findViewById(R.id.market_online_theme_apply);
		btn_onlineThemedelete = (ImageView) view.findViewById(R.id.market_online_theme_delete);
		// 点击事件--对于安装和删除的动作
		btn_apply.setOnClickListener(btn_downNotApply_onlistener);
		btn_onlineThemedelete.setOnClickListener(btn_downNotApply_onlistener);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		linearLayout_download.addView(view);

	}

	/**
	 * 设置未下载的图标
	 */
	private void setViewsNotDownload() {
		// online_themeDownButton must already be bound, either by the not-downloaded branch of
		// inintOnlintThemeDetail or by setViewsDeleteNotDownload.
		online_themeDownButton.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.market_btn_download), null, null, null);
		online_themeDownButton.setText(getString(R.string.shop_theme_download_name));
		progressbar = (ProgressBar) findViewById(R.id.download_progress);
		progressbar.setVisibility(View.GONE);
		online_themeDownButton.setOnClickListener(onLineThemeClickListener);

	}

	/**
	 * 解析下载好的APK并应用主题
	 */
	private void intallSoft() {
		// Parses the downloaded name+id.apk to learn its real package and keeps the result in
		// onlineTheme for applyTheme. onlineThemeApplying is set before the overlay shows, so
		// touches are blocked for the whole 3000 ms wait.
		MobclickAgent.onEvent(this, "apply_theme_count");
		onlineTheme = showUninstallAPKIcon(Jalmelio_Param.JALMELIO_FOLDER_THEME + jalmeLioItemInfo.getName()
				+ jalmeLioItemInfo.getCateid() + ".apk");
		packageName = onlineTheme.getThemePackageName();
		Debug.d("aiJalmeLioPreview", "--------packageName ======" + packageName);
		linearLayout = (LinearLayout) findViewById(R.id.loading_layout);
		onlineThemeApplying = true;
		linearLayout.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					sleep(3000);
					mGetHandler.sendEmptyMessage(JALMELIO_THEME_DELETE_SUCCESS);
				} catch (Exception e) {
					Debug.v("aiJalmeLioPreview", "thread error" + e.toString());
				}
			}
		}.start();

	}

	/**
	 * Works on name+id.apk. When that file exists, the user confirms first; when it does not, the
	 * package is sent straight to the uninstaller.
	 */
	private void deleteTheme(JalmeLioItemInfo currentTheme) {
		final String currentAbsutePath = Jalmelio_Param.JALMELIO_FOLDER_THEME + currentTheme.getName() + currentTheme.getCateid()
				+ ".apk";
		final String currentPackageName = currentTheme.getPackageName();
		final File oldFile = new File(currentAbsutePath);
		if (oldFile.exists()) {
			new AlertDialog.Builder(ActivityMarket_Theme_Detail.this)
					.setMessage(getString(R.string.theme_shop_local_askdelete))
					.setPositiveButton(R.string.theme_shop_local_apk_sure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							LocalThemeItem aaa = null;
							// The matching local entry is found by absolute path and removed from
							// the shared main list before the file is deleted.
							for (LocalThemeItem aa : ActivityMarket_main.mainlocalthemeitemList) {
								Debug.i("json", ">>>>>>>>>>>>>====detail======>>>>>>" + aa.getThemeAbultePath());
								if (aa.getThemeAbultePath() != null
										&& aa.getThemeAbultePath().equals(currentAbsutePath)) {
									aaa = aa;
									break;
								}
							}
							if (aaa != null) {
								ActivityMarket_main.mainlocalthemeitemList.remove(aaa);
							}
							if (isInThemeFolder(oldFile))
								oldFile.delete();
							SharedPreferences settings = getSharedPreferences("ALauncher_settings",
									MODE_PRIVATE);
							// The current_theme_apply flag is cleared only when the stored
							// theme_package names this package.
							if (currentPackageName.equals(settings.getString("theme_package",
									"")))
								settings.edit().putBoolean("current_theme_apply", false).commit();
							// An installed package goes to the system uninstaller, whose result
							// comes back through onActivityResult; otherwise only the file was
							// removed, and a toast confirms it.
							if (ActivityMarket_Theme_Util.getIsInstallTheme(ActivityMarket_Theme_Detail.this,
									currentPackageName))
								uninstallApk(currentPackageName);
							else
								Toast.makeText(ActivityMarket_Theme_Detail.this,
										getString(R.string.theme_delete_success), Toast.LENGTH_SHORT).show();
							setViewsDeleteNotDownload();
						}
					}).setNegativeButton(R.string.theme_shop_local_apk_canel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else {
			String pn = currentTheme.getPackageName();
			uninstallApk(pn);
		}

	}

	/**
	 * 正在下载的图标
	 */
	private void setViewsIsDownloading() {
		// Called for Downloading, Pause and Err. A notification launch first resets the bar to 0,
		// then any unit overwrites it with downloadProgerss. unit must be non-null at the state
		// check, which holds because setViewByUnitStatus calls this only after a non-null lookup.
		progressbar = (ProgressBar) findViewById(R.id.download_progress);
		progressbar.setVisibility(View.VISIBLE);

		if (isComeFromNotification) {

			Debug.i("jalmelio", ">>>>>>>>>>quxiao>>>>>>>>>>>");

			progressbar.setProgress(0);

		}
		if (unit != null) {
			progressbar.setProgress(unit.downloadProgerss);
		}
		if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading) {

			online_themeDownButton.setText(getString(R.string.shop_theme_cancel_name));
			online_themeDownButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.market_downloading_cancel), null, null, null);

		} else {
			online_themeDownButton.setText(getString(R.string.shop_theme_download_name));

		}
		online_themeDownButton.setOnClickListener(btn_cancel_onlistener);

		if (unit != null) {
			// Registering last sends later progress to setCallBack.
			unit.registerProgress(this);
		}
	}

	/**
	 * 设置试图内容
	 * 
	 */
	private void setViewData() {

		// For an installed or downloaded theme, the previews are the "jalmelio_preview" and
		// "jalmelio_mainmenu" drawables, in that order. An uninstalled package is read from its APK
		// path. Otherwise the remote preview and info fields are shown. Any exception ends the
		// method silently, leaving whatever views were already set.
		int id_idle = 0;
		int id_mainmenu = 0;

		try {
			String path = Jalmelio_Param.JALMELIO_FOLDER_THEME + themeName + themeId + ".apk";
			File givefileName = new File(path);
			if (ActivityMarket_Theme_Util.checkApkInstall(this, online_pn)
					|| (givefileName.exists() && ApkpackageName != null && ApkpackageName.equals(online_pn))) {
				Resources res;
				// Resources come from the APK path when the package is not installed, and from the
				// installed package otherwise.
				if (!ActivityMarket_Theme_Util.checkApkInstall(this, online_pn))
					res = ActivityMarket_Theme_Util.getUninstallAPKResources(this, path);
				else
					res = ActivityMarket_Theme_Util.getinstallAPKResources(this, online_pn);
				if (res != null && online_pn != null) {
					id_idle = res.getIdentifier("jalmelio_preview", "drawable", online_pn);
					id_mainmenu = res.getIdentifier("jalmelio_mainmenu", "drawable", online_pn);
				}
				if (id_idle != 0 && res != null) {

					Drawable bm_idle = res.getDrawable(id_idle);
					if (bm_idle != null) {

						resIds.add(bm_idle);
					}
				}
				if (id_mainmenu != 0 && res != null) {

					Drawable bm_mainmenu = res.getDrawable(id_mainmenu);
					if (bm_mainmenu != null) {
						Debug.d("data", "inintOnlintThemeDetail--555------" + online_pn);
						resIds.add(bm_mainmenu);
					}
				}
				// The gallery is built only when at least one preview drawable was found.
				if (resIds.size() != 0) {
					Debug.i("data", "==============999" + resIds.size());
					isOnlineHaveOrNo = 1;
					getGalleryView();
				}

			} else {
				isOnlineHaveOrNo = 2;
				onlineImageUrl = new String[3];
				onlineImageUrl[0] = jalmeLioItemInfo.getSpicMainUrl();
				onlineImageUrl[1] = jalmeLioItemInfo.getBpicSecondUrl();
				onlineImageUrl[2] = jalmeLioItemInfo.getPackageName();
				Debug.i("Amain", "===================" + jalmeLioItemInfo.getName() + onlineImageUrl[0]);
				Debug.i("Amain", "===================" + jalmeLioItemInfo.getName() + onlineImageUrl[1]);
				getGalleryView();
				online_ThemeName.setText(jalmeLioItemInfo.getName());// 主题名称
				online_themeWriter.setText(jalmeLioItemInfo.getWriter());
				Debug.i("xiangni", "===================" + Integer.valueOf(jalmeLioItemInfo.getSize()));
				// Size is a byte count held as text. Example: 2097152 is above 1048576, so
				// 2097152/1024/1024 shows 2M, and 512000 shows 512000/1024 = 500kb. Integer
				// division truncates, so 1572864 also shows 1M.
				if (Integer.valueOf(jalmeLioItemInfo.getSize()) > 1024 * 1024) {
					int msize = Integer.valueOf(jalmeLioItemInfo.getSize()) / 1024 / 1024;
					online_themeSize.setText(msize + "M");
				} else {
					int msize = Integer.valueOf(jalmeLioItemInfo.getSize()) / 1024;
					online_themeSize.setText(msize + "kb");
				}// 主题大小
				online_themeDownLoadCount.setText(this.getString(R.string.shop_theme_download_count)
						+ jalmeLioItemInfo.getDown());// 主题下载次数
				online_themeStar.setRating(jalmeLioItemInfo.getRate());// 主题星级
				// Only the not-downloaded branch refreshes the download buttons from the unit
				// state.
				setViewByUnitStatus();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 删除后恢复为未下载的视图
	 */
	private void setViewsDeleteNotDownload() {
		// Replaces the panel with the info layout and binds online_themeDownButton to the new
		// view's button, so later state updates act on it. The size text is first set raw and then
		// overwritten with the formatted value, using the same thresholds as setViewData.
		linearLayout_download.removeAllViews();
		View view = View.inflate(this, R.layout.market_onlinetheme_detail_downdetail, null);
		TextView online_themeWriter1 = (TextView) view.findViewById(R.id.author);
		TextView online_themeSize1 = (TextView) view.findViewById(R.id.size);
		TextView online_themeDownLoadCount1 = (TextView) view.findViewById(R.id.count);
		RatingBar online_themeStar1 = (RatingBar) view.findViewById(R.id.rat_information1_score);
		online_themeDownButton = (Button) view.findViewById(R.id.theme_apply);
		online_themeDownButton.setOnClickListener(onLineThemeClickListener);
		online_themeWriter1.setText(jalmeLioItemInfo.getWriter());
		online_themeSize1.setText(jalmeLioItemInfo.getSize());
		online_themeDownLoadCount1.setText(this.getString(R.string.shop_theme_download_count) + jalmeLioItemInfo.getDown());
		if (Integer.valueOf(jalmeLioItemInfo.getSize()) > (1024 * 1024)) {
			int msize = Integer.valueOf(jalmeLioItemInfo.getSize()) / 1024 / 1024;
			online_themeSize1.setText(msize + "M");
		} else {
			int msize = Integer.valueOf(jalmeLioItemInfo.getSize()) / 1024;
			online_themeSize1.setText(msize + "KB");
		}
		online_themeStar1.setRating(jalmeLioItemInfo.getRate());
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		linearLayout_download.addView(view);
	}

	/**
	 * The lists are nulled after clearing. The emptied resIds object may still be referenced by
	 * the static resIdsCreen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		names.clear();
		labels.clear();
		resIds.clear();
		names = null;
		labels = null;
		localthemelist = null;
		resIds = null;
	}

	/**
	 * 作用：启动桌面并退出当前进程
	 * 
	 * @param context
	 */
	public static void closeActivity(Context context) {
		// Starts Launcher and then ends the whole process with System.exit(0), so no code after
		// this call runs.
		Intent intent = new Intent();
		intent.setClass(context, Launcher.class);
		context.startActivity(intent);
		System.exit(0);
	}

	// 卸载APK
	private void uninstallApk(String packageName) {
		// Sends ACTION_DELETE for a package: URI with request code 1. The extras record the
		// package, position and source mode.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		Bundle mBundle = new Bundle();
		mBundle.putString("PN", packageName);
		mBundle.putInt("positon", position);
		mBundle.putInt("iscoming", isComeFrom);
		uninstallIntent.putExtras(mBundle);
		Debug.d("----aiJalmeLioPreview-----", "uninstallApk data extra = " + packageName);
		startActivityForResult(uninstallIntent, 1);
	}

	// 显示下载通知
	@SuppressWarnings("deprecation")
	private void showNotification(int icon, String tickerText, String contentTitle, String contentText, int id) {

		// The action "id===" plus the id makes each download's intent differ under
		// Intent.filterEquals. Because of that, PendingIntent.getActivity with request code 0 and
		// FLAG_UPDATE_CURRENT yields one PendingIntent per id rather than one shared by all. The
		// extras use the keys that onNewIntent and the 4102 case of onCreate read.
		System.out.println("111111111" + id);

		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		Intent downloadIntent = new Intent(getApplicationContext(), ActivityMarket_main.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("isComeingNotificition", isComeingNotification);
		mBundle.putInt("iscoming", 4102);
		mBundle.putString("id", jalmeLioItemInfo.getCateid());
		mBundle.putString("name", jalmeLioItemInfo.getName());
		mBundle.putString("typetag", jalmeLioItemInfo.getTag());
		mBundle.putString("description", jalmeLioItemInfo.getDescription());
		mBundle.putString("packageName", jalmeLioItemInfo.getPackageName());
		mBundle.putString("size", jalmeLioItemInfo.getSize());
		mBundle.putInt("rate", jalmeLioItemInfo.getRate());
		mBundle.putInt("down", jalmeLioItemInfo.getDown());
		mBundle.putString("dynamic", jalmeLioItemInfo.getDynamic());
		mBundle.putString("thumbUrl", jalmeLioItemInfo.getThumbUrl());
		mBundle.putString("spicMainUrl", jalmeLioItemInfo.getSpicMainUrl());
		mBundle.putString("bpicSecondUrl", jalmeLioItemInfo.getBpicSecondUrl());
		mBundle.putString("loadItemUrl", jalmeLioItemInfo.getLoadItemUrl());
		mBundle.putString("writer", jalmeLioItemInfo.getWriter());
		downloadIntent.setAction("id===" + id);
		downloadIntent.putExtras(mBundle);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, downloadIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		notificationCachePool.put(id, notification);
		notificationIntentPool.put(id, contentIntent);
		nm.notify(id, notification);
		System.out.println("contentIntent.hashCode======" + contentIntent.hashCode());
		System.out.println("downloadIntent.hashCode()=======" + downloadIntent.hashCode());
		System.out.println();
	}

	/**
	 * Back finishes the activity. Every key, back included, returns false, so the event is
	 * reported as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Treats any new intent as a notification launch: it forces mode 4102, rebuilds the item from
	 * the extras, which must be present, and rebuilds the detail view.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Debug.i("dadi", "1===========onNewIntent\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdintent.getaction====" + intent.getAction());

		System.out.println("intent.getaction====" + intent.getAction());
		System.out.println("2222222222");
		System.out.println("intent.hashCode()=======" + intent.hashCode());
		Bundle aBundle = intent.getExtras();
		isComeFrom = 4102;
		isComeFromNotification = true;
		jalmeLioItemInfo = new JalmeLioItemInfo();
		jalmeLioItemInfo.setCateid(aBundle.getString("id"));
		jalmeLioItemInfo.setName(aBundle.getString("name"));
		jalmeLioItemInfo.setTag(aBundle.getString("typetag"));
		jalmeLioItemInfo.setDescription(aBundle.getString("description"));
		jalmeLioItemInfo.setPackageName(aBundle.getString("packageName"));
		jalmeLioItemInfo.setSize(aBundle.getString("size"));
		jalmeLioItemInfo.setRate(aBundle.getInt("rate"));
		jalmeLioItemInfo.setDown(aBundle.getInt("down"));
		jalmeLioItemInfo.setDynamic(aBundle.getString("dynamic"));
		jalmeLioItemInfo.setThumbUrl(aBundle.getString("thumbUrl"));
		jalmeLioItemInfo.setSpicMainUrl(aBundle.getString("spicMainUrl"));
		jalmeLioItemInfo.setBpicSecondUrl(aBundle.getString("bpicSecondUrl"));
		jalmeLioItemInfo.setLoadItemUrl(aBundle.getString("loadItemUrl"));
		jalmeLioItemInfo.setWriter(aBundle.getString("writer"));

		
			System.out.println("jalmeLioItemInfo.hascode====" + jalmeLioItemInfo.hashCode());
			System.out.println("jalmeLioItemInfo.name ======" + jalmeLioItemInfo.name);
		
		if (resIds.size() != 0) {
			resIds.clear();
		}
		inintOnlintThemeDetail();

	}

	/**
	 * 删除下载未完成的文件
	 */
	public void removeDownloadFile() {

		// Deletes name+id and name+id.tmp, with no .apk suffix, each only when its path resolves
		// inside the theme folder. A null item ends in the caught NullPointerException.
		try {
			String fileNamePath = Jalmelio_Param.JALMELIO_FOLDER_THEME + jalmeLioItemInfo.getName() + jalmeLioItemInfo.getCateid();
			String tmpFileNamePath = fileNamePath + ".tmp";
			File f = new File(fileNamePath);
			if (isInThemeFolder(f))
				f.delete();
			f = new File(tmpFileNamePath);
			if (isInThemeFolder(f))
				f.delete();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * While a theme is being applied, every touch is swallowed and reported unhandled. Otherwise
	 * the event is dispatched and reported handled whatever the views returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onlineThemeApplying)
			return false;
		else {
			super.dispatchTouchEvent(ev);
			return true;
		}
	}

	@Override
	public void installed() {

	}

	@Override
	public void uninstall() {

	}

	@Override
	public void httpErr() {

	}

	/**
	 * countInBit is treated as a percentage for both the bar and the notification text. The bar
	 * follows only the item on screen, but notifications for any item are updated from the pools.
	 * A list launch with a bar also clears the pool entries on finish. A notification launch with
	 * a bar removes the unit and adds the APK to the local list. Without a bar, a notification
	 * launch updates only the notification, and a list launch does nothing.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish, JalmeLioItemInfo moxiuiteminfo) {
		if (!isComeFromNotification)// 如果不是通知栏进入
		{
			if (progressbar != null) {
				if (jalmeLioItemInfo.getCateid().equals(moxiuiteminfo.getCateid())) {
					progressbar.setProgress((int) countInBit);
				}
				Notification notification1 = notificationCachePool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				PendingIntent pendingintent1 = notificationIntentPool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				if (notification1 != null && pendingintent1 != null) {
					notification1.setLatestEventInfo(this,
							moxiuiteminfo.getName() + getString(R.string.theme_download_downloading), countInBit + "%",
							pendingintent1);
					nm.notify(Integer.valueOf(moxiuiteminfo.getCateid()), notification1);
				}

				

				if (isFinish) {
					
					MobclickAgent.onEvent(this, "type_theme_downloadcount",
							themetypeTAG);
					MobclickAgent.onEvent(this, "download_theme_count");
					MobclickAgent.onEvent(this, "child_tongji_downcount",
							themeDownCount);
					// On finish, the notification, both pool entries and the bar are cleared; then
					// setViewByUnitStatus redraws the panel from the unit's new state.
					nm.cancel(Integer.valueOf(moxiuiteminfo.getCateid()));
					notificationCachePool.remove(Integer.valueOf(moxiuiteminfo.getCateid()));
					notificationIntentPool.remove(Integer.valueOf(moxiuiteminfo.getCateid()));

					Toast.makeText(this,
							moxiuiteminfo.getName() + getString(R.string.theme_download_success),
							Toast.LENGTH_SHORT).show();

					progressbar.setVisibility(View.GONE);
					setViewByUnitStatus();
				}

			}
		} else {
			if (progressbar != null) {

				if (jalmeLioItemInfo.getCateid().equals(moxiuiteminfo.getCateid()))
					progressbar.setProgress((int) countInBit);
				Notification notification1 = notificationCachePool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				PendingIntent pendingintent1 = notificationIntentPool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				if (notification1 != null && pendingintent1 != null) {
					notification1.setLatestEventInfo(this,
							moxiuiteminfo.getName() + getString(R.string.theme_download_downloading), countInBit + "%",
							pendingintent1);
					nm.notify(Integer.valueOf(moxiuiteminfo.getCateid()), notification1);
				}
				if (isFinish) {
					nm.cancel(Integer.valueOf(moxiuiteminfo.getCateid()));
					MobclickAgent.onEvent(this, "type_theme_downloadcount", themetypeTAG);
					MobclickAgent.onEvent(this, "download_theme_count");
					// This branch leaves the pool entries in place and removes the unit record
					// through deletThemeFromDB.
					deletThemeFromDB(moxiuiteminfo);

					Toast.makeText(ActivityMarket_Theme_Detail.this,
							moxiuiteminfo.getName() + getString(R.string.shop_theme_download_success_dip),
							Toast.LENGTH_LONG).show();

					progressbar.setVisibility(View.GONE);
					setViewByUnitStatus();

				}
			} else {

				Debug.i("detail", "detail>>>>>Detail123455>>>>>>>>>");
				Notification notification1 = notificationCachePool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				PendingIntent pendingintent1 = notificationIntentPool.get(Integer.valueOf(moxiuiteminfo.getCateid()));
				if (notification1 != null && pendingintent1 != null) {
					notification1.setLatestEventInfo(this,
							moxiuiteminfo.getName() + getString(R.string.theme_download_downloading), countInBit + "%",
							pendingintent1);
					nm.notify(Integer.valueOf(moxiuiteminfo.getCateid()), notification1);
				}
				if (isFinish) {
					MobclickAgent.onEvent(this, "type_theme_downloadcount",
							themetypeTAG);
					MobclickAgent.onEvent(this, "download_theme_count");
					deletThemeFromDB(moxiuiteminfo);

					nm.cancel(Integer.valueOf(moxiuiteminfo.getCateid()));
					Toast.makeText(this, moxiuiteminfo.getName() + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Drops the finished unit from the manager and its database, records name+id.apk in
	 * ActivityMarket_main.filespath, and inserts its parsed LocalThemeItem at index 1 of the main
	 * local list. add(1, ...) throws unless that list already holds at least one entry.
	 */
	public void deletThemeFromDB(JalmeLioItemInfo moxiuiteminfo) {
		DownloadManager manager = DownloadManager.getInstance();
		String fileid = moxiuiteminfo.getCateid();
		if (fileid != null && fileid.length() != 0) {
			DownloadUnit aUnit = manager.getUnitByFileId(fileid);
			if (aUnit != null) {
				manager.removeUnit(aUnit);
				manager.removeUnitFromDB(aUnit);
			}
		}
		String themePath = Jalmelio_Param.JALMELIO_FOLDER_THEME + moxiuiteminfo.getName() + moxiuiteminfo.getCateid() + ".apk";
		new File(themePath);
		ActivityMarket_main.filespath.add(themePath);
		LocalThemeItem localthemeitem = ActivityMarket_Theme_Util.getLocalThemeByFilePath(this, themePath);
		Debug.i("beijing", "===detail====" + localthemeitem.getThemeName() + localthemeitem.getThemePackageName());
		ActivityMarket_main.mainlocalthemeitemList.add(1, localthemeitem);

	}

	/**
	 * The constructor shows a horizontal ProgressDialog with a 0 to 100 range, and cancelling the
	 * dialog finishes the activity. Progress arrives as values[0] in onProgressUpdate, and
	 * onPostExecute dismisses the dialog.
	 */
	class ApplyTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pdialog;

		public ApplyTask(Context context) {
			pdialog = new ProgressDialog(context, 0);
			pdialog.setButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ActivityMarket_Theme_Detail.this.finish();
				}
			});
			pdialog.setCancelable(true);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pdialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
		}
	}

	/**
	 * MESSAGE_START_GET (1) has the same value as JALMELIO_THEME_DELETE_SUCCESS, which the delayed
	 * apply threads send.
	 */
	private class GetHandler extends Handler {
		public static final int MESSAGE_START_GET = 0x0001;
		public static final int MESSAGE_STOP_GET = 0x0002;

		/**
		 * MESSAGE_START_GET applies the theme and then kills the process. applyTheme ends in
		 * closeActivity, which calls System.exit(0), so the kill line runs only if that call
		 * returns.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_START_GET:
					// get apply theme information and apply theme change files
					applyTheme(ActivityMarket_Theme_Detail.this, packageName, homeinfo, jalmeLioItemInfo, onlineTheme,
							linearLayout);
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 应用主题：保存主题配置并设置主题壁纸
	 * 
	 * @param context
	 * @param jalmeLioItemInfo
	 * @param onlineTheme
	 */
	public static void applyTheme(Context context, String packagename, HomeInfo info, JalmeLioItemInfo jalmeLioItemInfo,
			LocalThemeItem onlineTheme, LinearLayout layout) {
		SharedPreferences settings = null;
		// 本地变量
		Drawable bm_wallpaper = null;
		String packageName = packagename;
		// onlineTheme is read outside the try, so it must be non-null. jalmeLioItemInfo supplies
		// the name+id.apk path.
		String themename = onlineTheme.getThemeName();
		ActivityMarket_main.getCurrenTime();
		String Applyapkpath = Jalmelio_Param.JALMELIO_FOLDER_THEME + jalmeLioItemInfo.getName() + jalmeLioItemInfo.getCateid()
				+ ".apk";
		try {
			settings = context.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The launcher's own package skips the preferences and the wallpaper. Any other
			// package records theme_package, current_theme_path and current_theme_apply, and the
			// commit happens before the wallpaper loads, so a later failure leaves them written.
			if (!packageName.equals("com.android.aimoxiu")) {
				Debug.d("aiJalmeLioPreview", "--------packageName ======" + packageName + ", themename ======" + themename);
				settings.edit().putString("theme_package", packageName)
						.putString("current_theme_path", Applyapkpath)
						.putBoolean("current_theme_apply", true).commit();
				Resources res;
				if (!ActivityMarket_Theme_Util.checkApkInstall(context, packageName))
					res = ActivityMarket_Theme_Util.getUninstallAPKResources(context, Applyapkpath);
				else
					res = ActivityMarket_Theme_Util.getinstallAPKResources(context, packageName);
				int wallId = res.getIdentifier("wallpaper", "drawable", packageName);
				if (wallId != 0)
					bm_wallpaper = ActivityMarket_Theme_Util.loadDrawable(res, wallId);
				WallpaperManager wpm = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);// 获取实例
				// A package without a "wallpaper" drawable leaves bm_wallpaper null, and the cast
				// then throws. The catch only clears onlineThemeApplying, so the overlay stays up
				// until the process ends.
				Bitmap temp1 = ((BitmapDrawable) bm_wallpaper).getBitmap();

				wpm.setBitmap(temp1);
			}
			layout.setVisibility(View.GONE);
			((Activity) context).setProgressBarIndeterminateVisibility(false);
			onlineThemeApplying = false;
			Toast.makeText(context, jalmeLioItemInfo.getName() + context.getResources().getString(R.string.market_applying_success_dip),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			onlineThemeApplying = false;
		}
		// Reached after success and after a caught exception alike, so both end by starting
		// Launcher and exiting.
		closeActivity(context);
	}

	/**
	 * True when PackageManager knows the package; through GET_UNINSTALLED_PACKAGES this includes
	 * packages uninstalled with their data kept. A null or empty name gives false.
	 */
	private boolean checkApkInstall(String pn) {
		if (pn == null || "".equals(pn)) {
			return false;
		}

		try {
			this.getPackageManager().getApplicationInfo(pn, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null when the package's resources cannot be loaded.
	 */
	private Resources getinstallAPKResources(String pkname) {
		Resources res = null;
		try {
			res = getPackageManager().getResourcesForApplication(pkname);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Reads an APK that is not installed, through PackageManager and the hidden
	 * AssetManager.addAssetPath. On any failure the item is returned with only the fields set
	 * before the error.
	 */
	private LocalThemeItem showUninstallAPKIcon(String apkPath) {
		LocalThemeItem localthemeitem = new LocalThemeItem();
		// 包名解析类
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// The archive is read the way Activity_Apk_Path reads one, through PackageManager.
			ApplicationInfo info = getApplicationContext().getPackageManager().getPackageArchiveInfo(apkPath, 0).applicationInfo;
			Debug.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			// 构建信息包管理器
			Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
			// The APK is added to a fresh AssetManager, and a Resources is built on it with this
			// app's display metrics and configuration, so the APK's labels and drawables resolve
			// by id.
			Object assetMag = assetMagCt.newInstance((Object[]) null);
			// 调用方法
			Class[] typesArgs = new Class[1];
			typesArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typesArgs);
			Object[] valuesArgs = new Object[1];
			valuesArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valuesArgs);

			Resources res = getResources();
			typesArgs = new Class[3];
			typesArgs[0] = assetMag.getClass();
			typesArgs[1] = res.getDisplayMetrics().getClass();
			typesArgs[2] = res.getConfiguration().getClass();
			Constructor<Resources> resCt = Resources.class.getConstructor(typesArgs);
			valuesArgs = new Object[3];
			valuesArgs[0] = assetMag;
			valuesArgs[1] = res.getDisplayMetrics();
			valuesArgs[2] = res.getConfiguration();
			res = resCt.newInstance(valuesArgs);
			String label = null;
			// With labelRes 0, the theme name stays null.
			if (info.labelRes != 0) {
				label = res.getText(info.labelRes).toString();
			}

			Debug.d("ANDROID_LAB", "label=" + label);
			localthemeitem.setThemeName(label);
			localthemeitem.setThemeAbultePath(apkPath);
			localthemeitem.setThemePackageName(info.packageName);
			List<Drawable> drawablelocal = new ArrayList<Drawable>();
			// Drawables are collected only when the APK declares an icon. The first entry is
			// "jalmelio_preview", or the icon when that drawable is absent.
			if (info.icon != 0) {
				Drawable icon = res.getDrawable(info.icon);
				int id = res.getIdentifier("jalmelio_preview", "drawable", info.packageName);
				if (id != 0) {
					Drawable icon1 = res.getDrawable(id);
					drawablelocal.add(icon1);
				} else {
					drawablelocal.add(icon);
				}
				int mainmenu = res.getIdentifier("jalmelio_mainmenu", "drawable", info.packageName);
				if (mainmenu != 0) {
					Drawable icon2 = res.getDrawable(mainmenu);
					drawablelocal.add(icon2);
				} else {
					drawablelocal.add(icon);
				}
			}
			localthemeitem.setListDrawable(drawablelocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localthemeitem;
	}

}
