/*
 * Shows one category of online themes (new, hot or recommended, picked from the intent flags) as a
 * three-column grid and opens a detail screen for a tapped theme. onCreate and onResume call
 * ShowFirstView, which resets the views and, when a network is up, starts loadListThread. That
 * worker resolves the category URL through initCategoryUrl, has the Shop_DataSet singleton fetch
 * the page, and posts a result code to mhandler. On code 265 the handler reads the stored page
 * back for the same themeTypeTag, fills the adapter and attaches an AutoLoadListener for further
 * pages, while 264 and 272 put an error text in the loading area. themelist is shared by the
 * handler, the click listener and the scroll listener.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class ActivityMarket_Theme_GridView extends Activity {
	private AlertDialog mAlertDialog;
	/**
	 * Holds the intent flags read in onCreate; values 1, 2 and 3 select the hot, new and
	 * recommended categories, and any other value starts no load.
	 */
	private int whichtab = 0;// 同activitymain的标记
	/**
	 * Category index passed to Shop_DataSet, initCategoryUrl and the detail screen: 1 for hot, 0
	 * for new, 2 for recommended, so flag 2 maps to index 0.
	 */
	private int themeTypeTag=0;//传到详情里标的的分类标记
	private LinearLayout gridMainLayout;
	private TextView loadingTextTip;
	private LinearLayout loadingLayout;
	private ProgressBar progress_loading;
	private GridView gridlistview;
	private List<JalmeLioItemInfo> themelist;
	private ThemePageInfo themePageinfo;
	/**
	 * Channel table keyed by the channel string from Jalmelio_Param.getChanelByTag; each value
	 * maps fields such as "url" and "name" to text, and initCategoryUrl replaces the whole table.
	 */
	private HashMap<String, HashMap<String, String>> typelist = new HashMap<String, HashMap<String, String>>();
	/**
	 * 主题下一页URL
	 */
	private String currPageUrl;
	/**
	 * Last page fetched by undateAdapterDate or urlIsNullByNetGetAgain, replaced on every call.
	 */
	private ThemePageInfo currentPageInfo;


	Map<String, String> currenttype = new HashMap<String, String>();
	// 绑定数据到适配器
		private ImageAndTextListAdapter gridAdapter; // 自定义 GridView 适配器
		/**
		 * Grid rows rebuilt from themelist on each successful load; row i matches themelist entry
		 * i, which the click listener relies on.
		 */
		List<ImageAndText> list = new ArrayList<ImageAndText>();
		private ImageAndText item = null;
		/**
		 * Created in a field initializer on the thread that builds the activity, so messages run
		 * on the UI thread; worker threads report by message code instead of touching views.
		 */
		Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 265://成功获取到主题列表。
					// The message carries no data; the page is read back from the singleton, where
					// loadListThread stored it under the same themeTypeTag.
					Shop_DataSet shopData = Shop_DataSet.getInstance();
					ThemeCollection URL_ThemeCollection = shopData.getThemeCollection(themeTypeTag);
					themePageinfo = URL_ThemeCollection.getCurrentPageInfo();
					themelist = themePageinfo.getCurrentPageTheme();
					String nextPageUrl = themePageinfo.getNextPageUrl();
					
					// A null list leaves the loading area as it is and only logs.
					if(themelist!=null){
						int count = themelist.size();
						if (list != null) {//对原数据进行清空处理
							list = null;
						}
						list = new ArrayList<ImageAndText>();
						for (int i = 0; i < count; i++) {
							if (item != null) {//对原数据进行清空处理
								item = null;
							}
							item = new ImageAndText(
									themelist.get(i).getThumbUrl(),//获取主题icon
									themelist.get(i).getName(),//获取主题简介
									themelist.get(i).getPackageName());//获取包名
							list.add(item);
						}
						// The spinner area is hidden first, then a fresh adapter and scroll
						// listener are built with this page's next-page URL.
						loadingLayout.setVisibility(View.GONE);
						gridMainLayout.setVisibility(1);
							getCacheInitAdatpter(list,nextPageUrl);//构造第一个初始适配器
						gridlistview.setOnItemClickListener(onLineGridClick);//绑定item点击事件
						gridlistview.setNumColumns(3);// 设置每行列数
						
					}else{
						Debug.i("dadi", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						}
					
					break;
					
				case 264://网络出错的代码
					progress_loading.setVisibility(View.GONE);
					loadingTextTip.setText(getString(R.string.shop_givetheme_loading_fail_service));
					break;
					
				case 272://写SD卡失败
					progress_loading.setVisibility(View.GONE);
					loadingTextTip.setText(getString(R.string.shop_sdca_give_dip));
					break;
					
				default:
					break;
				}
			}
		};
		// grid item点击事件监听
			private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener() {
				// arg2 is the tapped position and is used directly as an index into themelist,
				// because rows were built in the same order.
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The detail screen opens only with external storage mounted; otherwise only a
					// toast is shown.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(ActivityMarket_Theme_GridView.this,
								R.string.theme_shopmanage_nosdka,
								Toast.LENGTH_SHORT).show();
					} else {
						String packageName = null;
						String themeName = null;
						ActivityMarket_main.backtime =1;
						// Any failure reading the item, for example while themelist is null during
						// a reload, is swallowed and leaves packageName and themeName null in the
						// bundle.
						try{
							packageName = themelist.get(arg2).getPackageName();
							themeName = themelist.get(arg2).getName();
							Debug.i("url", "apk_url>>>>>>>>>>>>>>>>"+themelist.get(arg2).getLoadItemUrl()+"apksize>>>>>>>>"+themelist.get(arg2).getSize());
							}catch (Exception e){}
						
						Bundle bundle = new Bundle();
						bundle.putString("packageName", packageName);
						bundle.putString("themeName", themeName);
						
						// The key is spelled "positon"; a reader of this bundle must use the same
						// spelling.
						bundle.putInt("positon", arg2);
						
						bundle.putInt("iscoming", 4098);
						bundle.putInt("isfrom", 4099);
						bundle.putInt("tag", themeTypeTag);

						// Statistics tag of the category set in onCreate; it is null when the
						// flags matched no case.
						bundle.putString("typetongjitag",typeTongjiTag);

						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(ActivityMarket_Theme_GridView.this, ActivityMarket_Theme_Detail.class);
						startActivity(intent);
					}
				}

			
			};
	private String typeTongjiTag;
	
	private Map<String, String> themetypeTAG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断那个tab切换过来
		whichtab = getIntent().getFlags();
		setContentView(R.layout.market_themetab_gridview);
		Debug.i("shunxu", "ActivityMarket_Theme_GridView====================");
		switch (whichtab) {
		case 1:
			//切换到热门页
			themeTypeTag = 1;
			typeTongjiTag="theme_hot";
			ShowFirstView(themeTypeTag);
			break;
		case 2:
			//切换到最新页
			themeTypeTag = 0;
			typeTongjiTag="theme_new";
			ShowFirstView(themeTypeTag);
			break;

		case 3:
			//切换到推荐页
			themeTypeTag = 2;
			typeTongjiTag="theme_recommend";
			ShowFirstView(themeTypeTag);
			break;
		default:
			break;
		}
		// Event parameters for the MobclickAgent call in undateAdapterDate, built after the switch
		// so typeTongjiTag is already set.
		themetypeTAG = new HashMap<String, String>();
		themetypeTAG.put("typetongji", typeTongjiTag);
	}

	//真正显示所需要显示的画面
	public void ShowFirstView(int tag){
		getGridViewList(tag, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Debug.i("gridview", ">>>>>1>>>>gridview>>>>>>>themeTypeTag====="+themeTypeTag);
		// A load still running (its progress shown) is not started again.
		if((themelist==null||themelist.size()==0) && progress_loading.getVisibility() != View.VISIBLE){
			Debug.i("gridview", ">>>>>2>>>>gridview>>>>>>>themeTypeTag====="+themeTypeTag);
		// Without a network only a toast is shown here; with one, the whole view setup and load
		// run again.
		boolean conStatus = Settings.getNetworkConnectionStatus(this);// 获取网络状态
		if (!conStatus) {// 都没有网络
			Settings.toastAtBottom(this.getResources().getString(
					R.string.market_onlinetheme_netconnect_err));
		}else{
			Debug.i("count1", ">>>>>4>>>>gridview>>>>>>>themeTypeTag====="+themeTypeTag);
			ShowFirstView(themeTypeTag);
		}}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Map<String, String> initCategoryUrl(Context cxt, int order) {//根据Tag返回响应分类地址
		Map<String, String> currenttype = null;

		// Converts the category index to the channel key looked up in the channel table.
		String stringtag = Jalmelio_Param.getChanelByTag(order);
		Debug.i("count1", "gridview======1=====99999999999");
		// Any exception from fetching or parsing is printed and null is returned, which
		// loadListThread reports as code 264.
		try {//进行json解析，需要加try，catch捕获异常
		// Prefers the table held by ActivityMarket_main; on a null or empty table the home URL is
		// fetched and parsed on this thread and the result is stored in
		// ActivityMarket_main.onlineOrderlist.
		typelist = ActivityMarket_main.getOnLineListToOrder();
		// 已有列表数据则直接从中获取
		if (typelist != null && typelist.size() > 0) {
			currenttype = typelist.get(stringtag);
		} else {
			// 无列表数据则重新获取列表
			String selectHomeTag = "&home="
					+ ActivityMarket_main.OnlineThemeByHomeTag;
			typelist = JsonUtils.getChannelsByJosn(cxt, Jalmelio_Param.getHomeURL(
					this, ActivityMarket_main.mobiledata, selectHomeTag));
			ActivityMarket_main.onlineOrderlist = typelist;
			
			Debug.i("count1", "gridview=====4======>>>>>>>>>>===................"+Jalmelio_Param.getHomeURL(
					this, ActivityMarket_main.mobiledata, selectHomeTag));

			if (typelist != null) {
				currenttype = typelist.get(stringtag);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currenttype;
	}

	// 初始化视图，有网络时开启线程加载主题列表
	private void getGridViewList(int tag, boolean isUserOldGrid) {

		// 获取libGridview
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		// The view fields are looked up here, not in onCreate, so they stay null until the first
		// call; onResume reads progress_loading and depends on this having run.
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		gridMainLayout = (LinearLayout) findViewById(R.id.linelayout_gridmain);
		gridlistview = (GridView) findViewById(R.id.theme_shop_theme_list);

		gridMainLayout.setVisibility(View.VISIBLE);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));

		// Clearing themelist makes onResume and the click listener treat the list as empty until
		// the handler fills it again.
		if (themelist != null)
			themelist = null;
		Debug.i("gridview", ">>>>>>>>>gridview>>>>>1111>>>>");
		boolean conStatus = Settings.getNetworkConnectionStatus(this);// 获取当前网络是否可用
		if (!conStatus) {// 都没有网络
			Debug.i("gridview", ">>>>>>>>>gridview>>>>>2222>>>>");
			progress_loading.setVisibility(View.GONE);
			gridMainLayout.setVisibility(View.GONE);
			loadingTextTip.setText(getString(R.string.market_onlinetheme_netconnect_err));

		} else {// 有网络
			Debug.i("count1", ">>>>>>>>>gridview>>>>>3333>>>>");
			loadListThread(tag);// 开启线程下载和解析更新
			// The grid stays hidden until code 265 arrives, while the spinner and loading text
			// stay shown.
			gridMainLayout.setVisibility(View.GONE);

		}

	}

	//加载主题列列表的线程
	private void loadListThread(final int tag) {
		// Runs initCategoryUrl, the network check and the page fetch off the UI thread; every path
		// ends by sending exactly one message, 265 on success and 264 otherwise.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> currenttype = initCategoryUrl(ActivityMarket_Theme_GridView.this,
						tag);

				Message m = new Message();
				if (currenttype != null) {
					String currenturl = currenttype
							.get("url");
					Debug.i("home", "1111&&&&&&&&&&&&&&&&"+currenttype
							.get("name")+"================="+ActivityMarket_main.OnlineThemeByHomeTag
							+ currenttype
							.get("name"));
					Debug.i("home", "2222&&&&&&&&&&&&&&&&"+currenturl+"================="+ActivityMarket_main.OnlineThemeByHomeTag
							+ currenttype
							.get("name"));
					Shop_DataSet shopData = Shop_DataSet.getInstance();
					
					if (currenturl != null) {//正确URL时

						// checkNetwork may post a dialog to the UI thread but returns at once with
						// 0 or 1.
						int network = checkNetwork();// 先进行网络状态的判断
						if (network == 0) {

							m.what = 264;// 告诉主界面有错误
							mhandler.sendMessage(m);
						} else {
							// The fetched page is kept inside Shop_DataSet under tag; only a
							// return of 1 counts as success.
							int ret = shopData.addThemeCollectionByPage(currenturl, tag);
							if (ret == 1) {// 获取成功
								m.what = 265;
								mhandler.sendMessage(m);
							} else {
								m.what = 264;
								mhandler.sendMessage(m);
							}
						}
					} else {
						m.what = 264;
						mhandler.sendMessage(m);
					}
				} else {
					m.what = 264;
					mhandler.sendMessage(m);
				}

			}
		}).start();
	}

	// 检查网络状态，无网络时弹出设置对话框
	public int checkNetwork() {
		// Returns 1 when Settings reports a connection and 0 otherwise; the dialog is only a side
		// effect and is not waited for.
		boolean conStatus = Settings.getNetworkConnectionStatus(this);// 获取网络状态
		int netStatus;// 返回1为联网，返回0为无网
		if (!conStatus) {// 都没有网络
			// The loader thread calls this, and a dialog is shown only on the UI thread.
			runOnUiThread(new Runnable() {
			public void run() {
			String sureMsg;
			String cancelMsg;
			String msgShow;
			// No second dialog is built while one is still showing, so repeated checks without a
			// network give a single prompt.
			if (mAlertDialog == null || !mAlertDialog.isShowing()) {
				Debug.i("gridview", ">>>>>>>>>gridview>>>>>uuuu>>>>");
				/** 设置按钮 */
				sureMsg = getResources()
						.getString(R.string.jalmelio_net_setting_set);
				Debug.i("gridview", ">>>>>>>>>gridview>>>>>uuuu>>>>"+sureMsg);

				/** 取消按钮 */
				cancelMsg = getResources().getString(
						R.string.moixiu_network_cancel);

				/** 提示语 */
				msgShow = getResources().getString(
						R.string.jalmelio_check_network);

				/** 通过对话框显示 信息 */
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				builder.setMessage(msgShow);

				builder.setPositiveButton(sureMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 设置按钮监听
								Debug.i("gridview", ">>>>>>>>>gridview>>>>>tttt>>>>");
								// Opens the system wireless settings screen through its action
								// string.
								Intent intent_activation = new Intent(
										"android.settings.WIRELESS_SETTINGS");
								startActivity(intent_activation);
							}
						});

				builder.setNegativeButton(cancelMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 取消按钮监听
								dialog.dismiss();
							}
						});
				// The shown dialog is kept so later calls can test isShowing and dismiss it once
				// the network is back.
				mAlertDialog = builder.show();// 把自定义对话框显示出来
			}
			}
			});
			// 0--没有任何网络连接
			netStatus = 0;
		} else {// 有网络连接
			Debug.i("gridview", ">>>>>>>>>gridview>>>>>yyyy>>>>");
			// With a connection again, a prompt still open from an earlier check is closed.
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();// 只提示依次
			}
			netStatus = 1;
		}
		return netStatus;
	}

	// 往适配器塞数据
	private void getCacheInitAdatpter(List<ImageAndText> list,String nextPageUrl) {
		
		// Each successful load replaces the adapter and the scroll listener; the listener receives
		// callBack, themelist, the adapter and the next-page URL.
		gridAdapter = new ImageAndTextListAdapter(this, list, gridlistview);
		gridlistview.setAdapter(gridAdapter);
		// wait_layout2 is the footer progress area handed to the listener.
		LinearLayout progress_loadNextPage=(LinearLayout)findViewById(R.id.wait_layout2);
		AutoLoadListener autoLoadListener = new AutoLoadListener(ActivityMarket_Theme_GridView.this,callBack,progress_loadNextPage,nextPageUrl,gridAdapter,themelist);
		gridlistview.setOnScrollListener(autoLoadListener);
	}
	
	private Boolean isLastPage = false;
	
	/**
	 * Only shows toasts: with a null or empty next-page URL it shows the url text when online or a
	 * no-network message offline; with a next-page URL it warns only when offline.
	 */
	AutoLoadCallBack callBack = new AutoLoadCallBack() {  
        //在此继续加载数据，并做逻辑判断
        public void execute(String url,String nextPageUrl,LinearLayout progress){
        	if(nextPageUrl==null||nextPageUrl.equals("")){
        		boolean conStatus = Settings.getNetworkConnectionStatus(ActivityMarket_Theme_GridView.this);
        		if (conStatus) {
        			Toast.makeText(ActivityMarket_Theme_GridView.this,url,500).show();
				}else{
					Toast.makeText(ActivityMarket_Theme_GridView.this,getResources().getString(R.string.jalmelio_check_nonetwork),500).show();
				}
        		
        	}else{
        		boolean conStatus = Settings.getNetworkConnectionStatus(ActivityMarket_Theme_GridView.this);
        		if (!conStatus) {
        			Toast.makeText(ActivityMarket_Theme_GridView.this,getResources().getString(R.string.jalmelio_check_nonetwork),500).show();
				}
        	}
        }  
};  

	
	//主题列表异步加载，我们在handleMessage中做UI处理
	private void undateAdapterDate(final String nextPageUrl, final LinearLayout progress) {
		// Counts a slide event under the category tag built in onCreate.
		MobclickAgent.onEvent(this, "type_theme_slide_times", themetypeTAG);//事件统计
		new Thread(new Runnable() {
			
		public void run() {
				List<JalmeLioItemInfo> mThemeList=new ArrayList<JalmeLioItemInfo>();
				
				if(currentPageInfo!=null){
					currentPageInfo=null;
				}
				
				currentPageInfo = new ThemePageInfo();
				// The next-page URL goes through Jalmelio_Param.setReplace before the request.
				String nextUrl = Jalmelio_Param.setReplace(nextPageUrl);//进行URL转码
				Debug.i("bushuang", ">>>>>>nextUrl>>>>>>>>>>"+nextUrl);
			currentPageInfo = JsonUtils
						.getCurrentPageThemes(nextUrl);// 存储下一页主题信息
				 mThemeList = currentPageInfo
						.getCurrentPageTheme();// 对应单页的集合
				Message m = new Message();
				// A non-empty page posts 289; an empty or missing page stores nextPageUrl in
				// currPageUrl and posts 290.
				if (mThemeList != null && mThemeList.size()>0) {					
					m.what=289;//显示加载下一页的GridView画面
				    mhandler.sendMessage(m);
			 }else {
				 currPageUrl=nextPageUrl;
				 m.what=290;//加载不到下一页主题，不显示画面，默认停留在上一页
				    mhandler.sendMessage(m);
			}

		}

		
		}).start();
	}

	// 重新获取当前页数据并重设滚动加载监听
	private void urlIsNullByNetGetAgain(String currPageUrl) {
		// Fetches the given page on the calling thread, then swaps in a new AutoLoadListener that
		// starts from that page's next-page URL, reusing the current adapter and themelist.
		if(currentPageInfo!=null){
			currentPageInfo=null;
		}
		
		currentPageInfo = new ThemePageInfo();
		String nextUrl = Jalmelio_Param.setReplace(currPageUrl);//进行URL转码
	currentPageInfo = JsonUtils
				.getCurrentPageThemes(nextUrl);// 存储下一页主题信息
		String nextPageUrl=currentPageInfo.getNextPageUrl();
		LinearLayout progress_loadNextPage=(LinearLayout)findViewById(R.id.wait_layout2);
		AutoLoadListener autoLoadListener = new AutoLoadListener(ActivityMarket_Theme_GridView.this,callBack,progress_loadNextPage,nextPageUrl,gridAdapter,themelist);
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>=====11=========>>>>>>>>>>>>>>>>");
		gridlistview.setOnScrollListener(autoLoadListener);
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>=====22=========>>>>>>>>>>>>>>>>");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so this activity does none of the
		// default key handling itself, back included, and reports each key as unhandled.
		return false;
	}
	
}
