/*
 * Supplies the images of a theme preview gallery to an Android Gallery, from one of three sources
 * chosen by the constructor: a local theme item's drawables, a ready list, or URLs whose last
 * entry is a package name. For URLs, init first looks for two cached preview files; with both
 * present they are shown at once, otherwise two placeholders are shown and each URL is fetched
 * through AsyncImageLoader. Each download is posted to GetHandler, which swaps the placeholder at
 * its index, hands the list back to the owning ActivityMarket_Theme_Detail and, once both slots
 * are swapped, writes them to the cache paths held in themePicFromSdk. getView sizes each item
 * from the screen and from whether its slot still holds a placeholder.
 */
package com.jalmelio.market.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.util.AsyncImageLoader;
import com.jalmelio.market.util.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Activity mActivity ;
	private Context mContext;
	private Gallery gallery;
	private ProgressBar loadprogress;
	private Gallery.LayoutParams mLayout = null;
	private List<Drawable> resIds = new ArrayList<Drawable>();  
	private AsyncImageLoader asyncImageLoader ;
	private String[] gimageUrl =null;
	private String[] themePicFromSdk ;
	public List<Drawable> onlineDrawable = new ArrayList<Drawable>();
	public String packagename = null;
	/**
	 * Source mode set by the constructor: 1 local theme item, 2 URLs, 3 given list; getView treats
	 * only mode 2 differently.
	 */
	private int tag=0;
	/**
	 * State of slot 0 in URL mode: 0 placeholder, 1 read from cache, 2 downloaded.
	 * gallerySecondPosition tracks slot 1 the same way but uses 3 when downloaded, so the two sum
	 * to 5 only after both downloads (2 + 3).
	 */
	private int galleryFirstPosition = 0;
	private int gallerySecondPosition = 0 ;
	
	public GalleryAdapter(Context context ,LocalThemeItem localthemeitem){
		mContext = context;
		mActivity = (Activity)context;
		
		resIds = localthemeitem.getListDrawable();
		tag = 1 ;
	}
	
	public GalleryAdapter(Context context,List<Drawable> hehe,Gallery gallery) {  
		mContext = context; 
		mActivity = (Activity)context;
		this.gallery = gallery;
		resIds = hehe;
		tag = 3;
	}

	public GalleryAdapter(Context context, String[] imageUrl,Gallery gallery,ProgressBar progress) {  
		mContext = context;
		mActivity = (Activity)context; 
		asyncImageLoader = new AsyncImageLoader(); 
		gimageUrl = imageUrl;
		// The last entry is the package name, not an image: {url0, url1, "com.x.y"} gives two
		// images to fetch and the base for the cache file names.
		packagename = gimageUrl[imageUrl.length - 1];
		this.gallery = gallery;
		this.loadprogress = progress;
		tag = 2 ;
		
		// init reads asyncImageLoader, gallery and loadprogress, so it must run after all three
		// are assigned.
		init(gimageUrl, packagename);
	}

	private void init(String[] v,String k) {//初始化获取drawable
		//获取whole 和 small view图片
		List<Drawable> sdkTwoPic = new ArrayList<Drawable>(); //sdk中获取
		
		// Any failure while reading the cache is swallowed and treated as a miss, which leads to
		// the network path.
		try{
			sdkTwoPic = getDrawableFromSdk(k);
		}catch(Exception e){
			
		}
		//判断sdk中是否有两张图片
		if(sdkTwoPic!=null && sdkTwoPic.size()==2){//有就直接加载,并改变galleryposition
			resIds = sdkTwoPic;
			galleryFirstPosition = 1;
			gallerySecondPosition = 1;
			
			// mContext must be an ActivityMarket_Theme_Detail; the cast throws for any other
			// context.
			ActivityMarket_Theme_Detail mactivity = (ActivityMarket_Theme_Detail)mContext ;
			mactivity.setAdapter(this, resIds);
			loadprogress.setVisibility(View.GONE);
		}else{//没就联网请求加载
			//判断网络
			boolean conStatus = Settings.getNetworkConnectionStatus(mContext);
			if (conStatus == false) {
				// Without a network nothing is added or fetched, so the list stays empty for this
				// constructor.
				Toast.makeText(mContext, mContext.getString(R.string.jalmelio_check_nonetwork), 500).show();
			}else{	
				loadprogress.setVisibility(View.GONE);
				// Placeholders go in before any fetch starts, so every callback finds slots 0 and
				// 1 to replace.
				initSmallGridView();
				for(int j=0;j<v.length-1;j++){
					// Only the entries before the package name are fetched.
					asyncImageLoader.loadDrawableOriginal(v[j], new AsyncImageLoader.ImageCallback() {
						
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {// 从网络加载是回调
							// The callback maps the URL back to its index; an empty or unmatched
							// URL stays at 0. The drawable is handed to mGetHandler rather than
							// put into resIds here.
							int position = 0;
							if (imageUrl != null && !imageUrl.equals(""))
								for (int i = 0; i < v.length-1; i++) {
									if (imageUrl.equals(v[i])) {
										position = i;
										break;
									}
								}

							if (imageDrawable != null) {
								mGetHandler.obtainMessage(0,position,0,imageDrawable).sendToTarget();
							}

					}});
				}
			}
		}
	}
	
	/**
	 * Built with no looper argument, so its messages are handled on the thread that creates the
	 * adapter.
	 */
	private GetHandler mGetHandler = new GetHandler();
	private void initSmallGridView() {//从缓存加载缩略图作为占位
		// "com.x.y" gives "com_x_y.jpg", the thumbnail name, which differs from the com_x_y1.jpg
		// and com_x_y2.jpg preview names in getArrayIconName.
		String iconName = packagename.toLowerCase().replace(".", "_") + ".jpg";
		
		try {
			Drawable drawable = asyncImageLoader.LoadIconFromCache(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + iconName);//读取后的缩略图
			Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.aimoxiu_theme);
			
			// A cached thumbnail fills slot 0 and the bundled aimoxiu_theme image fills the rest,
			// so the list gets two entries when nothing throws.
			if (drawable != null) {
				resIds.add(drawable);
				resIds.add(drawable1);
			} else {
				resIds.add(drawable1);
				resIds.add(drawable1);
			}
		} catch (Exception e) {
		}
		
		ActivityMarket_Theme_Detail mactivity = (ActivityMarket_Theme_Detail)mContext ;
		mactivity.setAdapter(this, resIds);
	}
	private class GetHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0://更新图片
					Drawable cc = (Drawable) msg.obj;
					// arg1 is the URL index. Only 0 and 1 replace a slot, and remove-then-add
					// keeps the size at two.
					if (resIds.size()>0){
						if(msg.arg1 == 0){
							resIds.remove(0);
							galleryFirstPosition = 2;
							resIds.add(0, cc);
						}
						if(msg.arg1 ==1){
							resIds.remove(1);
							gallerySecondPosition = 3;
							resIds.add(1, cc);
						}
					}

					ActivityMarket_Theme_Detail mactivity = (ActivityMarket_Theme_Detail)mContext ;
					mactivity.setAdapter(GalleryAdapter.this, resIds);
					notifyDataSetChanged();
					
					// Saving needs exactly two image URLs (the size equals gimageUrl.length - 1,
					// which equals 2) and both slots downloaded (2 + 3 = 5). themePicFromSdk holds
					// the paths filled by the getDrawableFromSdk call in init.
					if(resIds.size()==gimageUrl.length-1 && galleryFirstPosition+gallerySecondPosition==5 && resIds.size()==2){//保存缩略图到sdk
						loadprogress.setVisibility(View.GONE);
						saveDrawabletoSdk(resIds, themePicFromSdk);
					}
					break;
				}
			
		}
	}
	
	@Override
	public int getCount() {
		return resIds.size();
	}

	@Override
	public Object getItem(int position) {  
		return position;
	}
  
	public long resIds(int position) {  
		return position;
	}       

	/**
	 * In URL mode a slot still showing its placeholder is drawn at a third of the screen, with
	 * spacing of a quarter of the width; cached or downloaded images get two thirds and an eighth.
	 * On 480x800 that is 160x266 with spacing 120, or 320x533 with spacing 60.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {  
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Debug.i("info", "------------------getView:"+position);
		ImageView oImageView;  

		if (convertView == null) {  
			oImageView = new ImageView(mContext);  
			convertView = oImageView;
		} else {  
			oImageView = (ImageView) convertView;  
		} 
		if(tag==2){
			   if(galleryFirstPosition == 0 && position == 0 ){
				   mLayout = new Gallery.LayoutParams(screenWidth*1/3, screenHeight*1/3);  
				   oImageView.setLayoutParams(mLayout);  
				   oImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_gridview_itembg));
				   oImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
				   gallery.setSpacing(screenWidth*1/4); 
			   } else if(gallerySecondPosition == 0 && position == 1){
				   mLayout = new Gallery.LayoutParams(screenWidth*1/3, screenHeight*1/3);  
				   oImageView.setLayoutParams(mLayout);  
				   oImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_gridview_itembg));
				   oImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
				   gallery.setSpacing(screenWidth*1/4);  
			   } else{
				   mLayout = new Gallery.LayoutParams(screenWidth*2/3, screenHeight*2/3);  
				   oImageView.setLayoutParams(mLayout);  
				   oImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_gridview_itembg));
				   oImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
				   gallery.setSpacing(screenWidth*1/8);  
			   }
		}else{
			mLayout = new Gallery.LayoutParams(screenWidth*2/3, screenHeight*2/3);  
			oImageView.setLayoutParams(mLayout);  
			oImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_gridview_itembg));
			oImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
			// The gallery asking for the item is its parent; the LocalThemeItem constructor has
			// no gallery of its own.
			((Gallery) parent).setSpacing(screenWidth*1/8);   
		}
		// position indexes resIds directly, so it must be below getCount().
		oImageView.setImageDrawable(resIds.get(position)); 

		return convertView;  
	}


public List<Drawable> getOnlineDrawable() {
	return onlineDrawable;
}

public void setOnlineDrawable(List<Drawable> onlineDrawable) {
	this.onlineDrawable = onlineDrawable;
}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Needs asyncImageLoader, which only the URL constructor creates. It records both cache paths
	 * in themePicFromSdk for a later save and returns the pictures only when both load, else null.
	 * The local list shadows the field.
	 */
	public List<Drawable> getDrawableFromSdk(String packagename) {// 主题预览sd卡缓存获取
		themePicFromSdk = getArrayIconName(packagename);
		List<Drawable> resIds = new ArrayList<Drawable>();
		for (int i = 0; i < themePicFromSdk.length; i++) {
			Drawable iconpic = asyncImageLoader.LoadIconFromCache(themePicFromSdk[i]);
			if(iconpic!=null){
				resIds.add(iconpic);
			}
		}
		
		if(resIds.size()==2){
			return resIds;
		}else{
			return null;
		}
		} 
		
	public void saveDrawabletoSdk(List<Drawable> twoPicMap,String[] picName) {
		
        // Only indexes 0 and 1 are written, so both the list and picName need at least two
        // entries.
        for(int i=0;i<2;i++){

		File iamgeFile= new File(picName[i]);
		
		if(twoPicMap.get(i)==null){
   		continue;
   	}
   	
   	// A failed create is only logged, and opening the stream below may then fail as well, leaving
   	// fOut null.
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
   	
   	Drawable d= twoPicMap.get(i);
   	if (d != null) {
   		//将Drawable转换成Bitmap
   		BitmapDrawable bd = (BitmapDrawable) d;
   		Bitmap bm = bd.getBitmap();
   		try {
   			// With no bitmap or no stream, the file created above is deleted rather than left
   			// empty.
   			if(bm!=null&&fOut!=null){
   			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
   			fOut.flush();
   			fOut.close();//这里有可能抛错
   			}else{
   				iamgeFile.delete();
   			}
   		} catch (IOException e) {  
   			e.printStackTrace();
   		}
       }  
        }
	}

	private String[] getArrayIconName(String packagename) {//返回图片完整路径
		// "com.x.y" gives the folder plus "com_x_y1.jpg" and "com_x_y2.jpg".
		String iconName_ThumbUrl = Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC+packagename.toLowerCase().replace(".", "_") + "1.jpg";
		String BpicSecond = Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + packagename.toLowerCase().replace(".", "_") + "2.jpg";

		String[] themePicName = new String[2];
		themePicName[0] = iconName_ThumbUrl;
		themePicName[1] = BpicSecond;

		return themePicName;
	}

}
