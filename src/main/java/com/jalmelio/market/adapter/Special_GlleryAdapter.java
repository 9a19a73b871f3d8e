/*
 * Supplies one image view per theme item to a Gallery, sized from the display metrics that the
 * constructor reads once. When external storage is mounted, each thumbnail comes first from a JPEG
 * cache on that storage. Otherwise, or on a cache miss, it comes from AsyncImageLoader, whose
 * callback sets the image once it arrives. A drawable that the loader returns at once is written
 * back to the JPEG cache, so later calls find it on disk. A default theme picture fills the view
 * until an image is available.
 */
package com.jalmelio.market.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.util.AsyncImageLoader;
import com.jalmelio.market.util.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Special_GlleryAdapter extends BaseAdapter {

	private int[] displayMetrics = new int[2];
	private Context mcontext;
	private List<JalmeLioItemInfo> mspecialitemlist;
	/**
	 * Only callers read this, through getAdatperId and setAdatperId; getView never uses it.
	 */
	private int adatperId = -1;
	protected LayoutInflater mInflater;
	 private AsyncImageLoader asyncImageLoader;
	public Special_GlleryAdapter(Context context,
			List<JalmeLioItemInfo> specialitemlist, int id) {
		this.mcontext = context;
		this.mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mspecialitemlist = specialitemlist;
		this.adatperId = id;
		displayMetrics = Settings.getDisplayMetrics(mcontext);
		Debug.i("log", "Special_GlleryAdapter>>>>>>>>>>>>>>>>"+displayMetrics[0]+">>>>>>>"+displayMetrics[1]);
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return mspecialitemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mspecialitemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is built on every call and convertView is never reused, so each view is its
		// own callback target.
		ImageView imageView = new ImageView(mcontext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Integer division scales the sizes from a baseline of 480 for the first metric and 800
		// for the second. A first value of 720 gives width 205, height 342 and side padding 13. A
		// second value of 1280 gives top and bottom padding 22.
		int mwidth = displayMetrics[0] * 137 / 480;// 主题gallery item宽
		int mhight = displayMetrics[0] * 228 / 480; // 主题gallery item高
		int mWpadding = displayMetrics[0] * 9 / 480;
		int mHpadding = displayMetrics[1] * 14 / 800;

		imageView.setLayoutParams(new Gallery.LayoutParams(mwidth,mhight));
		imageView.setPadding(mWpadding, mHpadding, mWpadding, mHpadding);
		imageView.setBackgroundDrawable(mcontext.getResources().getDrawable(
				R.drawable.special_themegallery_bg01));
		String imageUrl = mspecialitemlist.get(position)
				.getThumbUrl();
		
			// The cache file name is the package name, lowercased, with dots turned into
			// underscores: "Com.Example.Theme" becomes "com_example_theme.jpg".
			String iconName = mspecialitemlist
				.get(position).getPackageName().toLowerCase()
				.replace(".", "_")
				+ ".jpg";
	 
		Drawable drawable = null;
		// Without mounted external storage the disk cache is skipped and the loader is asked
		// directly.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageView.setTag(mspecialitemlist.get(position).getThumbUrl());
			String packagename=mspecialitemlist.get(position).getPackageName();
			  Drawable cachedImage =
					  asyncImageLoader.loadDrawableByPackagename(imageUrl,packagename, new AsyncImageLoader.ImageCallback() {
	                        @Override
	                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                                if(imageView != null){
	                                	imageView.setImageDrawable(imageDrawable);
	                                }
	                        }
			  });
			  // A null return means the image is still loading, so the default picture stays until
			  // the callback replaces it.
			  if(cachedImage==null){
				  imageView.setImageResource(R.drawable.aimoxiu_theme);// 加载本地默认主题图片
					Log.e("Adapter", "null");
			  }
	
		} else {
			 // Any failure reading the cached file is swallowed, which leaves drawable null so the
			 // loader path below runs instead.
			 try {
				 drawable = asyncImageLoader
						.LoadIconFromCache(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC
								+ iconName);
			} catch (Exception e) {
		
			}
		 
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			} else {
				imageView.setTag(imageUrl);
				String packagename=mspecialitemlist.get(position).getPackageName();
				Drawable cachedImage =
						  asyncImageLoader.loadDrawableByPackagename(imageUrl,packagename, new AsyncImageLoader.ImageCallback() {
		                        @Override
		                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                                if(imageView != null){
		                                	imageView.setImageDrawable(imageDrawable);
		                                }
		                        }
				  });
				if(cachedImage==null){
					imageView.setImageResource(R.drawable.aimoxiu_theme);// 加载本地默认主题图片
					Log.e("Adapter", "null");
				}else{
				
					// The file is created if absent, then the bitmap is saved as JPEG at quality
					// 100. If either the stream or the bitmap is missing, the file is deleted so
					// an empty file is not later read as a cached icon.
					File iamgeFile = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + iconName);
					if(!iamgeFile.exists()){
						try {
							iamgeFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(iamgeFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Drawable d= cachedImage;
					// This cast only succeeds if the loader hands back a BitmapDrawable.
					BitmapDrawable bd = (BitmapDrawable) d; 
					Bitmap bm = bd.getBitmap();
					try {
						if(bm==null ||fOut ==null){
							iamgeFile.delete();
						}else{
							bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							fOut.flush();
							fOut.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The drawable is already in memory, so the view shows it without waiting for
					// the callback.
					imageView.setImageDrawable(cachedImage);
				}

			}

		}
		return imageView;
	}

	public int getAdatperId() {
		return adatperId;
	}

	public void setAdatperId(int adatperId) {
		this.adatperId = adatperId;
	}

}
