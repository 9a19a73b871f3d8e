/*
 * Hosts two tabs that both run ActivityMarket_Theme_GridView, the first with intent flag value 2
 * and the second with 1, and switches between them from a radio group above the tabs. initView
 * builds the views and tabs, then tabButtonChange installs the checked-change listener. That order
 * matters because the listener uses the buttons and the TabHost. The two buttons get ids 7 and 8
 * at run time, and checking one recolors both labels and selects tab 0 or 1.
 */
package com.jalmelio.market.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.aimoxiu.R;

/**
 * 功能：new,hot分类
 *
 */
public class ActivityMarket_Theme_Order extends ActivityGroup{
	private static final String LOG_TAG = "ActivityMarket_Theme_Order";
	private RadioGroup themetab_order_Goup;
	private RadioButton themetab_order_new;
	private RadioButton themetab_order_hot;
	private RadioButton themetab_order_recommend;
	
	private TabHost tabHost;
	
	private static final String THEMEORDER_HOT = "theme_hot";
	private static final String THEMEORDER_NEW = "theme_new";
	private static final String THEMEORDER_RECOMMEND = "theme_recommend";
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_order);
		initView();
		tabButtonChange();
	}
	private void initView(){
		themetab_order_Goup = (RadioGroup)findViewById(R.id.main_themetab_order_radio);
		themetab_order_new = (RadioButton) findViewById(R.id.theme_theme_button_new);
		// The ids 7 and 8 set here replace the layout ids and must match the case labels in
		// tabButtonChange, or checking a button would hit the default case and change nothing.
		themetab_order_new.setId(7);
		themetab_order_hot = (RadioButton) findViewById(R.id.theme_theme_button_hot);
		themetab_order_hot.setId(8);
		
		
		tabHost = (TabHost) findViewById(R.id.mytabhost);
        // Tabs whose content is an Intent need the group's LocalActivityManager passed to setup
        // before addTab, since that manager starts and holds the embedded activities.
        tabHost.setup(this.getLocalActivityManager());
         tabHost.getTabWidget();

                // Tab for new
         TabHost.TabSpec orderNew = tabHost.newTabSpec(THEMEORDER_NEW);
         orderNew.setIndicator(THEMEORDER_NEW);
         orderNew.setContent(new Intent(this, ActivityMarket_Theme_GridView.class).addFlags(2));
         tabHost.addTab(orderNew);
                // Tab for hot
         TabHost.TabSpec orderHot = tabHost.newTabSpec(THEMEORDER_HOT);
     	 orderHot.setIndicator(THEMEORDER_HOT);
         orderHot.setContent(new Intent(this, ActivityMarket_Theme_GridView.class).addFlags(1));
         tabHost.addTab(orderHot);
         tabHost.setCurrentTab(0);
	}
	public void tabButtonChange(){
		themetab_order_Goup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case 7:
						themetab_order_new.setTextColor(getResources().getColor(R.color.white));
						themetab_order_hot.setTextColor(getResources().getColor(R.color.order_tab_title));
						tabHost.setCurrentTab(0);
						break;
					case 8:
					    themetab_order_hot.setTextColor(getResources().getColor(R.color.white));
					    themetab_order_new.setTextColor(getResources().getColor(R.color.order_tab_title));
						tabHost.setCurrentTab(1);
						break;
					default:
						break;
				}
			}
		});
		// Checking 7 after the listener is attached fires it once, so the first label colors and
		// tab 0 are applied by the same code as a user tap.
		themetab_order_Goup.check(7);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return false;
	}
	

}
