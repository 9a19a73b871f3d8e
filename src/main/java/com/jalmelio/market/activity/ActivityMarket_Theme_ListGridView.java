/*
 * Shows the themes of one online category as a three-column grid and opens a theme's detail screen
 * when one is tapped. onCreate reads the category position from the launching intent and calls
 * getGridViewList. That method prepares the loading views and, when online, starts loadListThread,
 * which resolves the category URL through Settings, stores the first page in the shared
 * Shop_DataSet and reports to mhandler with a message code. On code 265 the handler reads the page
 * back from the store, builds the grid items, and installs an adapter plus an AutoLoadListener
 * built with callBack and the next page URL. onResume repeats the load when no themes are held and
 * the spinner is not showing.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.data.Shop_DataSet;
import com.jalmelio.market.data.ThemeCollection;
import com.jalmelio.market.data.ThemePageInfo;
import com.jalmelio.market.util.AutoLoadCallBack;
import com.jalmelio.market.util.AutoLoadListener;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.util.ImageAndText;
import com.jalmelio.market.util.ImageAndTextListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMarket_Theme_ListGridView extends Activity{
	private LinearLayout mainloadingLayout ;
	private LinearLayout gridMainLayout ;
	private TextView loadingTextTip ;
	private ProgressBar progress_loading ;
	/**
	 * Themes of the page shown, taken from Shop_DataSet on message 265 and set to null before each
	 * reload; the click listener indexes it by grid position, so it must keep the same order as
	 * list.
	 */
	private List<JalmeLioItemInfo> themelist ;
	private ThemePageInfo themePageinfo ;
	private String currPageUrl ;
	private GridView gridview ;
	private Button backToCategoryList ;
	/**
	 * Flags of the launching intent; only the value 4113 makes onCreate read the category extras,
	 * otherwise position_cate and whichCategory stay 0.
	 */
	private int intentcometag = 0 ;
	private String typeTongjiTag ;
	/**
	 * Key of this category's ThemeCollection in Shop_DataSet, set in onCreate as position_cate +
	 * 393217; loadListThread stores under it and message 265 reads from it.
	 */
	private int whichCategory = 0 ;
	private int position_cate = 0 ;
	/**
	 * Analytics parameters sent with the slide event in undateAdapterDate; its one key typetongji
	 * holds typeTongjiTag.
	 */
	private Map<String, String> themetypeTAG; 
	private ImageAndTextListAdapter gridAdapter ;
	/**
	 * Grid items built from themelist, one ImageAndText per theme in the same order.
	 */
	private List<ImageAndText> list = new ArrayList<ImageAndText>() ;
	private ThemePageInfo currentPageInfo ;
	/**
	 * Network settings dialog from checkNetwork, kept so a later offline check does not stack a
	 * second dialog and an online check can dismiss it.
	 */
	private AlertDialog mAlertDialog;
	private View.OnClickListener onListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.themetab_categorydetail_back:
				finish();
				break;
			}
		}
	};
	private ImageAndText item = null ;
	/**
	 * Receives loader results on the UI thread, where views may be changed: 264 fetch failed, 265
	 * first page stored, 272 storage message, 273 no category entry.
	 */
	Handler mhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 264: // loading failed
            	progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(getString(R.string.shop_givetheme_loading_fail_service));
            	break ;
            case 265: // page loaded, fill the grid
            	// The loader thread left the page in the shared singleton, so it is read back by
            	// whichCategory rather than carried in the message.
            	Shop_DataSet shopData = Shop_DataSet.getInstance();
				ThemeCollection jalmeLioItemInfoList = shopData.getThemeCollection(whichCategory);
				themePageinfo = jalmeLioItemInfoList.getCurrentPageInfo();
				themelist = themePageinfo.getCurrentPageTheme();
				String nextPageUrl = themePageinfo.getNextPageUrl() ;
				if(themelist != null)
				{
					int count = themelist.size() ;
					if(list != null)
					{
						list = null ;
					}
					// A fresh list is built on each load so the adapter created below never shares
					// items with an earlier one.
					list = new ArrayList<ImageAndText>() ;
					for(int i = 0 ; i< count ;i++)
					{
						if(item != null)
						{
							item = null ;
						}
						item = new ImageAndText(themelist.get(i).getThumbUrl(),themelist.get(i).getName(),themelist.get(i).getPackageName());
						list.add(item) ;
					}
					mainloadingLayout.setVisibility(View.GONE) ;
					gridMainLayout.setVisibility(1) ;
					// Builds a new adapter and scroll listener from nextPageUrl, so each
					// successful load replaces the grid's previous adapter.
					getCacheInitAdatpter(list,nextPageUrl) ;
					gridview.setOnItemClickListener(onLineGridClick);
					gridview.setNumColumns(3);
				}else{
					Debug.i("dadi", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
				break;	
            case 272:
            	progress_loading.setVisibility(View.GONE);
	            loadingTextTip.setText(getString(R.string.shop_sdca_give_dip));
	            break ;
            case 273: // no category data
            	progress_loading.setVisibility(View.GONE);
	            loadingTextTip.setText(getString(R.string.shop_givetheme_loading_fail_service));
	            break ;
			default:
	            break;
            }
        }
    };
	// opens the detail page of the clicked theme
    private AdapterView.OnItemClickListener onLineGridClick=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// A tap is refused with a toast unless external storage reports MEDIA_MOUNTED.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(ActivityMarket_Theme_ListGridView.this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
			}else{
				ActivityMarket_main.backtime = 1;
				String packageName = null, name = null ;
		    	// If this lookup throws, for example when themelist is null during a reload, the
		    	// exception is ignored and the detail screen still starts with null packageName
		    	// and themeName.
		    	try {
		    		packageName = themelist.get(arg2).getPackageName();
					name         = themelist.get(arg2).getName();
				}
				catch (Exception e) {
					
				}
				Bundle bundle = new Bundle();  
	    		bundle.putString("packageName", packageName);
	    		bundle.putString("themeName", name);
	    		// The key is spelled positon, the same spelling onCreate reads from its own
	    		// extras; these values reach ActivityMarket_Theme_Detail unchanged.
	    		bundle.putInt("positon", arg2) ;
			    bundle.putInt("iscoming", 4098) ;
			    bundle.putInt("isfrom", 4099) ;
	    		bundle.putInt("tag", whichCategory) ;
	    		bundle.putString("typetongjitag", typeTongjiTag);
			    
			    Intent intent = new Intent();  
			    intent.putExtras(bundle);  
			    intent.setClass(ActivityMarket_Theme_ListGridView.this, ActivityMarket_Theme_Detail.class);
			    startActivity(intent) ;
				
			}
			
		}
    	
    };
    /**
     * Shows only the loading layout, then either starts loadListThread with tag or, offline, hides
     * the spinner and shows an error, leaving themelist null so onResume retries later.
     */
    private void getGridViewList(int tag , boolean isUserOldGrid)
	{
		mainloadingLayout = (LinearLayout) findViewById(R.id.allthemes_wait_layout);
		gridMainLayout = (LinearLayout) findViewById(R.id.listgridview_gridmain) ;
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		gridview = (GridView) findViewById(R.id.themetab_theme_listgridview);
		mainloadingLayout.setVisibility(View.VISIBLE);
		gridMainLayout.setVisibility(View.GONE) ;
		 
		if(themelist != null)
		{
			themelist = null ;
		}
		boolean conStatus = Settings.getNetworkConnectionStatus(this);
		if(!conStatus){
			progress_loading.setVisibility(View.GONE);
			loadingTextTip.setText(getString(R.string.market_onlinetheme_netconnect_err));
		}
		else{
			loadListThread(tag) ;
			gridMainLayout.setVisibility(View.GONE);
		}
	}
	
	// loads the first page of the category in the background
	private void loadListThread(final int tag)
	{
		// Each path below sends exactly one message to mhandler: 273 when the category has no
		// entry, 264 with no URL, no network or a failed fetch, and 265 when
		// addThemeCollectionByPage returns 1.
		new Thread(new Runnable(){

			@Override
			public void run() {
				Map<String, String> currenttype  = new HashMap<String, String>();
				currenttype = Settings.getOnlinelist_category(ActivityMarket_Theme_ListGridView.this, tag);
				Message m = new Message();
				if(!currenttype.isEmpty()){
					String currenturl = currenttype.get("url");
					Debug.i("momiu", "Onlinelist_category============url&&&&&&&"+currenturl);
					Debug.i("momiu", "&&&&&&&&&url&&&&&&&"+currenturl+".......&......name....."+currenttype.get("name"));
					Shop_DataSet shopData = Shop_DataSet.getInstance();
					if (currenturl!=null) {
						// The connection is checked again on this thread; offline, checkNetwork
						// also posts the settings dialog and the load ends with 264.
						if(checkNetwork() == 0)
						{
							m.what = 264;
							mhandler.sendMessage(m);
						}else{
							// Stores the page under whichCategory, not tag: with position 2 the
							// tag is 2 and the key is 393219.
							if(shopData.addThemeCollectionByPage(currenturl,whichCategory) == 1){
								m.what = 265;
								mhandler.sendMessage(m);
							}else{
								m.what = 264 ;
								mhandler.sendMessage(m) ;
							}
						}
					}else{
						m.what = 264;
						mhandler.sendMessage(m);
					}
				}
				else{
					m.what = 273;
		            mhandler.sendMessage(m);
				}
			}
		}).start() ;
	}
	/**
	 * Creates the adapter from list and attaches an AutoLoadListener holding nextPageUrl, the
	 * adapter and themelist, with listwait_layout2 as its progress view.
	 */
	private void getCacheInitAdatpter(List<ImageAndText> list,String nextPageUrl)
	{
		gridAdapter = new ImageAndTextListAdapter(ActivityMarket_Theme_ListGridView.this, list,gridview);
		gridview.setAdapter(gridAdapter);
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		AutoLoadListener autoLoadListener = new AutoLoadListener(ActivityMarket_Theme_ListGridView.this, callBack, progress_loadNextPage,nextPageUrl,gridAdapter,themelist);
		gridview.setOnScrollListener(autoLoadListener);
	}
	/**
	 * Returns 1 if the network is available; otherwise shows the network settings dialog and returns 0.
	 */
	public int checkNetwork(){
		boolean conStatus = Settings.getNetworkConnectionStatus(this);
		int i = 0;
		if(!conStatus){
			// The loader thread calls this, and a dialog is shown only on the UI thread.
			runOnUiThread(new Runnable() {
			public void run() {
			// A new dialog is built only if none exists or the last one has closed, so repeated
			// offline checks show one dialog.
			if (mAlertDialog == null || !mAlertDialog.isShowing()) {
				String sureMsg = getResources().getString(R.string.jalmelio_net_setting_set);
				String cancelMsg = getResources().getString(R.string.moixiu_network_cancel);
				String msgShow = getResources().getString(R.string.jalmelio_check_network);
				 AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMarket_Theme_ListGridView.this);
				 builder.setMessage(msgShow);
				 builder.setPositiveButton(sureMsg, new DialogInterface.OnClickListener() {
					 
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        // Opens the system wireless settings screen by its intent action.
				        Intent intent_activation = new Intent("android.settings.WIRELESS_SETTINGS");
				        startActivity(intent_activation);
				    }
				 });
				 builder.setNegativeButton(cancelMsg,
				  new DialogInterface.OnClickListener() {
				   // Cancel only closes the dialog; the caller has already received 0.
				   public void onClick(DialogInterface dialog, int which) {
				   }
				 });
				 mAlertDialog = builder.show();
		}
			}
			});
	    // Returns right after posting, without waiting for the dialog.
	    i = 0;
		}else{
			// Online, a dialog left from an earlier offline check is dismissed.
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
		}
			i = 1;
		}
		
		return i;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_listgridview);
		Intent intent = getIntent() ;
		// The category screen is recognised by the intent's flags, not by an extra.
		intentcometag = intent.getFlags() ;
		Debug.i("shunxu", "ActivityMarket_Theme_ListGridView====================");
		switch(intentcometag)
		{
		case 4113:
			Bundle abundle = intent.getExtras(); 
			position_cate = abundle.getInt("positon") ;
			typeTongjiTag = abundle.getString("catetongjitag");
			Debug.i("applying", ">>>>>>>>>ActivityMarket_Theme_ListGridView>>>>>>>>" + typeTongjiTag);
			String catetitle = abundle.getString("catetitle");
			// Example: positon 0 gives key 393217, positon 3 gives 393220.
			whichCategory = position_cate + 393217 ;
			
			// Loading starts before the title and back button are set; its result arrives later
			// through mhandler.
			getGridViewList(position_cate,true) ;
			
			themetypeTAG = new HashMap<String, String>() ;
			themetypeTAG.put("typetongji",typeTongjiTag);
			
			TextView categorytitle = (TextView) findViewById(R.id.themetab_themetype_title);
			Button backToCategoryList = (Button) findViewById(R.id.themetab_categorydetail_back);		
			categorytitle.setText(catetitle);
			backToCategoryList.setOnClickListener(onListener);
			break;
		}
		initView();
	}
	private Boolean isLastPage = false;
	
	/**
	 * Fetches the page at nextPageUrl, after Jalmelio_Param.setReplace rewrites it, on a new thread.
	 * Posts 289 when that page holds at least one theme and 290 otherwise.
	 */
	private void undateAdapterDate(final String nextPageUrl,final LinearLayout progress)
	{
		// Logs one analytics event per call with themetypeTAG, which stays null unless onCreate
		// saw flag 4113.
		MobclickAgent.onEvent(ActivityMarket_Theme_ListGridView.this, "type_theme_slide_times", themetypeTAG);
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<ImageAndText> nextImageList = new ArrayList<ImageAndText>() ;
				if(currentPageInfo != null)
				{
					currentPageInfo = null ;
				}
	    		currentPageInfo = new ThemePageInfo();
				// currPageUrl keeps the URL before Jalmelio_Param.setReplace rewrites it;
				// currentPageInfo is then replaced by the parsed page.
				currPageUrl = nextPageUrl ;
				String nextUrl = Jalmelio_Param.setReplace(nextPageUrl);
	    		currentPageInfo = JsonUtils.getCurrentPageThemes(nextUrl);
	    		List<JalmeLioItemInfo> mThemeList  = currentPageInfo.getCurrentPageTheme();
				Message m = new Message();
	    		if(mThemeList != null && mThemeList.size()>0)
	    		{
	    			m.what = 289;
	    			mhandler.sendMessage(m);
	    		}else{
	    			m.what = 290;
	    			mhandler.sendMessage(m);
	    		}
			}
		}).start() ;
	}
	/**
	 * Handed to each AutoLoadListener. With a non-empty nextPageUrl it warns only when offline;
	 * with a null or empty one it shows url when online and the no-network text otherwise.
	 */
	AutoLoadCallBack callBack = new AutoLoadCallBack(){
		// shows a toast when the next page cannot be loaded
		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress) {
	    	if(nextPageUrl!=null && !nextPageUrl.equals("")){
	    		boolean conStatus = Settings.getNetworkConnectionStatus(ActivityMarket_Theme_ListGridView.this);
	    		if (!conStatus) {
	    	    	Toast.makeText(ActivityMarket_Theme_ListGridView.this, getResources().getString(R.string.jalmelio_check_nonetwork), 500).show();
				}
	    	}else{
	    		boolean conStatus = Settings.getNetworkConnectionStatus(ActivityMarket_Theme_ListGridView.this);
				if (conStatus) {
			    	Toast.makeText(ActivityMarket_Theme_ListGridView.this, url, 500).show();
		    	}else{
		    		Toast.makeText(ActivityMarket_Theme_ListGridView.this, getResources().getString(R.string.jalmelio_check_nonetwork), 500).show();
		    	} 
	    	}
		}
    	
    };
    public void onPause(){
    	super.onPause();
		// Paired with MobclickAgent.onResume in onResume so analytics sees when this screen is in
		// front.
		MobclickAgent.onPause(this);
	}
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Failed and offline loads hide the spinner and leave themelist null, so they are retried
		// here, while a load whose spinner still shows is not restarted. Without flag 4113 no
		// views were looked up and progress_loading is null, so this loads category 0.
		if((themelist == null || themelist.size() == 0) && (progress_loading == null || progress_loading.getVisibility() != View.VISIBLE)){
			boolean conStatus = Settings.getNetworkConnectionStatus(this);
			if(!conStatus){
				
				Settings.toastAtBottom(getResources().getString(R.string.market_onlinetheme_netconnect_err));
			}
			else{getGridViewList(position_cate,true);}
		}
	}
	/**
	 * Fetches the page at currPageUrl on the calling thread, using an empty URL when it is null,
	 * and installs a listener starting from that page's next URL; unlike getCacheInitAdatpter it
	 * keeps the current adapter and uses wait_layout2 as the progress view.
	 */
	private void urlIsNullByNetGetAgain(String currPageUrl)
	{
		if(currentPageInfo != null)
		{
			currentPageInfo = null ;
		}
		currentPageInfo = new ThemePageInfo();
		String nextUrl = "";
		if (currPageUrl != null) {
			nextUrl = Jalmelio_Param.setReplace(currPageUrl);
		}
		currentPageInfo = JsonUtils.getCurrentPageThemes(nextUrl);
		String nextPageUrl = currentPageInfo.getNextPageUrl() ;
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.wait_layout2);
		// Like the one built with the first page, the listener adds each page to the grid's adapter.
		AutoLoadListener autoLoadListener = new AutoLoadListener(ActivityMarket_Theme_ListGridView.this, callBack, progress_loadNextPage,nextPageUrl,gridAdapter,themelist);
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>=====11=========>>>>>>>>>>>>>>>>");
		gridview.setOnScrollListener(autoLoadListener);
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>=====22=========>>>>>>>>>>>>>>>>");
	}
	/**
	 * Drops the page data and clears the adapter, which exists only after a successful load, hence
	 * its null check.
	 */
	protected void onDestroy(){
		super.onDestroy();
		if(themelist != null)
		{
			themelist = null ;
		}
		if(list != null)
		{
			list = null ;
			
		}
		if (gridAdapter!=null) {
			gridAdapter.clear();
		}
	}
	
	private void initView(){
	}
}
