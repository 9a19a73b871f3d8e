/*
 * Shows theme categories in a list built from three string arrays read in onCreate, and opens
 * ActivityMarket_Theme_ListGridView for a tapped row. The titles and info texts feed
 * CategoryAdapter. The row position indexes the title and statistics-tag arrays, so both need at
 * least as many entries as the adapter has rows, or onItemClick throws an out-of-bounds error.
 * cate_title_info is static and is replaced on each onCreate.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.aimoxiu.R;
import com.jalmelio.market.view.CategoryAdapter;

/**
 * 主功能类别分类页
 * 
 */
public class ActivityMarket_Theme_category extends Activity{
	public static String[] cate_title_info = null;
	private ListView listview;
	private CategoryAdapter categoryadapter;
	private String[] cate_title = null;
	private String[] cate_tongjitag = null;
	
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_category);
		
		cate_title = this.getResources().getStringArray(R.array.market_themetab_category_alltypes)	;
		cate_title_info = this.getResources().getStringArray(R.array.market_themetab_category_alltypes_info)	;
		cate_tongjitag = this.getResources().getStringArray(R.array.market_themetab_category_tongji_stringtag)	;
		
		initView();
		
	}
	private void initView(){
		listview = (ListView)findViewById(R.id.themetab_category_listview);
		categoryadapter = new CategoryAdapter(this,cate_title,cate_title_info);
		listview.setDivider(null);
		listview.setAdapter(categoryadapter);
		listview.setOnItemClickListener(categorelistview);
		
	}
	AdapterView.OnItemClickListener categorelistview = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The key is spelled "positon", and any reader of this extra must use that exact
			// spelling.
			bundle.putInt("positon", position);
			bundle.putString("catetitle", cate_title[position]);
			bundle.putString("catetongjitag", cate_tongjitag[position]);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setFlags(4113);
			intent.setClass(ActivityMarket_Theme_category.this, ActivityMarket_Theme_ListGridView.class);
			startActivity(intent);
		}	
	};
	/**
	 * Returning false without calling the superclass means the base Activity key handling never
	 * runs here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return false;
	}
}
