/*
 * Supplies full-size image views for a gallery from a list of drawables. The list comes either
 * from ActivityMarket_Theme_Detail.getResIdsCreen() or from the caller. Each view fills its parent
 * and keeps the drawable's aspect ratio through adjustViewBounds.
 */
package com.jalmelio.market.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;

import java.util.ArrayList;
import java.util.List;

public class FullGalleryAdapter extends BaseAdapter{

	 private Context mContext; 
	 private Activity mActivity;
	 private Gallery.LayoutParams mLayout = null;
	 private List<Drawable> resIds = new ArrayList<Drawable>();   
	
	 
	 /**
	  * The context is cast to Activity, so it must be one; getView reads the window manager from
	  * it.
	  */
	 public FullGalleryAdapter(Context c){
		  mContext = c;
		  mActivity  = (Activity)c;
		  resIds = ActivityMarket_Theme_Detail.getResIdsCreen();
	 }
	 
	 public FullGalleryAdapter(Context c,List<Drawable> hehe){
		  mContext = c;
		  mActivity = (Activity)c;
		  resIds = hehe;
	  }
	 
	@Override
	public int getCount() {
		return resIds.size();
	}

	
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the drawable.
		return position;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView oImageView;
		
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = display.getHeight();
		
		// A recycled view is cast to ImageView, which holds because this adapter only ever creates
		// ImageViews.
		if (convertView == null) {
		oImageView = new ImageView(mContext);
		} else {
		oImageView = (ImageView)convertView;
		}
	
		// New fill-parent layout params are applied on every call, including to recycled views.
		mLayout = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT); 
		oImageView.setLayoutParams(mLayout);
		oImageView.setAdjustViewBounds(true);
		
		oImageView.setImageDrawable(resIds.get(position));
	
		
		return oImageView;
	}
	
}
