/*
 * Builds and runs a workspace folder icon: a title view carrying a folder drawable plus four small
 * image slots that preview the folder's first four apps. fromXml inflates the layout, fills in
 * drawables, theme text colour, title, tag and click listener, and then must set mInfo before
 * calling update, because update reads mInfo.contents. As a drop target it accepts items of type 0
 * or 1 not already in this folder, adds them to the folder's contents, refreshes the preview and
 * writes the new container to the database. Drag enter and exit swap the open and closed folder
 * drawables.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.market.util.ActivityMarket_Theme_Util;

/**
 * An icon that can appear in the workspace representing an {@link UserFolderInfo}.
 */
public class UserFolderIcon extends RelativeLayout implements DropTarget{
    public UserFolderInfo mInfo;
    public BubbleTextView text;
    private Drawable mCloseIcon;
    private Drawable mOpenIcon;
    private Resources themeRes;
    private String themeType;
    private String themepackage;

	private ImageView[] folderImage = null;
	private Context mContext = null;

	public UserFolderIcon(Context context) {
        super(context);
        mContext = context;
    }

    public UserFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        }

    static UserFolderIcon fromXml(int resId, Launcher launcher, ViewGroup group,
	    UserFolderInfo folderInfo) {
	// The view is inflated without attaching it to the group; the caller decides where it goes.
	UserFolderIcon icon = (UserFolderIcon) LayoutInflater.from(launcher).inflate(resId,
		group, false);

        Resources resources = launcher.getResources();
	    Drawable d = resources.getDrawable(R.drawable.ic_launcher_folder);
	    // The closed drawable is passed through createAPPIconThumbnail, while the open drawable is
	    // used as loaded, so the two can differ in size when swapped during a drag.
	    d = IconUtil.createAPPIconThumbnail(d, launcher);

        icon.mCloseIcon = d;
        icon.mOpenIcon = resources.getDrawable(R.drawable.ic_launcher_folder_open);
        icon.text = (BubbleTextView) icon.findViewById(R.id.icon_title);
        icon.text.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

      // apply the text colour of the selected theme, if any
      icon.themepackage = icon.mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE).
      getString("theme_package", "none");
	  		// Any failure here, including getIdentifier returning 0 for a missing colour and
	  		// getColorStateList then throwing, is caught, and the title keeps the colour from the
	  		// layout.
	  		try {
				if(!icon.themepackage.equals("none")){
					icon.themeRes = ActivityMarket_Theme_Util.checkThemeResources(icon.mContext, icon.themepackage);
					int id = icon.themeRes.getIdentifier("jalmelio_color", "color", icon.themepackage);
					icon.text.setTextColor(icon.themeRes.getColorStateList(id));
				}
			}catch(Exception exp){
				exp.printStackTrace();
			}

        icon.setText(folderInfo.title);
        icon.setTag(folderInfo);
        icon.setOnClickListener(launcher);
        icon.mInfo = folderInfo;
        icon.mLauncher = launcher;
    	
    	
    	//文件夹显示4个icon
    	icon.folderImage = new ImageView[4];
        icon.folderImage[0] = (ImageView) icon.findViewById(R.id.item0);
        icon.folderImage[1] = (ImageView) icon.findViewById(R.id.item1);
        icon.folderImage[2] = (ImageView) icon.findViewById(R.id.item2);
        icon.folderImage[3] = (ImageView) icon.findViewById(R.id.item3);
	    // update reads mInfo.contents, so it has to run after mInfo is set above.
	    icon.update(folderInfo.id);
	    
    	Log.d("UserFolderIcon","fromXml------");
	    icon.setOnClickListener(launcher);
	    // Links the info object back to this view.
	    icon.mInfo.userIcon = icon;
	    return icon;
	    
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
	    Object dragInfo) {
		ItemInfo item = (ItemInfo) dragInfo;
		int itemType = item.itemType;
		
		Log.d("UserFolderIcon","acceptDrop------itemType = " + itemType);
		
		// True only for item types 0 or 1 whose container differs from this folder's id, so an
		// item already inside the folder is refused.
		return (itemType == 0 ||
	            itemType == 1) &&
	            item.container != mInfo.id;
	}

    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle) {
        return null;
    }
    
	private Launcher mLauncher;

	public void onDrop(DragSource source, int x, int y,
		int xOffset, int yOffset, Object dragInfo) {
		
		// The drop payload is cast to ApplicationInfo and appended to the folder's contents before
		// the preview refresh, so the new icon can appear among the four slots.
		ApplicationInfo item = (ApplicationInfo) dragInfo;
		mInfo.add(item);
		update(mInfo.id);	
	    Log.d("UserFolderIcon","onDrop------" + mInfo.id);

	    LauncherModel.addOrMoveItemInDatabase(mLauncher, item, mInfo.id, 0, 0, 0);
	}

	public void update(long id) {
		// show the icons of the first four apps in this folder
		int count = mInfo.contents.size();
		Log.d("UserFolderIcon","Applications count = ------ " + count);
		
		// With 2 apps, all four slots are cleared first and then slots 0 and 1 are set, so icons
		// from an earlier, fuller folder don't linger. With 6 apps, only contents 0 to 3 are
		// shown.
		if(count <= 4){
			//clear
			this.folderImage[0].setImageDrawable(null);
			this.folderImage[1].setImageDrawable(null);
			this.folderImage[2].setImageDrawable(null);
			this.folderImage[3].setImageDrawable(null);
			for(int i = 0; i < count; i++){						
				ApplicationInfo info = mInfo.contents.get(i);
				this.folderImage[i].setImageDrawable(info.icon);
			}
		}else{
			for(int i = 0; i<4; i++){						
				ApplicationInfo info = mInfo.contents.get(i);
				this.folderImage[i].setImageDrawable(info.icon);
			}
		}
	}

	public void onDragEnter(DragSource source, int x, int y,
			int xOffset, int yOffset, Object dragInfo) {
		 // Shows the open folder drawable while something is dragged over the icon; onDragExit
		 // restores the closed one.
		 text.setCompoundDrawablesWithIntrinsicBounds(null, mOpenIcon, null, null);	
		 update(mInfo.id);
		 Log.d("UserFolderIcon","onDragEnter ------ ");
	}

	public void onDragOver(DragSource source, int x, int y,
			int xOffset, int yOffset, Object dragInfo) {

	}

	public void onDragExit(DragSource source, int x, int y,
			int xOffset, int yOffset, Object dragInfo) {
		 text.setCompoundDrawablesWithIntrinsicBounds(null, mCloseIcon, null, null);	
		 update(mInfo.id);
		 Log.d("UserFolderIcon","onDragExit ------ ");
	}

	/**
	 * Returns null when the package can't be found or it has no drawable with the given name;
	 * otherwise it returns the drawable loaded from that package's resources.
	 */
	static Drawable loadFolderFromTheme(Context mContext, PackageManager pm, String packageName, String iconName){
		Drawable icon = null;
		Resources themeRes = null;
		try {
			themeRes = pm.getResourcesForApplication(packageName);
		} catch (NameNotFoundException e2) {
		}
		if(themeRes != null) {
		int resource_id = themeRes.getIdentifier(iconName, "drawable", packageName);
		if (resource_id != 0) {
		icon = themeRes.getDrawable(resource_id);
		}
		}
		return icon;
	}

	public void setText(CharSequence text) {
	    this.text.setText(text);
	}
    }
