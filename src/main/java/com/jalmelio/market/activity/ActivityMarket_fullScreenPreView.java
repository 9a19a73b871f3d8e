/*
 * Shows a theme's preview images full screen in a Gallery and closes on any tap. onCreate reads
 * the PN, PATH, FROM and position extras. For FROM 4097 it loads up to two drawables from the
 * theme package into resIds and shows them through the inner ImageAdapter; for 4098 and 4102 it
 * uses FullGalleryAdapter, and for any other value no adapter is set. resIds is filled by
 * setImageDrawable, read by ImageAdapter and cleared in onDestroy.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.aimoxiu.R;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.view.FullGalleryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：全屏预览界面
 * 
 *
 */
public class ActivityMarket_fullScreenPreView extends Activity implements AdapterView.OnItemClickListener{
	private static final String LOG_TAG = "ActivityMarket_fullScreenPreView";
	private Gallery gallery;
	private List<Drawable> resIds = new ArrayList<Drawable>();
	private FullGalleryAdapter galleryadapter = null;
	private ImageAdapter imageAdapter = null;
	private String pagename = ""; 
	private String path = "";
	private int position = 0;
	private int from;
	
	private Drawable bm_idle = null;
	private Drawable bm_mainmenu = null;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.market_fullpreviewtheme);
		// Assumes the launching intent carries extras; without them getExtras returns null and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		pagename = bundle.getString("PN");
		path = bundle.getString("PATH");
		from = bundle.getInt("FROM");
		position = bundle.getInt("position");
		Log.d(LOG_TAG, "--- pagename = " + pagename + ", path = " + path + ", from = " + from);
		gallery = (Gallery)findViewById(R.id.theme_gallery_fullSCREEN);
		gallery.setOnItemClickListener(this);
		
		switch(from){
			case 4097:
				// Runs before the adapter is attached so the adapter's first getCount already sees
				// the filled list.
				setImageDrawable();
				imageAdapter = new ImageAdapter(this);
				gallery.setAdapter(imageAdapter);
				break;
			case 4098:
				galleryadapter = new FullGalleryAdapter(this);
				gallery.setAdapter(galleryadapter);
				break;
			case 4102:
				galleryadapter = new FullGalleryAdapter(this);
				gallery.setAdapter(galleryadapter);
				break;
		}
		
	}
	
	/**
	 * Serves resIds directly, so it shows 0, 1 or 2 images in the order setImageDrawable added
	 * them.
	 */
	public class ImageAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;
	    
	    public ImageAdapter(Context c) {
	        mContext = c;
	    }
	    
	    @Override
		public int getCount() {
			return resIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ImageView oImageView;
	    	// Reuses the recycled view when the Gallery supplies one and only swaps its drawable
	    	// and layout settings.
	    	if (convertView == null) {
	    		oImageView = new ImageView(mContext);
	        } else {
	        	oImageView = (ImageView)convertView;
	        }
	        
	        oImageView.setImageDrawable(resIds.get(position));
	        oImageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	        oImageView.setAdjustViewBounds(true);
	        oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        oImageView.setBackgroundColor(android.graphics.Color.WHITE);
	        return oImageView;
	    }
	}
	
	
	/**
	 * Takes resources from the installed package when pagename is installed, otherwise from the
	 * file at path, then looks up jalmelio_preview and jalmelio_mainmenu by name. getIdentifier
	 * returns 0 for a missing name, so only found drawables are added. For example, a theme with
	 * only jalmelio_mainmenu gives a one-item list with that image at index 0.
	 */
	private void setImageDrawable(){
		int id_idle = 0;
		int id_mainmenu = 0;
		if(ActivityMarket_Theme_Util.checkApkInstall(this, pagename)){
			res = ActivityMarket_Theme_Util.getinstallAPKResources(this,pagename);
		}else{			
			res = ActivityMarket_Theme_Util.getUninstallAPKResources(this,path);
		}
		// A null pagename or null resources skip the lookup, leaving both ids 0 and the list
		// empty.
		if(res != null&&pagename!=null){
			id_idle = res.getIdentifier("jalmelio_preview","drawable",pagename);
			id_mainmenu = res.getIdentifier("jalmelio_mainmenu","drawable",pagename);
		}
		
		if(id_idle != 0&&res != null){
			bm_idle = res.getDrawable(id_idle);
			resIds.add(bm_idle);
		}
		if(id_mainmenu != 0&&res != null){
			bm_mainmenu = res.getDrawable(id_mainmenu);
			resIds.add(bm_mainmenu);
		}
	}	
	
	private Resources res = null;	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the preview drawables when the activity is destroyed.
		resIds.clear();
		resIds = null ; // help GC fast;
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
