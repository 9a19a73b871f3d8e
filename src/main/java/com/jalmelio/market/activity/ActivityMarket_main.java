/*
 * Runs the market's five-tab main screen and its startup, update and exit flows. onCreate reads
 * the launching extras and loads the home list, using the saved JSON or else the built-in list.
 * init then starts a background scan of local themes, fetches the online home list when a network
 * is up, records the selected home and builds the tabs; tabButtonChange wires the radio buttons to
 * the tabs and to a sliding cursor. Worker threads publish their results through public static
 * fields that other screens read. In the update flow, CheckVersionTask posts to handler, which
 * shows a dialog and starts downLoadApk, and setCallBack then feeds download progress back to
 * handler.
 */
package com.jalmelio.market.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;
import com.jalmelio.market.data.HomeDownInfo;
import com.jalmelio.market.data.HomeInfo;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.http.DownloadThread;
import com.jalmelio.market.http.ProgressCallBack;
import com.jalmelio.market.http.ShopUndateInfo;
import com.jalmelio.market.http.Tool;
import com.jalmelio.market.services.SpecialMessageService;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.util.GetCurrentHomeInformation;
import com.jalmelio.market.view.AppUpdateDialog;
import com.jalmelio.market.view.ImportApkMathod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityMarket_main extends TabActivity implements ProgressCallBack
{
	private RadioGroup themetab_main_Goup;
	private RadioButton themetab_special;
	private RadioButton themetab_order;
	private RadioButton themetab_category;
	private RadioButton themetab_manage;
	private RadioButton themetab_more;
    /**
     * Back-press counter: while it is 1 the next back press only warns; onKeyDown raises it, and
     * every tab switch sets it back to 1.
     */
    public static int backtime=1;
	private TabHost themetab_maintabth;
    private static final String THEMETAB_HOME="theme_home";
    private static final String THEMETAB_ORDER="theme_order";
    private static final String THEMETAB_CAGEGORY="theme_category";
    private static final String THEMETAB_MANAGE="theme_manage";
    private static final String THEMETAB_MORE="theme_more";
    private DownloadThread updateDownloadThread;
	/**
	 * Message codes posted to handler by CheckVersionTask and setCallBack and handled in its
	 * switch.
	 */
	public static final int needUpdate = 100;
	public static final int updateErr = 101;
	public static final int downLoadProgress = 102;
	public static final int noneedUpdate = 103;
	/**
	 * Device information string set in init and prefixed to server request URLs and statistics
	 * data.
	 */
	public static String mobiledata = null;
	/**
	 * Subscriber id read from the telephony service in onCreate.
	 */
	public static String Imsi=null;
	private ProgressDialog pd;
	private NotificationManager notificationManager;
	private ShopUndateInfo info = null;
	/**
	 * Last download percentage computed in setCallBack, capped at 100 and pushed to the progress
	 * dialog.
	 */
	long pro = 1;//下载进度默认1  
	private static final String updateTag="&updatetime=";
	/**
	 * Query fragment sent with statistics: it ends in "false" until the user accepts an update,
	 * then ends in the time of acceptance.
	 */
	private static String updatetime=updateTag+"false";
	public static final int MX = 1;
	public static final int DX = 2;
	/**
	 * Channel map fetched at most once per process, because setOnLineListToOrder only requests it
	 * while the map is empty.
	 */
	public static HashMap<String,HashMap<String,String>> onlineOrderlist=new HashMap<String,HashMap<String,String>>();
	/**
	 * Home list replaced by updateCooperHomes on the main thread and by setOnLineDownloadHomeUrl
	 * on a worker thread; homelist_remind_install_package is always rebuilt from it right after.
	 */
	public static List<HomeDownInfo> homelistdown = new ArrayList<HomeDownInfo>();
	public static ShopUndateInfo infoHome=null;
	/**
	 * Package name of the selected home, sent as the "&home=" parameter of every home-URL request.
	 */
	public static String OnlineThemeByHomeTag="com.android.aimoxiu";
	/**
	 * Int extra "comfromqq" from the launching intent; it stays 0 when the intent has no extras.
	 */
	public static int cooperation=0;
	/**
	 * Package names derived from homelistdown; checkHomeInformation searches this array for the
	 * saved home.
	 */
	private static String[] homelist_remind_install_package=null;
	/**
	 * Width of one tab slot, set in init to a fifth of the screen width; for example, a 480-pixel
	 * screen gives 96, and the cursor for tab 3 then sits at 288.
	 */
	public static int WIDHT = 80;
	public static int  curhome=1;
	public static List<String> filespath=new ArrayList<String>();
	
	/**
	 * 本地主要主题对象的集合
	 */
	public static List<LocalThemeItem> mainlocalthemeitemList = new ArrayList<LocalThemeItem>();
	/**
	 * Called when the activity is first created.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Settings.initSetting must run before init, because the theme-scan thread reads
        // Settings.mContext. updateCooperHomes must also precede init, because
        // checkHomeInformation iterates the package array it fills.
        super.onCreate(savedInstanceState);
        // Refreshes the analytics agent's online configuration before the layout is set.
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.market_themetabs_main);
        Debug.i("homejson","main>>>>>>>>>>>>service>>>>>>>>>>>>>>oncreate");
        // A launch with no extras makes getExtras() return null; the resulting exception is
        // swallowed here so startup continues.
        try{
	        Intent comintent=this.getIntent();
	        if(comintent!=null){
	        	cooperation=comintent.getExtras().getInt("comfromqq");
	        }
        }catch(Exception e){
        	
        }
        Imsi=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    	Settings.initSetting(this.getApplicationContext());
        updateCooperHomes();
        init();
        // Runs after init because it needs the radio buttons and the tab host that init looks up.
        tabButtonChange();
        // A notification's tap that starts the market is handled as one that reaches it running.
        onNewIntent(getIntent());
        SpecialMessageService.startAlarmService(this);
        
    }
    public void updateCooperHomes(){
    	// Keeps homelistdown and its package-name array filled as a pair: from the saved JSON when
    	// it is non-empty and parses to a list, otherwise from createHomeDownJson.
    	String preJson = Jalmelio_Param.getCurrentCooperHomesJson(this);
		if (!preJson.equals("") && preJson.length() > 0) {
        	Debug.i("path", ">>>>>>>>>12>>>>>==tttt"+preJson);
			
			try {
					homelistdown = JsonUtils.getHomeListByAssets(this, preJson);
					if (homelistdown != null) {
						homelist_remind_install_package = JsonUtils.getHomeListPackageNames(
								this, homelistdown);
					} else {
						homelistdown = JsonUtils.createHomeDownJson(this);
						homelist_remind_install_package = JsonUtils.getHomeListPackageNames(
								this, homelistdown);
	
					}
				
			} catch (Exception e) {
				e.printStackTrace();
				// A saved list that no longer parses gives way to the built-in one.
				homelistdown = JsonUtils.createHomeDownJson(this);
				homelist_remind_install_package = JsonUtils.getHomeListPackageNames(this,
						homelistdown);
			}
		} else {
			Debug.i("Homeinfo", ">>>>>>>>>13>>>>>==tttt");
			homelistdown = JsonUtils.createHomeDownJson(this);
			homelist_remind_install_package = JsonUtils.getHomeListPackageNames(this,
					homelistdown);
		}
    	
    }
    public void init(){
		// Local themes are scanned on a worker thread, so mainlocalthemeitemList and filespath
		// fill in some time after the screen appears.
		new Thread(getLocalTheme).start();
    	/*获取当前的Home及手机信息*/
    	homeinfo=GetCurrentHomeInformation.currentHomeActivity(this);
    	mobiledata=Jalmelio_Param.getMobileInformation(this);	

        	// The online home list loads on its own thread, so the checkHomeInformation call below
        	// still works from the list loaded by updateCooperHomes.
        	boolean conStatus = Settings.getNetworkConnectionStatus(this);
        	if (conStatus)
        	{
        		setOnLineDownloadHomeUrl();
        	}
        	checkHomeInformation();
        
    	
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        tab_indicatercursor = (ImageView)findViewById(R.id.market_tab_title_cursor);
		// The divisor 5 matches the five tabs added below.
		WIDHT = getWindowManager().getDefaultDisplay().getWidth() / 5;
        themetab_main_Goup=(RadioGroup)findViewById(R.id.main_themetab_radio);      
        themetab_special=(RadioButton)findViewById(R.id.radio_themetab_Special);
        themetab_special.setId(R.id.radio_themetab_Special);
        themetab_order=(RadioButton)findViewById(R.id.radio_themetab_order);
        themetab_order.setId(R.id.radio_themetab_order);
        themetab_category=(RadioButton)findViewById(R.id.radio_themetab_category);
        themetab_category.setId(R.id.radio_themetab_category);
        themetab_manage=(RadioButton)findViewById(R.id.radio_themetab_manage);
        themetab_manage.setId(R.id.radio_themetab_manage);
        themetab_more=(RadioButton)findViewById(R.id.radio_themetab_more);
        themetab_more.setId(R.id.radio_themetab_more);
        // Tabs are added in the order 0 to 4; tabButtonChange and onNewIntent select them by these
        // indices, so this order and their case indices must stay in step.
        themetab_maintabth=getTabHost();
        TabHost.TabSpec th_home=themetab_maintabth.newTabSpec(THEMETAB_HOME);
        th_home.setIndicator(THEMETAB_HOME);
        th_home.setContent(new Intent(this,ActivityMarket_Theme_Special.class));
        themetab_maintabth.addTab(th_home);
        TabHost.TabSpec th_order=themetab_maintabth.newTabSpec(THEMETAB_ORDER);
        th_order.setIndicator(THEMETAB_ORDER);
        th_order.setContent(new Intent(this,ActivityMarket_Theme_Order.class));
        themetab_maintabth.addTab(th_order);
        TabHost.TabSpec th_category=themetab_maintabth.newTabSpec(THEMETAB_CAGEGORY);
        th_category.setIndicator(THEMETAB_CAGEGORY);
        th_category.setContent(new Intent(this,ActivityMarket_Theme_category.class));
        themetab_maintabth.addTab(th_category);
        TabHost.TabSpec th_maneger=themetab_maintabth.newTabSpec(THEMETAB_MANAGE);
        th_maneger.setIndicator(THEMETAB_MANAGE);
        th_maneger.setContent(new  Intent(this,ActivityMarket_Theme_Manage.class));
        themetab_maintabth.addTab(th_maneger);
        TabHost.TabSpec th_more=themetab_maintabth.newTabSpec(THEMETAB_MORE);
        th_more.setIndicator(THEMETAB_MORE);
        th_more.setContent(new  Intent(this,ActivityMarket_Theme_More.class));
        themetab_maintabth.addTab(th_more);
        themetab_maintabth.setCurrentTab(0);
    }
    private ImageView tab_indicatercursor;
    int left=0;
    public void tabButtonChange(){
    	themetab_main_Goup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case highlights its own button, whitens the other four, shows the tab of
				// the same index and sets backtime to 1, so a back press after a tab switch only
				// warns again.
				int idx = -1;
				switch (checkedId) {
				case R.id.radio_themetab_Special:
					themetab_special.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
					themetab_order.setTextColor(getResources().getColor(R.color.white));
					themetab_category.setTextColor(getResources().getColor(R.color.white));
					themetab_manage.setTextColor(getResources().getColor(R.color.white));
					themetab_more.setTextColor(getResources().getColor(R.color.white));
					themetab_maintabth.setCurrentTab(0);
					idx = 0;
					backtime=1;
					break;
				case R.id.radio_themetab_order:
					themetab_order.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
					themetab_special.setTextColor(getResources().getColor(R.color.white));
					themetab_category.setTextColor(getResources().getColor(R.color.white));
					themetab_manage.setTextColor(getResources().getColor(R.color.white));
					themetab_more.setTextColor(getResources().getColor(R.color.white));
					themetab_maintabth.setCurrentTab(1);
					idx = 1;
					backtime=1;
					break;
				case R.id.radio_themetab_category:
					themetab_category.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
					themetab_special.setTextColor(getResources().getColor(R.color.white));
					themetab_order.setTextColor(getResources().getColor(R.color.white));
					themetab_manage.setTextColor(getResources().getColor(R.color.white));
					themetab_more.setTextColor(getResources().getColor(R.color.white));
					themetab_maintabth.setCurrentTab(2);
					idx = 2;
					backtime=1;
					break;
				case R.id.radio_themetab_manage:
					themetab_manage.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
					themetab_special.setTextColor(getResources().getColor(R.color.white));
					themetab_order.setTextColor(getResources().getColor(R.color.white));
					themetab_category.setTextColor(getResources().getColor(R.color.white));
					themetab_more.setTextColor(getResources().getColor(R.color.white));
					themetab_maintabth.setCurrentTab(3);
					idx = 3;
					backtime=1;
					break;
				case R.id.radio_themetab_more:
					themetab_more.setTextColor(getResources().getColor(R.color.main_tab_titlecolor));
					themetab_special.setTextColor(getResources().getColor(R.color.white));
					themetab_order.setTextColor(getResources().getColor(R.color.white));
					themetab_category.setTextColor(getResources().getColor(R.color.white));
					themetab_manage.setTextColor(getResources().getColor(R.color.white));
					themetab_maintabth.setCurrentTab(4);
					idx = 4;
					backtime=1;
					break;
				default:
					break;
				}
				// Slides the cursor from the previous slot to the new one over 300 ms and keeps it
				// there after the animation ends; for example, going from tab 1 to tab 3 with
				// WIDHT 96 moves it from x=96 to x=288.
				TranslateAnimation animation = new TranslateAnimation(left, WIDHT * idx,
						0, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				animation.setFillBefore(true);
				tab_indicatercursor.startAnimation(animation);
				final int i = idx;
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Resets the left margin to 0 and the width to one slot so the translation
						// alone places the cursor, and stores the destination in left as the start
						// of the next animation.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_indicatercursor
								.getLayoutParams();
						lp.leftMargin = 0;
						lp.width = WIDHT;
						tab_indicatercursor.setLayoutParams(lp);
						left = i * WIDHT;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		});
		// Checking a button fires the listener above, which selects the matching tab and moves the
		// cursor.
		themetab_main_Goup.check(R.id.radio_themetab_Special);    	
    	boolean conStatus = Settings.getNetworkConnectionStatus(this);
    	if (conStatus)
    	{
        	themetab_main_Goup.check(R.id.radio_themetab_Special);
    	}
    	else
    	{
			// With no network the screen opens on the manage tab and asks the user to turn on
			// networking through Settings.checkSetNetWork.
			themetab_maintabth.setCurrentTab(3);
			themetab_main_Goup.check(R.id.radio_themetab_manage);
			Settings.checkSetNetWork(this,mAlertDialog);
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	// Routes notification taps by the int extra "isComeingNotificition": 99999999 opens the
    	// manage tab; 196609 stores the pushed URL and id in Settings with tag 12290 and opens the
    	// special tab. An intent with no extras throws, and the exception is swallowed.
    	super.onNewIntent(intent);
    	try{
    		Bundle bundle=intent.getExtras();
            int comingFromNotifition=bundle.getInt("isComeingNotificition");
            if(comingFromNotifition==99999999){
            	themetab_maintabth.setCurrentTab(3);
        		themetab_main_Goup.check(R.id.radio_themetab_manage);
            }else if(comingFromNotifition==196609){//这里收到特殊的通知消息会切换到特别专题界面来
            	Debug.i("homejson","main>>>>>>>>>>>>service>>>>>>>>>>>>>>onNewIntent");
            	Settings.SpecialMessageToSpecialTag=12290;
				Settings.SpecialMessageToSpecialUrl=bundle.getString("specialPushJsonUrl");
				Settings.SpecialMessageToSpecialId=bundle.getInt("pushSpecialId");
            	themetab_maintabth.setCurrentTab(0);
        		themetab_main_Goup.check(R.id.radio_themetab_Special);
				
			}
    	}catch(Exception e){
    		
    	}
    }
    @Override
    protected void onResume()
    {
        // The analytics onResume and onPause calls are paired so that each visible period is
        // counted as one session.
        super.onResume();	
        Debug.i("homejson","main>>>>>>>>>>>>service>>>>>>>>>>>>>>onResume"+Settings.SpecialMessageToSpecialTag);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
 
    private void setOnLineListToOrder(){
    	// Fetches the channel map in the background only while it is empty; a failure or a null
    	// result leaves it empty, so a later call tries again.
    	Debug.i("data", ">>>>>>>onlineOrderlist>>>>>>>"+onlineOrderlist.size());
    	
    	new Thread(new Runnable(){
        	public void run(){
        		try{
            		if(onlineOrderlist.size()==0){
                    	String selectHomeTag="&home="+OnlineThemeByHomeTag;
                		// The "&home=" tag is read when the thread runs, so a tag set just before
                		// the call is the one sent.
                		HashMap<String,HashMap<String,String>> channels=JsonUtils.getChannelsByJosn(ActivityMarket_main.this,Jalmelio_Param.getHomeURL(ActivityMarket_main.this,mobiledata,selectHomeTag));
                		if(channels!=null){
                			onlineOrderlist=channels;
                		}
            		}
            		
            	}catch(Exception e){
            		e.printStackTrace();
            	}
        	}
    	}).start();
    	
    }
    
    public static HashMap<String,HashMap<String,String>> getOnLineListToOrder(){   	
    	return onlineOrderlist;
    }
    
    /**
     * 检测新版本的方法
     */
    private void checkNewVision() {
    	
		try {
			// Stores the installed versionCode first, because CheckVersionTask compares the
			// server's version against it; without a network only a log line is written.
			Jalmelio_Param.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean conStatus = Settings.getNetworkConnectionStatus(this);
		if (conStatus)
		{
			new Thread(new CheckVersionTask()).start();
		}
		else
		{
        	new Thread(new Runnable() {
                public void run() {
                Debug.d("main", "--------\ufffd\ufffd\ufffd\ufffd---------");
                }
        	}).start();
			
		}
	}
    
	public class CheckVersionTask implements Runnable {
		/**
		 * Gets the update URL, then the update description. It posts needUpdate only when the
		 * server version is higher and TForceupgrade is "true", and noneedUpdate otherwise. For
		 * example, local 12 with server "13" and "true" gives needUpdate, while server "13" with
		 * "false" gives noneedUpdate. Any exception, such as a non-numeric version, is logged and
		 * nothing is posted.
		 */
		public void run() {
			try {
	        	String selectHomeTag="&home="+OnlineThemeByHomeTag;
	        	Jalmelio_Param.JALMELIO_TYPE_UPDATE = JsonUtils.getUpdateUrlByJson(ActivityMarket_main.this,Jalmelio_Param.getHomeURL(ActivityMarket_main.this,mobiledata,selectHomeTag));
	        	Debug.i("momo", "Jalmelio_Param.JALMELIO_TYPE_UPDATE======"+Jalmelio_Param.JALMELIO_TYPE_UPDATE);
				if (Jalmelio_Param.JALMELIO_TYPE_UPDATE != null && Jalmelio_Param.JALMELIO_TYPE_UPDATE.length()>0) {
					String path = Jalmelio_Param.JALMELIO_TYPE_UPDATE;
					// The info field is shared with handler, downLoadApk and setCallBack, which
					// all read its notification, URL and size.
					info = JsonUtils.checkMarketUpdateResult(path);		
					Debug.i("momo", info.getVersionCode()+">>>>>>>>>>>>>>."+info.getNotification()+">>>>>"+info.getForceupgrade());
					if (info != null) {
						int upLevel = Jalmelio_Param.localVersion;
						Message msg;
						if(upLevel<Integer.valueOf(info.getVersionCode()) && (info.getTForceupgrade().equals("true"))  ){
							msg = new Message();
							msg.what = needUpdate;
							handler.sendMessage(msg);
						}else{
							msg = new Message();
							msg.what = noneedUpdate;
							handler.sendMessage(msg);
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 升级下载线程的下载方法*/
	protected void downLoadApk() {
		// Needs info from CheckVersionTask. The dialog's button only hides the dialog, and the
		// thread keeps downloading.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.market_update_visition_updateing));
		pd.setButton(getResources().getString(R.string.market_themetab_more_update_hidebutton) , new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		pd.show();
		JalmeLioItemInfo unpdateAppinfo=new JalmeLioItemInfo();
		unpdateAppinfo.setSize(info.getAppsize());
		// The thread saves under the base name "jalmelioMarket", the same name handler later opens
		// with ".apk" added to install, so the two names must match.
		updateDownloadThread = new DownloadThread(info.getApkUrl(), ActivityMarket_main.this, Jalmelio_Param.JALMELIO_MARKET_UNPDATE   + "jalmelioMarket",handler,unpdateAppinfo);
		updateDownloadThread.start();
	}
	
	/**
	 * 线程下载过程中的进度回调接口
	 */
	@Override
	public void setCallBack(long countInBit, long allSize,boolean isFinish,JalmeLioItemInfo moxiuiteminfo) {
		// The percentage is taken from the temp file's size rather than countInBit, as bytes
		// divided by 1024, times 100, divided by the app size, so the size is treated as
		// kilobytes. For example, 2,560,000 bytes is 2500 KB, and 250000 divided by a size of 5000
		// gives 50. Integer division drops fractions. A non-numeric or zero size throws, the
		// exception is logged, and no message is sent.
		try{
			pro= AppUpdateDialog.getUpdateTmpFileSize() / 1024 * 100 /Integer.valueOf(info.getAppsize());
			if(pro>100){
				pro = 100;
			}
			Message m = new Message();
			Bundle b = new Bundle();
			b.putLong("PERSENTAGE",pro);
			b.putBoolean("isFinish", isFinish);
			m.setData(b);
			m.what = downLoadProgress;
			handler.sendMessage(m);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	boolean isFinish = false;
	/**
	 * 为主程序设置的Handler
	 */
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed, so it runs these cases on the
		// main thread, where the dialogs and toasts must be shown.
		@Override
		public void handleMessage(Message msgdata) {
			   super.handleMessage(msgdata);
			   switch (msgdata.what) {
			   case needUpdate:
				  //提示新版本的可用 
				   Debug.i("applying", ">>>>>>>>>>>>>>>>>>>>"+info.getNotification()+"&&"+info.getVersionCode());
				   final AppUpdateDialog appUpdateDialog = new AppUpdateDialog(ActivityMarket_main.this, true,info.getNotification());
					appUpdateDialog.setTitle(R.string.market_update_visition_updatetitle);
					appUpdateDialog.show();
					appUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// On acceptance, updatetime is stamped before the statistics thread
							// starts so that the report carries the acceptance time. The report
							// goes on a worker thread because StatisticToServer makes a network
							// call.
							if (appUpdateDialog.isM_bOK()) {
								File dir = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								updatetime=updateTag+getCurrenTime();
								new Thread(new Runnable() {
						    		public void run() {								
				                        Debug.d("main", "--------\ufffd\ufffd\ufffd\ufffd---------");
				                        StatisticToServer();
									}
						    	}).start();
								downLoadApk();
							}
							else {
								appUpdateDialog.dismiss();
							}
						}
					});
				   break;
			   case updateErr:
				   Toast.makeText(ActivityMarket_main.this.getApplicationContext(), getString(R.string.theme_loadnewvision_err), Toast.LENGTH_LONG).show();
				   
					   break;
			   case downLoadProgress:
					Bundle b=msgdata.getData();
					isFinish=b.getBoolean("isFinish");
					// When the download finishes, the dialog is set to 100, dismissed, and the
					// saved package is handed to the installer; otherwise the dialog shows the
					// latest pro.
					if (isFinish){
	                    pd.setProgress(100);
	                    pd.dismiss();
	                	String fileName  = "jalmelioMarket";
	                    File file = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE+ fileName  + ".apk");
	            		AppUpdateDialog.installApk(file,ActivityMarket_main.this);
	                    
	                    
					}else{
						pd.setProgress((int) pro);
					}
				   break;
			   case 272:
				   // Code 272 closes the progress dialog and shows the same error toast as
				   // updateErr.
				   pd.dismiss();
					Toast.makeText(ActivityMarket_main.this.getApplicationContext(), getString(R.string.theme_loadnewvision_err), Toast.LENGTH_LONG).show();
				   break;
			   case noneedUpdate:
				   new Thread(new Runnable() {
		      		public void run() {								
		                         Log.d("main", "--------\ufffd\ufffd\ufffd\ufffd---------");
							}
		      	   }).start();
				   
				   break;
			   default:
				   break;
			   }
	    }
	};
 	private Boolean haveBounceDialog = true;
	/**
	 * 统计用户信息传送到服务器，这里只传递两个信息 1：用户使用时间  2：用户手机型号
	 * 这里为了减少请求，把用户使用的时间以逗号的方式连起来
	 */
	public void StatisticToServer(){
		// Joins usage times with commas under "userTime" in "user_msg"; for example, stored "T1"
		// plus now T2 becomes "T1,T2". When online it submits them: a result of 0 saves the joined
		// list, and any other result clears it. When offline it keeps only the current time. It
		// makes a network call on the calling thread.
		String currentTime=getCurrenTime();
		SharedPreferences pre=getSharedPreferences("user_msg",Context.MODE_PRIVATE);
	    String timeInformation=pre.getString("userTime","");
	    if(timeInformation.equals("")&& timeInformation.length()==0){
	    	timeInformation=currentTime;
	    }else{
	    	timeInformation+=","+currentTime;
	    }
		if(Settings. getNetworkConnectionStatus(this)) {
			String strdata=mobiledata+updatetime;
			String userData=Jalmelio_Param.getUserInformation(this,timeInformation,strdata);
			int isTrue=JsonUtils. submitUserInformation(userData);
			if(isTrue==0){
				SharedPreferences.Editor editor=pre.edit();
				editor.putString("userTime", timeInformation);
				editor.commit();
			}else{
				SharedPreferences.Editor editor=pre.edit();
				editor.putString("userTime","");
				editor.commit();
			}
		}else{
			SharedPreferences.Editor editor=pre.edit();
			editor.putString("userTime",currentTime);
			editor.commit();
		}
	}
	public static String getCurrenTime()
	{ 
	 
	    // Formats the current moment in the default time zone, to the second.
	    SimpleDateFormat dTimeDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date cDate = new Date(System.currentTimeMillis());
	    String m_FaxCurrentTime = dTimeDateFormat.format(cDate);
	    return  m_FaxCurrentTime;
	}
    //返回键的事件监听
    @Override
    public boolean  onKeyDown(int keyCode, KeyEvent event)  
    { 
    	// Returns true for every key, so no key reaches the default handling. The first back press
    	// warns and deletes the picture cache in the background. The next one cancels the detail
    	// screen's notifications, deletes the partial update file, clears the saved main JSON,
    	// starts Launcher and ends the process.
    	if (keyCode== KeyEvent.KEYCODE_BACK)
        {
    	 if(backtime==1){
 			backtime++;
 			Toast.makeText(ActivityMarket_main.this, getString(R.string.theme_click_twotimes_exit), Toast.LENGTH_SHORT).show();
 			new Thread(new Runnable() {
         		public void run() {								
                          Log.d("main", "--------\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd---------");
 						Tool.delFolder(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
 					}
         	}).start();
 			}else{
 				if(ActivityMarket_Theme_Detail.nm!=null){
 					ActivityMarket_Theme_Detail.nm.cancelAll();
 					ActivityMarket_Theme_Detail.notificationCachePool.clear();
 					ActivityMarket_Theme_Detail.notificationIntentPool.clear();
 				}
				File tmpFile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + "jalmelioMarket.tmp");
				if (tmpFile.exists()){
					tmpFile.delete();
				}
				Jalmelio_Param.setCurrentMainJson(this, "");
		    	Intent launcherIntent=new Intent();
				launcherIntent.setClass(this, Launcher.class);
		    	startActivity(launcherIntent);
				System.exit(0);
 			}
        }
    
        return  true; 
    } 
    /**
     * 退出系统
    */
	protected void exitSystem()
	{
		// Asks for confirmation; the positive button cancels the detail screen's notifications and
		// then kills this process.
		new AlertDialog.Builder(this).setTitle(getString(R.string.exit_program_warning))
		.setMessage(getString(R.string.exit_program))
		.setPositiveButton(getString(R.string.jalmelio_theme_shop_exit), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
					System.out.println("exit_system");
					if(ActivityMarket_Theme_Detail.nm!=null){
						ActivityMarket_Theme_Detail.nm.cancelAll();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
		})
		.setNegativeButton(getString(R.string.exit_program_return), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses any dialog still showing so no window remains attached to the destroyed
		// activity.
		if (pd != null)
		{
			pd.dismiss();
		}
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	private AlertDialog dialog;

	
	private HomeInfo homeinfo;
	
	
	private Boolean isFirstShowDownLoadHome=true;
	
	/**
	 * 这里做的是检索当前的Home、下载的Home、本地的Home并做出判断的方法
	 * @return
	 */
	private int checkHomeInformation(){

		// Reads the saved home's package and activity, with a fixed default. If the package is in
		// homelist_remind_install_package, it becomes OnlineThemeByHomeTag and is saved with flag
		// 8193; otherwise it is saved with 8194 and the tag is left as it was. Both paths start
		// the channel fetch. It always returns 0.
		SharedPreferences settings = null;
		try{
		settings=getSharedPreferences("jalmelio_theme_config", Context.MODE_PRIVATE);}
		catch(Exception e){
			e.printStackTrace();
		}
		final String curSaveHome=settings.getString("current_market_home_package_name", "com.android.adwlauncher");
		final String curSaveHomeMain=settings.getString("current_market_home_activity_name", "com.android.adwlauncher");		
		Boolean isExistCurrentHome=false;
		for (String homepackagename : homelist_remind_install_package)
		{
			if(homepackagename.equals(curSaveHome)){
				ActivityMarket_main.OnlineThemeByHomeTag=homepackagename;
				Debug.i("path", ">>>main>>>OnlineThemeByHomeTag>>>>>>>"+ActivityMarket_main.OnlineThemeByHomeTag);
				setOnLineListToOrder();
				Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, curSaveHome, curSaveHomeMain, 8193);
				isExistCurrentHome=true;
				break;
			}
		}
		if(!isExistCurrentHome){
			setOnLineListToOrder();
			Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, curSaveHome, curSaveHomeMain, 8194);
		}
		
		return 0;
	
	}
	private void showListDialog(final String[] canhomelist) {
		// The tapped index picks the URL at the same position in the home_needinstall_apkurl
		// array, so that array must follow the order of canhomelist. Both buttons save the fixed
		// default home with flag 8194.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.theme_checkdownloadhome_title))
				.setItems(canhomelist, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String homeUrlList[] = getResources().getStringArray(R.array.home_needinstall_apkurl);
						final Uri uri = Uri.parse(homeUrlList[which]);
						//设置成默认的
						Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, "com.android.aimoxiu", "com.android.aimoxiu.Launcher", 8194);
						final Intent intent;

						// 启动
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
				}})
				.setNegativeButton(getString(R.string.theme_checkhome_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//设置成默认的
							Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, "com.android.aimoxiu", "com.android.aimoxiu.Launcher", 8194);
							// Only the cancel button clears isFirstShowDownLoadHome.
							isFirstShowDownLoadHome=false;
							dialog.dismiss();
						}
					}).show();
	}
	
	private String[] canApplyHomeName;
	/**
	 * 当较新环境的时候需要进行Home的切换，所以在这里调用生成对话框的方法来提示用户
	 * @param canHomeNamelist
	 */
	private void showListHomeChangeDialog(final String[] canHomeNamelist, final List<HomeInfo> haveList) {
		// canHomeNamelist and haveList must be parallel, because a tapped index is used to look up
		// haveList. A pick sets the tag and saves that home with 8193; cancel saves the fixed
		// default with 8194 and leaves the tag unchanged.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.theme_checkhome_title))
				.setItems(canHomeNamelist, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityMarket_main.OnlineThemeByHomeTag=haveList.get(which).packageName;
						setOnLineListToOrder();
						Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, haveList.get(which).packageName, haveList.get(which).name, 8193);
				}})
				.setNegativeButton(getString(R.string.theme_checkhome_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setOnLineListToOrder();
							Jalmelio_Param.setCurrentAsSelectHome(ActivityMarket_main.this, "com.android.aimoxiu", "com.android.aimoxiu.Launcher", 8194);
							dialog.dismiss();
						}
					}).show();
	}
	/**
	 * 前提是联网
	 * */	
	
	public void setOnLineDownloadHomeUrl(){
		// Fetches the home-list URL and then the list on a worker thread. A non-null list replaces
		// homelistdown and its package names together, and a failure keeps the earlier lists. It
		// runs concurrently with checkHomeInformation.
		new Thread(new Runnable() {
    		public void run() {								
    			try {
            	String selectHomeTag="&home="+OnlineThemeByHomeTag;
            		Jalmelio_Param.JALMELIO_DOWNLOAD_HOMES = JsonUtils.getUpdateUrlByJson(ActivityMarket_main.this, Jalmelio_Param.getHomeURL(ActivityMarket_main.this, mobiledata, selectHomeTag));
            		List<HomeDownInfo> mhomelistdown = JsonUtils.getHomeList(ActivityMarket_main.this, Jalmelio_Param.JALMELIO_DOWNLOAD_HOMES);
            		if(mhomelistdown!=null){
            			homelistdown=mhomelistdown;
            			homelist_remind_install_package = JsonUtils.getHomeListPackageNames(ActivityMarket_main.this, homelistdown);
            		}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
			}
    	}).start();
	}
	
	public static List<HomeDownInfo> getOnLineDownloadHomeUrl() {
		return homelistdown;
	}
	/**
	 * 创建文件方法私有、线程的相关操作
	 */
	private File[] files = Jalmelio_Param.getFilterJalmelioTheme();
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private Runnable getLocalTheme = new Runnable() {
		public void run() {
			// Creates the folders first and copies the default theme on first use, so the rescan
			// below can find it.
			createFileAndDefaultTheme();
			if (files != null) {
				files = null;
				files = Jalmelio_Param.sort(Jalmelio_Param.getFilterJalmelioTheme());
			} 
			// With no theme files present, the default theme is copied from assets and the folder
			// is scanned again; paths are appended to filespath in sorted order.
			if (files != null && files.length > 0) {
				for (File file : files) {
					String filePath = file.getAbsolutePath();
					filespath.add(filePath);
				}
			} else {
				try {
					File sdka = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + "default_theme.apk");
					InputStream input = getAssets().open("default_theme.apk");
					ImportApkMathod.copyAssetsToSdk(input, sdka,true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				files=null;
				File[] currentfiles = Jalmelio_Param.getFilterJalmelioTheme();
				if(currentfiles!=null){
					files = Jalmelio_Param.sort(currentfiles);
					for (File file : files) {
						String filePath = file.getAbsolutePath();
						filespath.add(filePath);
					}
				}
			}
			
			// The installed-theme names and labels are rebuilt from scratch and combined with the
			// files into mainlocalthemeitemList.
			names.clear();
			labels.clear();
			ActivityMarket_Theme_Util.getInstallTheme(Settings.mContext, names, labels);
			mainlocalthemeitemList = ActivityMarket_Theme_Util.getLocalTheme(Settings.mContext,files, names, labels);
			
			// The "com.ActivityMarket_main.remind" broadcast is sent only when at least one local
			// theme was found.
			if(mainlocalthemeitemList.size()>0){
				  Intent intent =new  Intent("com.ActivityMarket_main.remind");
				  intent.putExtra("id", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				  sendBroadcast(intent);
				}
			System.out.println("mainlocalthemeitemList==="+mainlocalthemeitemList.size());

		}
	};
	private void createFileAndDefaultTheme(){
		// Creates the theme, picture and update folders if absent. The "UseTime" flag is written
		// only after a successful copy, so an IOException leaves it false and the copy is retried
		// at the next launch.
		File dir = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
		File icon = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
		File appfile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if(!icon.exists()){
			icon.mkdirs();
		}
		if(!appfile.exists()){
			appfile.mkdirs();
		}
		SharedPreferences storeNew = getSharedPreferences("FirstUseTime",MODE_PRIVATE);
		if(!storeNew.getBoolean("UseTime",false)){
			try {
				File sdka = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + "default_theme.apk");
				InputStream input = getAssets().open("default_theme.apk");
				ImportApkMathod.copyAssetsToSdk(input, sdka,true);
				SharedPreferences.Editor editor=storeNew.edit();
				editor.putBoolean("UseTime", true);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 一键方法的提供部分、尽量可以封装
	 */
	public void startApplyThemeHome(Context mcontext){

		// Reads the home package and theme path saved under "jalmelio_theme_config". When that
		// home is not found it shows a failure toast. When the theme file exists it kills the
		// home's process, starts the home with a new-task intent and kills this process. A missing
		// theme file does nothing.
		SharedPreferences settings = null;
		try{
		settings=getSharedPreferences("jalmelio_theme_config", Context.MODE_PRIVATE);}
		catch(Exception e){
			e.printStackTrace();
		}
		final String curApplyThemeHomePackageName=settings.getString("current_theme_applyHomePackagename", "com.tencent.qqlauncher");		
		final String curApplyThemePath=settings.getString("current_theme_path", "");	
		
		if(!curApplyThemeHomePackageName.equals("") && curApplyThemeHomePackageName.length()>0){
			HomeInfo startHomeinfo =GetCurrentHomeInformation.getHomeInfoByHomePackageName(mcontext,curApplyThemeHomePackageName);
			if(startHomeinfo==null){
				Toast.makeText(mcontext, mcontext.getString(R.string.theme_apply_fail_dip), Toast.LENGTH_LONG).show();
			}else{
				File f = new File(curApplyThemePath);
				//为了处理不存在相应的主题包的情况
				if(f.exists()){
				Jalmelio_Param.killProssByPackage(mcontext, curApplyThemeHomePackageName);
				Intent intent=new Intent();
				try{
				ComponentName cn = new  ComponentName(startHomeinfo.getPackageName(),startHomeinfo.getName());
				ActivityInfo info=mcontext.getPackageManager().getActivityInfo(cn, 0);  
				// The component is set only when its activity info resolves; a
				// NameNotFoundException is swallowed here.
				if(info!=null){
					intent.setComponent(cn); 
				}
				}catch(PackageManager.NameNotFoundException e){	
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(intent);
				//进程退出
				android.os.Process.killProcess(android.os.Process.myPid());
			}	
			}
			
		}
	}
	
	/**
	 * Dialog handed to Settings.checkSetNetWork when tabButtonChange finds no network.
	 */
	private AlertDialog mAlertDialog;
}
