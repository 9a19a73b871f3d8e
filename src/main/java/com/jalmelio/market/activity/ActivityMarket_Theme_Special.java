/*
 * Loads the recommended-topic list on a worker thread and shows it in a Special_ListView, or shows
 * a failure text. getGridViewList checks the network and starts loadListThread, which builds the
 * request URL, asks Shop_DataSet to store the page under the tag it was given, and posts exactly
 * one message code to mhandler. The handler runs on the main thread and reads the stored page back
 * under 12289. Static fields in Settings decide whether onCreate or onResume starts the load: a
 * notification tag of 12290 defers it to onResume, which clears the tag and marks the load as
 * coming from a notification.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.data.Shop_DataSet;
import com.jalmelio.market.data.SpecialThemeCollection;
import com.jalmelio.market.data.SpecialThemeInfo;
import com.jalmelio.market.data.SpecialThemePageInfo;
import com.jalmelio.market.services.SpecialMessageService;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.view.Special_ListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 专题推荐功能的activity
 * 
 *
 */
public class ActivityMarket_Theme_Special extends Activity{
	private TextView tittle_pattern;
	private LinearLayout special_listViewLayout;
	/**正在加载动画**/
	private ProgressBar loadingProgress;
	public Special_ListView speciallistview;
	private String userPattern;
	private Button changePattern;
	private LinearLayout loadingdiplayout;
	private SpecialThemePageInfo mSpecialThemeInfo;
	private List<SpecialThemeInfo> specialThemelist = null;
	/**用于显示正在加载的文字**/
	private TextView themeloadingdip;
	
	private AlertDialog mAlertDialog;	
	/**
	 * Holds 1 only between a notification-driven onResume and the next non-empty result; it is
	 * passed into the URL builder and reset to 0 by the handler.
	 */
	private int isComeFromNotification = 0;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage can touch
	 * views. loadListThread sends one of three codes: 264 when the network dropped before the
	 * request, 304 when no URL was built or the page add did not return 1, and 265 when the page
	 * was stored.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 264: 
				loadingProgress.setVisibility(View.GONE);
				themeloadingdip.setText(getString(R.string.shop_givetheme_loading_fail));
				break;
			case 304:
				loadingProgress.setVisibility(View.GONE);
				themeloadingdip.setText(getString(R.string.shop_givetheme_loading_fail_service));
				break;
			case 265:
				
				Shop_DataSet shopData = Shop_DataSet.getInstance();
				
				// Every caller of getGridViewList passes 12289 as the tag, so the page the worker
				// stored is read back here under the same key; changing one without the other
				// would read a different collection.
				SpecialThemeCollection specialList = shopData.getSpecialThemeCollection(12289);
				mSpecialThemeInfo = specialList.getCurrentPageInfo();
				specialThemelist =  mSpecialThemeInfo.getPageSpecialThemeItemList();
				if(specialThemelist!=null&&specialThemelist.size()>0){
					 //保存专题推荐列表第一个专题的id
					SpecialMessageService.setRecommendFirstSpecialId(Settings.mContext,specialThemelist.get(0).getSpecialId());
					specialList.setmThemeList(specialThemelist);
					 
					mSpecialThemeInfo.getNextSpecialPageUrl();	
					speciallistview = new Special_ListView(ActivityMarket_Theme_Special.this,
							12289,0);
					speciallistview.setFadingEdgeLength(10);			
					speciallistview.setDivider(null);
					speciallistview.setCacheColorHint(0);
					speciallistview.setPadding(0, 0, 0, 0);
					speciallistview.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
					// Clearing first keeps a later reload, such as one started by a notification,
					// from stacking a second list view in the layout.
					special_listViewLayout.removeAllViews();
					special_listViewLayout.addView(speciallistview);
					if(isComeFromNotification==1){//如果通知过来是，则必须要自己手动将这两个变量还原
						// This reset runs only on a non-empty result; on failure the flag stays 1
						// and the Settings values remain.
						isComeFromNotification = 0;
						Settings.SpecialMessageToSpecialUrl = null;
						Settings.SpecialMessageToSpecialId = -1;
					}	
				}
				else{
					// Hiding the spinner also lets onResume retry, since it reloads only while
					// loadingProgress is not visible and the list is still empty.
					loadingProgress.setVisibility(View.GONE);
					themeloadingdip.setText(getString(R.string.shop_givetheme_loading_fail_service));
				}
				break;							
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Debug.i("tuison","Special>>>>>>service>>>>>>>>>>>>>>oncreate========"+Settings.SpecialMessageToSpecialTag);
		 Debug.i("shunxu","ActivityMarket_Theme_Special====================");
		setContentView(R.layout.market_themetab_special);
		getWindow().setFormat(-3);
		userPattern = Jalmelio_Param.getCurrentUserPattern(this);
		getStringPatternBychar(this,userPattern);
		 
