/*
 * Loads more pages of a theme list when the user scrolls to its bottom. On idle or fling with the
 * last item shown, onScrollStateChanged either reports through the callback that no next URL
 * exists or starts a worker thread that fetches the next page's JSON. The worker appends the items
 * to the shared theme list and posts message 289 (items found) or 290 (none) to the Handler. The
 * Handler extends the adapter's list, hides the loading row, clears isLoading and stores the URL
 * to use on the next bottom scroll. isLoading blocks a second fetch until the Handler has run.
 */
package com.jalmelio.market.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.ThemePageInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoLoadListener implements AbsListView.OnScrollListener {
	
	private Context mcontext;
	private AutoLoadCallBack mCallback; 
	private LinearLayout loadNextLayout;
	
	private ThemePageInfo currentPageInfo;
	private ImageAndTextListAdapter mimageandtextListAdapter ;
	private List<JalmeLioItemInfo> mthemelist;
	private int lastVisiblePosition = 0; 
	private int lastVisiblePositionY = 0; 
	


	/**
	 * URL of the page to fetch next. Null or empty means none is known; the Handler replaces it
	 * after each fetch.
	 */
	private String nextPageThemeUrl = null;
	/**
	 * True from the start of a fetch until the Handler handles 289 or 290; while true, further
	 * bottom scrolls do nothing.
	 */
	private boolean isLoading = false; 
	/**
	 * The transformed URL of a fetch that returned no items, restored by the 290 case so the next
	 * bottom scroll retries it.
	 */
	private String againNextPageThemeUrl = null;
	
	/**
	 * Set when the constructor gets an empty URL or a fetched page reports an empty next URL;
	 * picks the message shown when no next URL remains.
	 */
	private boolean isTheLastPage = false;
	private ImageAndText item = null;
	/**
	 * On each 289 message this is set to the adapter's own list, which the new items are appended
	 * to.
	 */
	List<ImageAndText> list = new ArrayList<ImageAndText>();
  
    
	/**
	 * Leaves the adapter and theme list unset and isTheLastPage false.
	 */
	public AutoLoadListener(Context context, AutoLoadCallBack callback, LinearLayout loadingLayout, String nextPageUrl) {
		
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>======33========>>>>>>>>>>>>>>>>");
		this.mcontext = context;
		this.mCallback = callback;
		this.loadNextLayout = loadingLayout;
		this.nextPageThemeUrl = nextPageUrl;
		if(this.loadNextLayout == null){
			Debug.i("Amain", ">>>>>>>>>>>>>>>>======AutoLoadListener========>>>>>>>>>>>>>>>>");
		}
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>======44========>>>>>>>>>>>>>>>>");
	}
	
	
	/**
	 * Only an exactly empty URL marks the last page; with null, isTheLastPage stays false, so a
	 * bottom scroll reports no network instead.
	 */
	public AutoLoadListener(Context context, AutoLoadCallBack callback, LinearLayout loadingLayout, String nextPageUrl,ImageAndTextListAdapter imageandtextListAdapter,List<JalmeLioItemInfo> themelist) {
		
		this.mcontext = context;
		this.mCallback = callback;
		this.loadNextLayout = loadingLayout;
		this.nextPageThemeUrl = nextPageUrl;
		this.mimageandtextListAdapter = imageandtextListAdapter ;
		this.mthemelist = themelist;
		this.isTheLastPage = "".equals(nextPageUrl);
	  
	}
	
	

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
        Debug.i("ganxie", ">>>>>>>>>>>>>>>>======55========>>>>>>>>>>>>>>>>2");
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>======uu========>>>>>>>>>>>>>>>>0");
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>======aa========>>>>>>>>>>>>>>>>1");
		Debug.i("ganxie", ">>>>>>>>>>>>>>>>======bb========>>>>>>>>>>>>>>>>"+scrollState);
		// Fling counts as well as idle, so a fast fling that ends at the bottom can start loading
		// before the list stops.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			//判断滚动到底部     		
			 if(view.getLastVisiblePosition() == view.getCount() - 1){    
				// The last child on screen, which is the list's last item because of the check
				// above; if there are no children it is null and the catch below absorbs the
				// failure.
				View v =  view.getChildAt(view.getChildCount() - 1);
				
				int[] location = new int[2];
				try {
					v.getLocationOnScreen(location);
				} catch (Exception e) {
					// the last child may be missing
				}
				
		        // If the lookup failed, location keeps its initial {0, 0}, so y is 0.
		        int y = location[1]; //y坐标  

	            Debug.e("x" + location[0], "y" + location[1]);
	            Debug.i("data", "x==============" + location[0]);
	              Debug.i("data","y==============" + location[1]);
				
				if(view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {
					if(isLoading == false) {
						// No next URL: no request is made, and isTheLastPage chooses between the
						// end-of-list and no-network messages.
						if(nextPageThemeUrl == null || nextPageThemeUrl.equals("") 
								|| !(nextPageThemeUrl.length() > 0)) {
							isLoading = false;
							
							if(isTheLastPage) {
								mCallback.execute(mcontext.getString(R.string.shop_online_theme_paging_loading_fail), nextPageThemeUrl, loadNextLayout);
								if(loadNextLayout != null) {
					        		loadNextLayout.setVisibility(LinearLayout.GONE);
								}
							} else {
								mCallback.execute(mcontext.getString(R.string.jalmelio_check_nonetwork), nextPageThemeUrl, loadNextLayout);
							}	
			            	
						} else {
							// Set before the thread starts so scroll events arriving during the
							// fetch return early.
							isLoading = true;
							
							
							mCallback.execute(mcontext.getString(R.string.shop_givetheme_loading_dip), nextPageThemeUrl, loadNextLayout);
			            	if(loadNextLayout != null) {
			            		loadNextLayout.setVisibility(LinearLayout.VISIBLE);
			            	}
			                
							// The network request runs off the main thread; currentPageInfo,
							// mthemelist, isTheLastPage and againNextPageThemeUrl are written here
							// and read later by the Handler.
							new Thread(new Runnable(){
								public void run() {
									if(currentPageInfo != null) {
										currentPageInfo = null;
									}
									currentPageInfo = new ThemePageInfo();
									
									// The URL is transformed before the request, and this
									// transformed form is what a failed fetch stores for the
									// retry.
									String nextUrl = Jalmelio_Param.setReplace(nextPageThemeUrl);
									Debug.i("bushuang", ">>>>>>nextUrl>>>>>>>>>>"+nextUrl);
									currentPageInfo = JsonUtils.getCurrentPageThemes(nextUrl);
									List<JalmeLioItemInfo> hahaThemeList = currentPageInfo.getCurrentPageTheme();
									
									// A page whose next URL is empty is the last one; a failed fetch
									// leaves the flag unchanged.
									if("".equals(currentPageInfo.getNextPageUrl())) {
										isTheLastPage = true;
									}
									
									Message m = new Message();
									// Message 289 goes out only for at least one item; a null or
									// empty list sends 290.
									if(hahaThemeList != null && hahaThemeList.size()>0) {
										if(mthemelist != null) {
											
											// The theme list grows here on the worker thread,
											// while the adapter's list grows later in the Handler.
											mthemelist.addAll(hahaThemeList);
										}
										m.what = 289;
						            	myMessageHandler.sendMessage(m);
						            } else {
						            	againNextPageThemeUrl = nextUrl;
						            	m.what = 290;
						            	myMessageHandler.sendMessage(m);
						            }
									
								}
							  }).start();
							

							
							return;
						}
					} else {
						return;
					}
				} else {
					// Not at a new bottom position: reset the remembered position and offset.
					lastVisiblePosition = 0;
					lastVisiblePositionY = 0;
					return;
				}
			} else {
				lastVisiblePosition = 0;
				lastVisiblePositionY = 0;
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		
	}
	  
	/**
	 * Created as a field with the no-argument Handler constructor, so it runs messages on the
	 * Looper of the thread that built the listener, which must have one.
	 */
	Handler myMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            case 289:
            	if(loadNextLayout != null){
            		
            		loadNextLayout.setVisibility(LinearLayout.GONE);
            	}
            	list = mimageandtextListAdapter.getMimageAndTexts();
            	List<JalmeLioItemInfo> nThemeList = new ArrayList<JalmeLioItemInfo>();
            	
				// Reads the page the worker stored in currentPageInfo.
				nThemeList = currentPageInfo.getCurrentPageTheme();
                String nextRequestPage = currentPageInfo.getNextPageUrl();
                Debug.i("time", ">>>>>>>>nextRequestPage>>>>>>>>>"+nextRequestPage);
                if(nThemeList != null) {
                	int count = nThemeList.size();
                	for (int i = 0; i < count; i++) {
                		if(item != null){
                			item = null;
                		}
                		// Each item copies the thumbnail URL, name and package name of one fetched
                		// theme.
                		item = new ImageAndText(nThemeList.get(i).getThumbUrl(),nThemeList.get(i).getName(),nThemeList.get(i).getPackageName());
                		list.add(item);
                	}
                	mimageandtextListAdapter.setImageAndTextList(list);
                	mimageandtextListAdapter.notifyDataSetChanged();
                	isLoading = false;
                	// An empty next URL here sends the next bottom scroll down the no-URL branch,
                	// where isTheLastPage selects the end-of-list message.
                	nextPageThemeUrl = nextRequestPage; // 必须替换url
                }
                break;
			case 290:
				if(loadNextLayout != null) {
					loadNextLayout.setVisibility(LinearLayout.GONE);
				}
				isLoading = false;
				Toast.makeText(mcontext, mcontext.getString(R.string.market_loadtheme_nextpage_loadingnonet), 500).show();
				// Restores the failed URL so the next bottom scroll requests the same page again.
				nextPageThemeUrl = againNextPageThemeUrl; // 必须替换url
				break;

			// Message 1 only hides the loading row.
			case 1:
				if(loadNextLayout != null){
					
					loadNextLayout.setVisibility(LinearLayout.GONE);
				}
				break;
			}
            super.handleMessage(msg);
        }
	};
}
