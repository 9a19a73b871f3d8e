/*
 * Backs a grid of locally stored themes, one tile per LocalThemeItem showing its name and picture.
 * getLocalThemeList first makes the theme folders on the calling thread. On first use it also
 * copies a bundled default theme there, then it scans on a new thread. The scan posts its result
 * to upDateThemeHandler, which swaps mlocalthemeitemList and notifies the grid. The handler binds
 * to the looper of the thread that creates the adapter, so the adapter should be built on the
 * grid's thread.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.Debug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * gridview的适配器
 */
public class Themetab_ManageGridViewAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context tcontext = null;
	private File files[] = Jalmelio_Param.getFilterJalmelioTheme();
	private List<LocalThemeItem> mlocalthemeitemList = new ArrayList<LocalThemeItem>();
	/**
	 * Reused by every scan: cleared, filled by getInstallTheme with installed themes' names and
	 * labels, then handed to getLocalTheme together with the files.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private LinearLayout mlayoutloading;
	
	public Themetab_ManageGridViewAdapter(Context ncontext, List<LocalThemeItem> localthemeitems) {
		tcontext = ncontext;
		// The list is kept by reference; getCount and getView need it non-null until the first
		// scan replaces it.
		mlocalthemeitemList = localthemeitems;
		mInflater = LayoutInflater.from(tcontext);
		Debug.i("beijing", ">>>>>>>>>>>" + "Themetab_ManageGridViewAdapter" + "<<<<<<<<<<" + mlocalthemeitemList.size());
	}
	
	
	/**
	 * 从本地加载主题到list列表中
	 */
	public void getLocalThemeList(){
		
		// Runs before the thread starts, so the folders exist and the default apk is in place
		// before the scan reads the folder.
		createFileAndDefaultTheme();
		
		Thread loginThread = new Thread(getLocalTheme);
		loginThread.start();
	}
	
	private Runnable getLocalTheme= new Runnable() {
		
		@Override
		public void run() {
			// Read again each time, so the folder that getLocalThemeList has just made is seen
			// even when it was absent at construction.
			files = Jalmelio_Param.getFilterJalmelioTheme();
			// files can be null, for instance when the folder cannot be listed; only a non-null
			// array is sorted.
			if (files != null) {
				files =  Jalmelio_Param.sort(files);
			}
			names.clear();
			labels.clear();
			// Uses Settings.mContext rather than the adapter's own context.
			ActivityMarket_Theme_Util.getInstallTheme(Settings.mContext, names, labels);
			// The new list goes to the handler, which puts it in place on the grid's thread and
			// tells the grid.
			List<LocalThemeItem> scanned = ActivityMarket_Theme_Util.getLocalTheme(Settings.mContext, files, names, labels);
			// A null result sends no message, so the grid keeps its current list.
			if(scanned!=null){
				Message msg =new Message();
				msg.what = 0;
				msg.obj = scanned;
				upDateThemeHandler.sendMessage(msg);
			}
		}
	};
	
	Handler upDateThemeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The list is swapped here on the handler's thread rather than on the scan thread,
				// the same thread that calls getCount and getView.
				mlocalthemeitemList = (List<LocalThemeItem>) msg.obj;
				notifyDataSetChanged();
				// No loading layout is given to this adapter.
				if (mlayoutloading != null) {
					mlayoutloading.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}	
	};
	
	
	/*
	 * 创建文件，和默认主题
	 */
	private void createFileAndDefaultTheme(){
		File dir = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
		File icon = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC);
		
		if(!(dir.exists())){
			dir.mkdirs();
		}
		if(!(icon.exists())){
			icon.mkdirs();
		}
		SharedPreferences storeNew = tcontext.getSharedPreferences("FirstUseTime", Context.MODE_PRIVATE);
		boolean userTime=storeNew.getBoolean("UseTime", false);
		// The flag is written only after the copy succeeds; an IOException leaves it false, so the
		// next call tries the copy again.
		if(userTime == false){
			try {
				File sdka = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME+"default_theme.apk");
				InputStream input = tcontext.getAssets().open("default_theme.apk");
				ImportApkMathod.copyAssetsToSdk(input,sdka,true);
				SharedPreferences.Editor editor = storeNew.edit();
				editor.putBoolean("UseTime", true);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int getCount() {
		Debug.i("beijing", ">>>>>>>>>>>" + "====count====" + "<<<<<<<<<<" + mlocalthemeitemList.size());
		return mlocalthemeitemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mlocalthemeitemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Debug.i("dadi", "==========="+position);
		// A new tile is inflated for every position and convertView is ignored.
		View view = mInflater.inflate(R.layout.market_maintab_new_girditem,null);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ImageView imageview = (ImageView) view.findViewById(R.id.imgTheme);
		TextView text_fee = (TextView) view
				.findViewById(R.id.theme_shop_item_title);
		text_fee.setId(position);
		
		LocalThemeItem localthemeitem = new LocalThemeItem();
		// The freshly built LocalThemeItem is replaced at once by the list element; a null element
		// leaves the tile with its layout defaults.
		localthemeitem = mlocalthemeitemList.get(position);
		if (localthemeitem != null) {
			text_fee.setText(localthemeitem.getThemeName());
			imageview.setImageDrawable(localthemeitem.getGridDrawable());
		}
		return view;
	}	
}
