/*
 * Binds a list of ImageAndText items to grid cells, each showing an icon and a label. Cells are
 * reused through the row view's tag, which holds a ViewCache, and the adapter reads only its own
 * list for count and items. When external storage is not mounted, icons come from the
 * AsyncImageLoader by package name. When it is mounted, a JPEG file named from the package is
 * tried first, and an icon the loader returns at once is written to that file. A late load reaches
 * its cell by finding the image view in the grid whose tag equals the image URL.
 */
package com.jalmelio.market.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Jalmelio_Param;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText>
{
	  /**
	   * getCount and getItem read only this field; the setters replace it, while ArrayAdapter
	   * keeps the list passed to super.
	   */
	  private List<ImageAndText> mimageAndTexts = null;

	  public List<ImageAndText> getMimageAndTexts() {
		return mimageAndTexts;
	}

	public void setMimageAndTexts(List<ImageAndText> mimageAndTexts) {
		this.mimageAndTexts = mimageAndTexts;
	}

	    /**
	     * One loader per adapter, shared by every cell this adapter binds.
	     */
	    private AsyncImageLoader asyncImageLoader;
		/**
		 * Used by the load callbacks to find the image view that still carries a URL tag.
		 */
		private GridView gridView;
	    public ImageAndTextListAdapter(Activity activity, List<ImageAndText> imageAndTexts,GridView gridView)
	    {

	        // Resource 0 is passed because getView inflates the layout itself.
	        super(activity, 0, imageAndTexts);
            this.gridView=gridView;
	        // Set the image and text list.
	        setImageAndTextList(imageAndTexts);
	        asyncImageLoader=new AsyncImageLoader();

	    }
	    
	    
	    public void setImageAndTextList(List<ImageAndText> imageAndTexts)
	    {
	        mimageAndTexts = imageAndTexts;
	    }
	    
	    public int getCount()
	    {
	    	return mimageAndTexts.size(); 
	    }
	    
	    public ImageAndText getItem(int position)
	    {
	    	return mimageAndTexts.get(position); 
	    }
	    
	    /**
	     * Ids are positions, so an item's id changes when the list order changes.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	Activity activity = (Activity) getContext();

	        View rowView = convertView;

	        // Inflate the view.
	        if (rowView == null)
	        {
	            LayoutInflater inflater = activity.getLayoutInflater();
	            rowView = inflater.inflate(R.layout.market_maintab_new_girditem, null);

	            // The ViewCache is built once per inflated view; reused views take it from the
	            // tag.
	            final ViewCache viewCache = new ViewCache(rowView);
	            rowView.setTag(viewCache);
	        }

	        // Set the view content.

	        final ViewCache cache = (ViewCache) rowView.getTag();
	        final ImageAndText imageAndText = getItem(position);
	        final String imageUrl=imageAndText.getImageUrl();
	        imageAndText.getText();
	        
	    	ImageView imageView = cache.getImageView();

			// A package such as a.b.Theme gives the file name a_b_theme.jpg.
			final String iconName=imageAndText.getPackagename().toLowerCase().replace(".", "_")+".jpg";
			
			Drawable cached=null;
			// Without mounted storage there is no file cache, so only the loader is asked.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// The tag is set before loading so the callback can find this view by URL.
				imageView.setTag(imageUrl);		
				final String packagename=imageAndText.getPackagename();
				// The loader returns a drawable now when it has one, otherwise null and the image
				// comes later through imageLoaded.
				Drawable cachedImage=asyncImageLoader.loadDrawableByPackagename(imageUrl,packagename,new AsyncImageLoader.ImageCallback(){
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// If the cell was reused for another URL, no view matches and the late
						// drawable is dropped.
						ImageView imageViewByTag=(ImageView) gridView.findViewWithTag(imageUrl);
		            	if(imageViewByTag!=null){
		                	imageViewByTag.setImageDrawable(imageDrawable);	
		                }					
					}});
						
				 // A placeholder shows until the callback supplies the image.
				 if (cachedImage==null) {
						imageView.setImageResource(R.drawable.aimoxiu_theme);
						Log.e("Adapter", "null");
				  } else {
						imageView.setImageDrawable(cachedImage);
				  }
			}else{
				try {
					// Any exception leaves cached null, which sends this cell down the loader path
					// below.
					cached=asyncImageLoader.LoadIconFromCache(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC+iconName);
				} catch (Exception e) {
				}
				 if (cached!=null) {
					// The new tag keeps a late load for the cell's previous image from finding it.
					imageView.setTag(imageUrl);
					imageView.setImageDrawable(cached);
			     }else{
			    	imageView.setTag(imageUrl);		
					final String packagename=imageAndText.getPackagename();
					final Drawable cachedImage=asyncImageLoader.loadDrawableByPackagename(imageUrl,packagename,new AsyncImageLoader.ImageCallback(){
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag=(ImageView) gridView.findViewWithTag(imageUrl);
			            	if(imageViewByTag!=null){
			                	imageViewByTag.setImageDrawable(imageDrawable);	
			                }		
						}});
		     
						
					 if (cachedImage==null) {
							imageView.setImageResource(R.drawable.aimoxiu_theme);
							Log.e("Adapter", "null");
					  }else{
				    	// Only a drawable the loader returned at once is saved; images that arrive
				    	// through the callback are not written here.
				    	File iamgeFile= new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC+iconName);
				        if (!iamgeFile.exists()) {
				           	try {
				           		iamgeFile.createNewFile();
				           	} catch (IOException e) {
				               e.printStackTrace();
				           	}
			            }		        
							FileOutputStream fOut = null;
							try{
								fOut = new FileOutputStream(iamgeFile);
							} catch (FileNotFoundException e){
							    e.printStackTrace();
							}
							Drawable d=cachedImage;
							// The cast needs the loader to hand back a BitmapDrawable.
							BitmapDrawable bd = (BitmapDrawable) d;
							Bitmap bm = bd.getBitmap();
							try {
								// Without a bitmap or an open stream, the file created above is
								// deleted so no empty file stays under the icon name.
								if (bm!=null&&fOut!=null) {
							    	bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							    	fOut.flush();
							    	fOut.close();
						        }else{
							    	iamgeFile.delete();
							    }
							} catch (IOException e) {
							    e.printStackTrace();
							}
							imageView.setImageDrawable(cachedImage);
					  }  
			    }
	        }	 
	    	// The label is set on every bind, for new and reused cells alike.
	    	TextView textView = cache.getTextView();
	        textView.setText(imageAndText.getText());
	        return rowView;
	    }    


}
