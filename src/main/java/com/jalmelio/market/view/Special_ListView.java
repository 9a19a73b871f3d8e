/*
 * Shows one row per special topic, each with a title, a line of info and a horizontal Gallery of
 * that topic's themes, and opens the theme detail screen when a gallery item is tapped. The rows
 * come from the Shop_DataSet singleton's SpecialThemeCollection for this view's type. The adapter
 * stores that topic list in mList, and the click listener indexes the same list by row. getView
 * sets each gallery's view id to its row index and onItemClick reads it back, so a row must have
 * been built before its clicks can be resolved.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.adapter.Special_GlleryAdapter;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.data.Shop_DataSet;
import com.jalmelio.market.data.SpecialThemeCollection;
import com.jalmelio.market.data.SpecialThemeInfo;
import com.jalmelio.market.data.SpecialThemePageInfo;
import com.jalmelio.market.util.Debug;

import java.util.List;

public class Special_ListView extends MyListView {
	
	private Context parentcontext = null;
	private LayoutInflater mLayoutInflater;
	private Shop_DataSet mmarket_DataSource;
	/**
	 * These three widget fields hold the widgets of the row that getView built most recently; each
	 * call overwrites them.
	 */
	private TextView special_themetitle=null;
	private TextView special_themetitle_info=null;
	private TextView special_themetitle_info_other=null;
	private SpecialThemeCollection specialCollection = null;
	private Gallery themegallery=null;
	private List<SpecialThemeInfo> mList =null;
	/**
	 * Replaced in the constructor by Settings.getDisplayMetrics; only index 0 is read, to size
	 * each row's gallery.
	 */
	private int displayMetrics[] = new int[2];
	/**
	 * Topic type copied from the constructor argument; the adapter uses it to choose which
	 * collection to read.
	 */
	private int mtype=0;
	

	public Special_ListView(Context context, int type, int order) {
		super(context,type,order);
		parentcontext = context;
		mtype=type;
		displayMetrics = Settings.getDisplayMetrics(parentcontext);
		// The adapter reads the topic list as soon as it is built, so mtype must already be set on
		// the line above.
		mgetListAdapter = new GetListAdapter(parentcontext);
		setAdapter(mgetListAdapter);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		// Each call builds a fresh adapter, which reloads mList for mtype from the data set.
		return new GetListAdapter(parentcontext);
	}

	@Override
	protected int requestNewData() {
		// The collection lookup's result is not kept; the returned int is whatever
		// refreshDataByTypeTag reports for the inherited type field.
		Shop_DataSet shopData = Shop_DataSet.getInstance();
		shopData.getSpecialThemeCollection(type);
		return shopData.refreshDataByTypeTag(type);
	}

	public void refreshListData() {
		
	}
	
	
	private class GetListAdapter extends BaseAdapter {

		private SpecialThemePageInfo mSpecialThemeInfo;

		/**
		 * Writes the outer fields mmarket_DataSource and mLayoutInflater, so each adapter built
		 * replaces the inflater that earlier adapters also use.
		 */
		private GetListAdapter(Context context) {
			mmarket_DataSource = Shop_DataSet.getInstance();
			if (mLayoutInflater != null) {
				mLayoutInflater=null;
			}
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			getlistSoftCollection();
		}

		private void getlistSoftCollection() {
			Debug.i("four", "SpecialThemeCollection>>>>>>>>>>>>>=========11======"+mtype);
			Shop_DataSet shopData = Shop_DataSet.getInstance();
			SpecialThemeCollection specialList =  shopData.getSpecialThemeCollection(mtype);
			// mList can end up null if the collection holds no list; getCount then reports zero
			// rows, but getItem and getView index it directly.
			mList = specialList.getmThemeList();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// gets its own Gallery and gallery adapter.
			View view = mLayoutInflater.inflate(R.layout.special_listviewitem, null);
			
			special_themetitle = (TextView)view.findViewById(R.id.special_theme_typetitle);
			// Each widget's id is replaced with the row position; only the gallery's id is read
			// back later, by onItemClick.
			special_themetitle.setId(position);
			special_themetitle_info = (TextView)view.findViewById(R.id.special_theme_typetitle_info);
			special_themetitle_info.setId(position);
			themegallery = (Gallery)view.findViewById(R.id.special_theme_gallery);
			themegallery.setId(position);
			// Height is 228 scaled by the first display metric over 480, plus 8, in integer maths:
			// a value of 720 gives 720*228/480 = 342, plus 8 = 350 pixels.
			themegallery.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,displayMetrics[0]*228/480+8));
			
			special_themetitle.setText(mList.get(position).getSpecialTitle());
			special_themetitle_info.setText(mList.get(position).getSpecialTitleInfo());
			
			List<JalmeLioItemInfo> specialitemlist =  mList.get(position).getSpecialIdThemeList();
			Debug.i("four", "SpecialThemeCollection>>>>>>>>>>>>>=========ttt======"+specialitemlist.size());
			
			Special_GlleryAdapter specialadapter = new Special_GlleryAdapter(parentcontext, specialitemlist,position);
			themegallery.setAdapter(specialadapter);
			// Each gallery starts on its second item rather than its first.
			themegallery.setSelection(1);
			
			themegallery.setOnItemClickListener(galleryViewOnClick);
			specialadapter.notifyDataSetChanged();
			
			return view;
		}
	}
	
	private AdapterView.OnItemClickListener galleryViewOnClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			int i=position+1;
			// each gallery's view id is the row index of its special topic
			int specialId = parent.getId();
			// The detail screen opens only when external storage is mounted; otherwise a short
			// toast is shown and nothing else happens.
			if(!(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))){
				Toast.makeText(parentcontext, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
			}else{
				ActivityMarket_main.backtime = 1;
				String packageName = null;
				String name = null;
				// If the row or item index is out of range the exception is swallowed, and the
				// intent still goes out with null packageName and themeName.
				try{
					packageName = mList.get(specialId).getSpecialIdThemeList().get(position).getPackageName();
					name = mList.get(specialId).getSpecialIdThemeList().get(position).getName();
					Debug.i("four", "galleryViewOnClick>>>>>>>>>>>>>========="+ "packageName"+"======"+packageName+">>>>>>>"+"name"+">>>>>>>"+name);
				}catch (Exception e) {
				}

				// The key "positon" carries the tapped item index and must be read with that exact
				// spelling; "tag" carries the row index.
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				bundle.putString("themeName", name);
				bundle.putInt("positon", position);
				bundle.putInt("iscoming", 4098);
				bundle.putInt("isfrom", 4356);
				bundle.putInt("tag", specialId);
				bundle.putString("typetongjitag", "special_id");
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(parentcontext, ActivityMarket_Theme_Detail.class);
				parentcontext.startActivity(intent);
			}			
		}
	};
	
	
	private AdapterView.OnItemSelectedListener gallerySelectListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			int specialId = parent.getId();
			
			if(position == 0|| position == 1){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				parent.setSelection(1);
			}
			List<JalmeLioItemInfo> galleryList = mList.get(specialId).getSpecialIdThemeList();
			if(position == galleryList.size()-2||position == galleryList.size()-1){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				parent.setSelection(galleryList.size()-2);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
}
