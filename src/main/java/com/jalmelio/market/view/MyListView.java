/*
 * A ListView that loads another page when scrolling stops at the bottom. On that idle state it
 * reads the SpecialThemeCollection for type from Shop_DataSet and either reports that no pages are
 * left or runs requestNewData on a worker thread. Every outcome comes back as a message to
 * myMessageHandler, which clears isLoading, shows, hides or removes the shared footer and
 * refreshes mgetListAdapter; on success it also appends the new page to the collection.
 * requestNewData and getListAdapter return fixed values here (512 and null) and are protected, so
 * they can be overridden.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Shop_DataSet;
import com.jalmelio.market.data.SpecialThemeCollection;
import com.jalmelio.market.util.Debug;

public class MyListView extends ListView {

	protected View footerView  = null;
	
	/**
	 * Must be non-null before a load reaches the handler or notifyDataSetChanged is called, since
	 * the loading message and notifyDataSetChanged call it without checking.
	 */
	protected BaseAdapter mgetListAdapter = null;
	protected int type;
	protected int order;
	private Context mcontext;
	/**
	 * True from the start of a worker request until any success, no-more or fail message clears
	 * it.
	 */
	private boolean isLoading = false;
	private class FooterViewHolder {
		public TextView text;
		public ProgressBar progress;
	}
	
	public MyListView(Context context,int type,int order) {
		super(context);
		mcontext = context;
		this.type = type;
		this.order = order;
		
        if(footerView==null){
        	// The footer is inflated once and keeps its views in a FooterViewHolder tag, so later
        	// code reaches them without findViewById.
        	footerView  = View.inflate(context, R.layout.market_gridview_footer, null);
        	footerView.setId(R.layout.market_gridview_footer);
        	FooterViewHolder holder = new FooterViewHolder(); 
            holder.progress = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
            holder.progress.setIndeterminate(true);
            holder.text = (TextView) footerView.findViewById(R.id.footer_textview); 
            holder.text.setTextColor(Color.BLACK);
            footerView.setTag(holder);
        }
    	FooterViewHolder holder = (FooterViewHolder) footerView.getTag();
        holder.text.setText(context.getString(R.string.txt_loading));
        holder.progress.setVisibility(View.VISIBLE);

		
		// false makes the footer unselectable, so it does not behave as a row.
		addFooterView(footerView, null, false);
		
		setOnScrollListener(new AbsListView.OnScrollListener() { 
            @Override 
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) { 
                    // This callback has no effect; loading is driven only by onScrollStateChanged.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount; 
                    if (lastVisibleItem == totalItemCount) 
                            return; 

            } 
            
            public void onScrollStateChanged(AbsListView view, int scrollState) { 
                    // 滚动停止且到达列表底部时加载下一页
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() + 1 == view.getCount()) {
                    	// getCount includes the footer, so with 20 rows plus the footer the bottom
                    	// test passes when position 20 is the last one visible.
                    	Shop_DataSet shopData = Shop_DataSet.getInstance();
                    	SpecialThemeCollection specialList = shopData.getSpecialThemeCollection(type);
                    	
                        Message m=new Message();
                    	// A missing collection is reported as a failure before isLoading is
                    	// checked, and that failure also removes the footer.
                    	if(specialList == null){
                    		Debug.i("third", "0.............>>>>>>>>>>");
							m.what = GUI_GETMORELISTFAIL_NOTIFIER;
							myMessageHandler.sendMessage(m);
							return;
						}

                    	if (isLoading) {
							return;
						}
						final SpecialThemeCollection list = specialList;
						
						// More pages exist while count exceeds curr_pageid: count 5 at page 3
						// starts a load, while count 5 at page 5 sends the no-more message.
						if(specialList.getCurrentPageInfo().getCount() > specialList.getCurrentPageInfo().getCurr_pageid()){
							m.what= GUI_SHOWLISTLOADING_NOTIFIER;
							myMessageHandler.sendMessage(m);
							// The request runs off the UI thread. Results return through
							// myMessageHandler, so view changes happen on the thread that built
							// the list. The flag is set before the thread starts, so a second
							// bottom hit meanwhile starts no second load.
							isLoading= true;
							new Thread(new Runnable() {
								public void run() {
									Message m=new Message();
									if(list!=null){
										int result = requestNewData();
										// Only 513 counts as success; 515 and every other value,
										// including the default 512, become the fail message.
										if(result ==513){
											Debug.i("third", "1.............>>>>>>>>>>");
											m.what= GUI_GETMORELISTSUCESS_NOTIFIER;
											myMessageHandler.sendMessage(m);
										}
										else if(result==515){
											Debug.i("third", "2.............>>>>>>>>>>");
											m.what= GUI_GETMORELISTFAIL_NOTIFIER;
											myMessageHandler.sendMessage(m);
										}
										else{
											Debug.i("third", "3.............>>>>>>>>>>");
											m.what= GUI_GETMORELISTFAIL_NOTIFIER;
											myMessageHandler.sendMessage(m);
										}
											
									}
								
								}
							}).start();
						}
						else {
							Debug.i("third", "4.............>>>>>>>>>>");
							m.what= GUI_GETMORELISTNOMORE_NOTIFIER;
							myMessageHandler.sendMessage(m);
						}
                    }
            } 
          
            
		});
	}
	
	public void notifyDataSetChanged(){
		mgetListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Message codes 0x010A to 0x010D (266 to 269), used only with myMessageHandler.
	 */
	protected static final int GUI_GETMORELISTFAIL_NOTIFIER = 0x010A;
	protected static final int GUI_GETMORELISTSUCESS_NOTIFIER = 0x010B;
	protected static final int GUI_GETMORELISTNOMORE_NOTIFIER = 0x010C;
	protected static final int GUI_SHOWLISTLOADING_NOTIFIER = 0x010D;
	
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUI_GETMORELISTSUCESS_NOTIFIER:
				
				isLoading = false;
				
				Debug.i("third", "8.............>>>>>>>>>>");
				if(footerView!=null){
					footerView.setVisibility(View.GONE);	
				}
	
				// The new page is appended to the list on screen, and the list's own adapter is
				// told, so the new rows show.
				if(mgetListAdapter!=null){
					SpecialThemeCollection loaded = Shop_DataSet.getInstance().getSpecialThemeCollection(type);
					loaded.getmThemeList().addAll(loaded.getCurrentPageInfo().getPageSpecialThemeItemList());
					mgetListAdapter.notifyDataSetChanged();
				}
			break;
			case GUI_GETMORELISTNOMORE_NOTIFIER:
				Debug.i("third", "9.............>>>>>>>>>>");
				isLoading = false;
				
				footerView.setVisibility(View.GONE);	
	
				if(mgetListAdapter!=null){
					mgetListAdapter.notifyDataSetChanged();
				}
				break;
			case GUI_GETMORELISTFAIL_NOTIFIER:
				isLoading = false;
				// On failure the footer is also taken out of the list, and nothing here adds it
				// back; errors from the removal are ignored.
				footerView.setVisibility(View.GONE);	
				Debug.i("third", "7.............>>>>>>>>>>");
				if(footerView!=null){
					try {
						removeFooterView(footerView);
					} catch (Exception e) {
					}
				}
				if(mgetListAdapter!=null){
					mgetListAdapter.notifyDataSetChanged();
				}
				break;
			case GUI_SHOWLISTLOADING_NOTIFIER:
				Debug.i("third", "10.............>>>>>>>>>>");
				// Shown before the worker starts; the result message that follows hides it again.
				footerView.setVisibility(View.VISIBLE);
				mgetListAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * The default returns 512, which the worker thread treats as a failure.
	 */
	protected int requestNewData(){
		return 512;
	}
	
	protected BaseAdapter getListAdapter(){
		
		return null;
	}
	
}