		tittle_pattern = (TextView)findViewById(R.id.themetab_special_title);
		tittle_pattern.setText(getStringPatternBychar(this,userPattern));
		
		special_listViewLayout = (LinearLayout)findViewById(R.id.themetab_special_mainlayout);
		
		loadingdiplayout = (LinearLayout)findViewById(R.id.wait_layout);
		
		Button backhome = (Button)findViewById(R.id.themetab_back_qqpro);		
		// The back button is shown and wired only when ActivityMarket_main.cooperation is above 0.
		if(ActivityMarket_main.cooperation > 0){
			backhome.setVisibility(View.VISIBLE);
			backhome.setOnClickListener(backOnClicListener);
		}
		// A pushed topic is loaded by onResume, and only that one.
		if(Settings.SpecialMessageToSpecialTag != 12290){
			getGridViewList(12289, true);
		}
	}
	
	private void getGridViewList(int tag,boolean isUserOldGrid){		
		Debug.i("homejson","Special>>>>>>service>>>>>>>>>>>>>>getGridViewList====="+Settings.SpecialMessageToSpecialTag);
		// loadingProgress and themeloadingdip are looked up only here, and the else branch of
		// onResume reads loadingProgress, so this method must run first; in the shown flow
		// onCreate or the notification branch of onResume calls it before that read.
		loadingProgress = (ProgressBar)findViewById(R.id.progress_small_title);
		themeloadingdip = (TextView)findViewById(R.id.theme_fetch_loading);
		boolean conStatus = Settings.getNetworkConnectionStatus(this);
		// When offline, no thread is started and the spinner is hidden, which lets the next
		// onResume try again.
		if(!conStatus){
			loadingProgress.setVisibility(View.GONE);
			themeloadingdip.setText(getString(R.string.market_onlinetheme_netconnect_err));
		}else{
			loadListThread(tag);
		}
		
		
	}
	
	/**
	 * All network work runs on this new thread, and results reach the views only through mhandler;
	 * specialThemelist is written by the handler, not here.
	 */
	private void loadListThread(final int tag){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HashMap<String, String> goodsHash = new HashMap<String, String>();
				String selectHomeTag = "&home="+ActivityMarket_main.OnlineThemeByHomeTag;
				String mobileimformation = ActivityMarket_main.mobiledata;
				mobileimformation.substring(1, mobileimformation.length());
				Debug.i("special","mobileimformation.............."+mobileimformation);
				// Drops the first character of ActivityMarket_main.mobiledata and prefixes an
				// ampersand, so "xa=1&b=2" becomes "&a=1&b=2". mobiledata must be non-null and
				// non-empty, or this throws before any message is sent.
				String mobiledata = "&"+mobileimformation.substring(1, mobileimformation.length());
				Debug.i("special","mobiledata.............."+mobiledata);
				String specialurl = null;
				try {
					specialurl = Jalmelio_Param.getSpecialURL(ActivityMarket_Theme_Special.this, mobiledata,selectHomeTag,isComeFromNotification);
					Debug.i("special","specialurl.............."+specialurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Shop_DataSet shopData = Shop_DataSet.getInstance();
				Message m = new Message();
				if(specialurl!= null&&specialurl.length()>0){

					int isAddSuccess = -1;
					// Connectivity is checked again because it can change between the check on the
					// main thread and this point.
					if(!Settings.getNetworkConnectionStatus(ActivityMarket_Theme_Special.this)){
						m.what = 264;
    					mhandler.sendMessage(m);
					}else{
						isAddSuccess = shopData.addSpecialThemeCollectionByPage(specialurl,tag);
						if(isAddSuccess==1){
							
							m.what = 265;
							mhandler.sendMessage(m);
						}
						else{
							m.what = 304;
	    					mhandler.sendMessage(m);
						}
						
					}
				}
				else{
					m.what = 304;
					mhandler.sendMessage(m);
				}
			}})
			.start();
	}
	
	private View.OnClickListener viewOnClicklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			default:
				break;
			}
			
		}		
	};
	
	/**
	 * killProcess ends the app at once, so cancelling pending notifications, clearing the static
	 * pools of ActivityMarket_Theme_Detail and deleting the temp file must all happen before it.
	 */
	private View.OnClickListener backOnClicListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.themetab_back_qqpro:	
				if(ActivityMarket_Theme_Detail.nm != null){
					ActivityMarket_Theme_Detail.nm.cancelAll();
					ActivityMarket_Theme_Detail.notificationCachePool.clear();
					ActivityMarket_Theme_Detail.notificationIntentPool.clear();
				}
				File tmpFile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE+"jalmelioMarket.tmp");
				if(tmpFile.exists()){
					tmpFile.delete();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			
		}		
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Debug.i("tuison",">>>>>>Special>>>>>>service>>>>>>>>>>>>>>onResume========"+Settings.SpecialMessageToSpecialTag);
		if(Settings.SpecialMessageToSpecialTag == 12290){
			Debug.i("tuison","Special>>>>>>service>>>>>>>>>>>>>>onNewIntent>>>>>>>>>>>>tag========="+Settings.SpecialMessageToSpecialTag);
			MobclickAgent.onEvent(this, "special_notification_open");
			Settings.SpecialMessageToSpecialTag = 0;//通知过来的时候必须要将这个变量置为0，以免下次打开这个activity时继续获取这个特定通知的专题信息
			// Set before the load starts so loadListThread passes 1 to the URL builder.
			isComeFromNotification = 1;
			getGridViewList(12289, true);
		}else{
			// Without a notification, a reload happens only while no list has been loaded yet and
			// no load is running.
			if((specialThemelist == null||specialThemelist.size()==0) && loadingProgress.getVisibility() != View.VISIBLE){
				boolean conStatus = Settings.getNetworkConnectionStatus(this);
				if(!conStatus){
					// When offline, this path only shows a toast and leaves the loading text as it
					// was.
					Settings.toastAtBottom(this.getResources().getString(R.string.market_onlinetheme_netconnect_err));					
				}else{
					getGridViewList(12289, true);
				}
			}	
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	/**
	 * Matches the pattern exactly against three keys: a null pattern throws, and any value other
	 * than man, woman or notell returns an empty title.
	 */
	private String getStringPatternBychar(Context context,String charabc){
		String patternName = "";
		if(charabc.equals("man")){
			patternName = context.getResources().getString(R.string.market_themetab_special_model_man_title);
		}
		if(charabc.equals("woman")){
			patternName = context.getResources().getString(R.string.market_themetab_special_model_woman_title);
		}
		if(charabc.equals("notell")){
			patternName = context.getResources().getString(R.string.market_themetab_special_model_noselect_title);
		}
		return patternName;
	}
	
	/**
	 * Returning false without calling the superclass skips the default Activity key handling and
	 * reports every key as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return false;
	}

}
