/*
 * Shows one locally stored theme, picked by index from the list held by
 * ActivityMarket_Theme_Manage, with a gallery of previews, previous/next stepping, apply and
 * delete. Each change of `position` goes through localClickAndSelect, which inflates the layout
 * again and stores the chosen item in the static listLocalTheme that the static applyTheme later
 * reads. Applying shows a loading layout and sets the static isApplying flag. A background thread
 * then waits three seconds and posts to a handler that writes the launcher preferences, sets the
 * wallpaper, starts Launcher and ends the process. Deleting either removes an uninstalled theme's
 * file and list entry at once, or starts the system uninstaller and settles the list in
 * onActivityResult.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;
import com.jalmelio.market.data.HomeInfo;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.Debug;
import com.jalmelio.market.util.GetHomeApplyInformation;
import com.jalmelio.market.view.GalleryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 本地主题详细界面，带删除功能
 */
public class ActivityMarket_Theme_Detail_Local extends Activity {

    /**
     * Loading overlay, looked up only when apply is pressed and handed to applyTheme to hide
     * again; null before that.
     */
    private LinearLayout linearLayout = null;

    private final static String LOG_TAG = "ActivityMarket_Theme_Detail";

    private static final int JALMELIO_DELAY_TIME = 100;

    /**
     * Static, so the static applyTheme can read the theme name; set by every localClickAndSelect
     * call and shared by all instances.
     */
    private static LocalThemeItem listLocalTheme;

    /**
     * Read by dispatchTouchEvent; set true when apply is pressed and cleared by applyTheme on both
     * its success and exception paths.
     */
    public static Boolean isApplying = false;

    /**
     * Static hand-off of preview drawables to the full-screen preview, filled on a gallery item
     * click; it outlives this activity.
     */
    private static List<Drawable> resIdsCreen = null;

    private List<String> names = new ArrayList<String>();

    private List<String> labels = new ArrayList<String>();

    private static final int JALMELIO_THEME_DELETE_SUCCESS = 1;

    /**
     * Value of the "iscoming" extra, forwarded as "FROM" to the full-screen preview and kept when
     * the activity is reopened.
     */
    private int isComeFrom = 0;

    /**
     * Index into ActivityMarket_Theme_Manage's list; index 0 is handled as the built-in theme
     * (bundled previews, deletion refused).
     */
    private int position = 0;

	private Gallery gallery;

    private TextView localThemeTitle;

    private Button localNextImageView;

    private Button localPreImageView;

    private Button local_btn_back;

    private LinearLayout theme_applyBtn;

	private List<LocalThemeItem> localthemelist;

    private ImageView theme_delete;

	/**
	 * Previews currently shown; replaced on every getGalleryView call.
	 */
	List<Drawable> resIds = new ArrayList<Drawable>();

	/**
	 * Copied from listLocalTheme in getGalleryView and again on apply; GetHandler passes it and
	 * apkPath to applyTheme.
	 */
	private String packageName = "";

	private String apkPath = "";

	private HomeInfo homeinfo = null;

	/**
	 * Built during construction on the main thread, so the message sent from the sleeping thread
	 * runs applyTheme on the UI thread.
	 */
	private GetHandler mGetHandler = new GetHandler();

	private GetHomeApplyInformation gethomeapplyinformation = null;
	
    /**
     * One listener serves back, previous, next, apply and delete, chosen by view id.
     */
    private View.OnClickListener viewOnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.theme_back_togrid:
                    finish();
                    break;
                case R.id.theme_pre_goin:
                    // Stepping back re-enables next, which may have been disabled at the end of
                    // the list.
                    findViewById(R.id.theme_next_goin).setEnabled(true);
                    // At the first theme the position stays 0 and previous is disabled.
                    // localClickAndSelect inflates fresh views, so any disabled button returns to
                    // its layout state once another theme is shown.
                    if (position == 0) {
                        Toast.makeText(ActivityMarket_Theme_Detail_Local.this, getString(
                                R.string.theme_shop_the_firsttheme),
                                Toast.LENGTH_SHORT).show();
                        v.setBackgroundResource(R.drawable.button_theme_preview_pressed_preno);
                        v.setEnabled(false);
                        return;
                    }
                    position--;
                    localClickAndSelect(ActivityMarket_Theme_Manage.getMlocalthemeitemList());
                    break;
                case R.id.theme_next_goin:
                    // Position is raised before the bounds check. With 4 themes (last index 3),
                    // going from 2 to 3 shows theme 3 plus the "last theme" toast; from 3 to 4 it
                    // is clamped back to 3, next is disabled and nothing is reloaded.
                    position++;

                    if (position == (ActivityMarket_Theme_Manage.getMlocalthemeitemList().size() - 1)) {
                        localClickAndSelect(ActivityMarket_Theme_Manage.getMlocalthemeitemList());
                        Toast toast = Toast.makeText(ActivityMarket_Theme_Detail_Local.this, getString(
                                R.string.theme_shop_the_lasttheme),
                                Toast.LENGTH_LONG);
                        toast.show();
                    } else if (position > (ActivityMarket_Theme_Manage.getMlocalthemeitemList().size() - 1) ) {
                        position = ActivityMarket_Theme_Manage.getMlocalthemeitemList().size() - 1;
                        v.setBackgroundResource(R.drawable.button_theme_preview_pressed_nextno);
                        v.setEnabled(false);
                    } else {
                        localClickAndSelect(ActivityMarket_Theme_Manage.getMlocalthemeitemList());
                    }

                    break;
                case R.id.theme_apply:
                    // Umeng analytics event counting apply presses.
                    MobclickAgent.onEvent(ActivityMarket_Theme_Detail_Local.this, "apply_theme_count");


                    packageName = listLocalTheme.getThemePackageName();
                    listLocalTheme.getThemeAbultePath();

                    linearLayout = (LinearLayout)findViewById(R.id.loading_layout);
                    linearLayout.setVisibility(View.VISIBLE);
                    // Touches are blocked until applyTheme ends.
                    isApplying = true;
                    // The 3000 ms sleep runs off the UI thread; MESSAGE_START_GET then makes
                    // GetHandler call applyTheme. A thrown exception is only logged.
                    new Thread(){
                        public void run(){
                            try {
                                sleep(3000);
                                mGetHandler.sendEmptyMessage(GetHandler.MESSAGE_START_GET);
                            } catch (Exception e) {
                                Debug.v("aiJalmeLioPreview", "thread error" + e.toString());
                            }
                        }
                    }.start();
                    break;
                case R.id.market_theme_delete:
                    // The built-in theme at index 0 cannot be deleted.
                    if(position == 0){
                        Toast.makeText(ActivityMarket_Theme_Detail_Local.this, getString(
                                R.string.theme_shop_the_defaulttheme_delete),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Deletion is refused while ActivityMarket_main's list holds a single theme,
                    // and the delete button is disabled.
                    if(ActivityMarket_main.mainlocalthemeitemList.size() == 1){
                        Toast.makeText(ActivityMarket_Theme_Detail_Local.this, getString(
                                R.string.theme_shop_the_firsttheme_delete),
                                Toast.LENGTH_SHORT).show();
                        v.setEnabled(false);
                        return;
                    }
                    new AlertDialog.Builder(ActivityMarket_Theme_Detail_Local.this)
                            .setMessage(getString(R.string.theme_shop_local_askdelete))
                            .setPositiveButton(R.string.theme_shop_local_apk_sure,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A theme that is not installed exists only as a file: its entry is
                            // removed at the same index from
                            // ActivityMarket_main.mainlocalthemeitemList and the file is deleted
                            // here.
                            boolean ins = listLocalTheme.isInstall();
                            if(ins == false){
                                ActivityMarket_main.mainlocalthemeitemList.remove(position);

                                String currentPath = listLocalTheme.getThemeAbultePath();
                                String currentPackageName  = listLocalTheme.getThemePackageName();
                                File file = new File(currentPath);
                                file.delete();
                                // Same preference file that applyTheme writes "theme_package" and
                                // "current_theme_apply" into.
                                SharedPreferences settings = getSharedPreferences("ALauncher_settings",
                                        Context.MODE_PRIVATE);
                                if(null != currentPackageName && !"".equals(currentPackageName))
                                {
                                    // The apply flag is cleared only when the deleted package is
                                    // the applied one, where the Launcher reads it. A null or
                                    // empty package name skips this check.
                                    if(currentPackageName.equals(settings.getString("theme_package", "")))
                                    {
                                        settings.edit().putBoolean("current_theme_apply", false).commit();
                                    }
                                }

                                Toast.makeText(ActivityMarket_Theme_Detail_Local.this,
                                        getString(R.string.theme_delete_success), Toast.LENGTH_SHORT).show();
                                // Closes the detail screen right away, since the shown theme no
                                // longer exists.
                                finish();
                            }else{
                                // Installed theme: the stored file is deleted first if the path is
                                // non-empty and exists, then the system uninstaller is started;
                                // the list entry is removed later in onActivityResult.
                                String currentPath = listLocalTheme.getThemeAbultePath();
                                Debug.i("main", "#########222###########" + currentPath);
                                if(null != currentPath && 0 != currentPath.length()){
                                    File file = new File(currentPath);
                                    if(file.exists()){
                                        Debug.i("main", "#########333###########" + currentPath);
                                        file.delete();
                                    }
                                }

                                String pn = listLocalTheme.getThemePackageName();
                                uninstallApk(pn);
                            }
                        }
                    }).setNegativeButton(R.string.theme_shop_local_apk_canel,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel only dismisses the dialog; nothing is changed.
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are required. The "positon" key spelling must match every sender, including
        // uninstallApk and the relaunch in onActivityResult.
        Bundle aBundle = this.getIntent().getExtras();
        isComeFrom = aBundle.getInt("iscoming");
        position = aBundle.getInt("positon");
        localInit(ActivityMarket_Theme_Manage.getMlocalthemeitemList());
    }

    /**
     * Only delegates to localClickAndSelect, which does the full setup.
     */
    private void localInit(List<LocalThemeItem> mlocalthemelist){
        localClickAndSelect(mlocalthemelist);
    }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       Bundle bundle = getIntent().getExtras();
       String packageName = listLocalTheme.getThemePackageName();
       int iscoming = bundle.getInt("iscoming");
       Debug.d("mainqq", "onActivityResult packageName === " + packageName);
       // Request code 1 comes from uninstallApk. The outcome is decided by checking whether the
       // package is still installed, not by the result code alone. The package and position are
       // those of the theme shown.
       if(requestCode == 1 && resultCode == 0){
           // Still installed means the uninstall did not happen: the activity is started again at
           // the same position with the same "iscoming" value, and this instance finishes so a
           // fresh screen is built.
           if(ActivityMarket_Theme_Util.checkApkInstall(this, packageName)){
               Debug.d("mainqq", "onActivityResult packageName ==yes= " + packageName);
               Bundle mBundle = new Bundle();
               mBundle.putInt("positon", position);
               mBundle.putInt("iscoming", iscoming);
               Intent intent = new Intent();
               intent.putExtras(mBundle);
               intent.setClass(this, ActivityMarket_Theme_Detail_Local.class);
               startActivity(intent);
               finish();
           } else{
               Debug.d("mainqq", "onActivityResult packageName ==no= " + packageName);
               // The package is checked a second time before its entry is removed from
               // ActivityMarket_main's list.
               if(!ActivityMarket_Theme_Util.checkApkInstall(this, listLocalTheme.getThemePackageName())){
                   ActivityMarket_main.mainlocalthemeitemList.remove(position);
               }
               finish();
           }
       }
   }

    private void localClickAndSelect(List<LocalThemeItem> list) {
        // A new layout is inflated on each call, so every view reference and listener is bound
        // again and button states reset.
        setContentView(R.layout.market_localtheme_detail);
        gallery = (Gallery) findViewById(R.id.theme_gallery);
        local_btn_back = (Button) findViewById(R.id.theme_back_togrid);
        localPreImageView = (Button) findViewById(R.id.theme_pre_goin);
        localNextImageView = (Button) findViewById(R.id.theme_next_goin);
        localThemeTitle = (TextView) findViewById(R.id.theme_title);
        theme_applyBtn = (LinearLayout) findViewById(R.id.theme_apply);
       theme_delete = (ImageView) findViewById(R.id.market_theme_delete);

        localPreImageView.setOnClickListener(viewOnClicklistener);
        localNextImageView.setOnClickListener(viewOnClicklistener);
        local_btn_back.setOnClickListener(viewOnClicklistener);
        theme_delete.setOnClickListener(viewOnClicklistener);
        theme_applyBtn.setOnClickListener(viewOnClicklistener);
        // Throws IndexOutOfBoundsException when position is outside the list. The else branch only
        // handles a null element.
        listLocalTheme = list.get(position);
        if (listLocalTheme != null) {
            // A null name shows an empty title.
            if (listLocalTheme.getThemeName() == null) {
                localThemeTitle.setText("");
            } else {
                localThemeTitle.setText(listLocalTheme.getThemeName());
            }
            getGalleryView();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.theme_shoppackage_iserr),
                    Toast.LENGTH_LONG).show();
        }
    }

   private String distinguishThemeByTa(String tag) {
       String homePackageName = "";
       // The tag must be numeric; Integer.valueOf throws NumberFormatException otherwise. Only "6"
       // maps to a package name, and every other value yields an empty string.
       int intag = Integer.valueOf(tag);
       switch (intag) {
       case 6:
           homePackageName = "com.android.adwlauncher";
           break;
       default:
           break;
       }
       return homePackageName;
   }
    
    private void getGalleryView() {

        if (listLocalTheme != null) {
            packageName = listLocalTheme.getThemePackageName();
            apkPath = listLocalTheme.getThemeAbultePath();
        }
        // The built-in theme shows two drawables bundled with this app instead of reading a theme
        // package.
        if(position == 0){
            resIds.clear();
            resIds.add(getResources().getDrawable(R.drawable.jalmelio_preview));
            resIds.add(getResources().getDrawable(R.drawable.jalmelio_mainmenu));

        }else{
        resIds = getThemePreDrawable();
        }
        GalleryAdapter galleryadapter = new GalleryAdapter(this,resIds,gallery);
        gallery.setAdapter(galleryadapter);
        // Keeps the indicator dots in step: the dot at the selected index gets market_gallery_no
        // and every other dot market_gallery_select. The dots are built below, one per adapter
        // item, so the indexes match.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id) {
                Debug.i("info", "selected:" + position);
                LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
                for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
                    ImageView oView = (ImageView) oLayout.getChildAt(i);
                    if(position == i){
                    	oView.setImageResource(R.drawable.market_gallery_no);
                    }
                    else{
                    	oView.setImageResource(R.drawable.market_gallery_select);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Publishes the current previews through the static field before the preview
                // screen starts and reads them.
                setResIdsCreen(resIds);

                Intent intent = new Intent();
                intent.setClass(ActivityMarket_Theme_Detail_Local.this,ActivityMarket_fullScreenPreView.class);
                Bundle mBundle = new Bundle();
                // PN and PATH are added only when non-null. The "position" put below is the
                // activity's theme index, not the clicked item, because this callback's parameters
                // are arg0 to arg3.
                if(packageName != null){
                    mBundle.putString("PN", packageName);
                }
                if(apkPath != null){
                    mBundle.putString("PATH", apkPath);
                }
                mBundle.putInt("FROM", isComeFrom);
                mBundle.putInt("position", position);

                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        // Indicator dots are rebuilt from scratch, one unselected dot per preview.
        LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
        oLayout.removeAllViews();
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            ImageView oView = new ImageView(this);
            oView.setImageResource(R.drawable.market_gallery_select);
            oLayout.addView(oView);
        }
 
    }
 
    private List<Drawable> getThemePreDrawable() {
        List<Drawable> localDetailDrawable;
        // Installed themes are read by package name; otherwise previews are loaded from the stored
        // file at the theme's path.
        if (ActivityMarket_Theme_Util.checkApkInstall(this,
                listLocalTheme.getThemePackageName())) {
            localDetailDrawable = ActivityMarket_Theme_Util.getInsDrawableList(
                    this, listLocalTheme.getThemePackageName());
        } else {
            localDetailDrawable = ActivityMarket_Theme_Util.getUnsDrawableList(
                    this, listLocalTheme.getThemeAbultePath());
        }
        return localDetailDrawable;
    }
 
    public static List<Drawable> getResIdsCreen() {
        return resIdsCreen;
    }
 
    /**
     * An instance method that writes the static field, so the value is visible to the static
     * getter after this activity is gone.
     */
    public void setResIdsCreen(List<Drawable> resIdsCreen) {
        ActivityMarket_Theme_Detail_Local.resIdsCreen = resIdsCreen;
    }

    /**
     * `context` must be an Activity, because it is cast to one below to hide the progress
     * indicator.
     */
    public static void applyTheme(Context context, String packagename, String path, LinearLayout layout, HomeInfo homeinfo){
        SharedPreferences settings = null;

        Drawable de_wallpaper = null;
        Drawable bm_wallpaper = null;

        listLocalTheme.getThemeName();
        ActivityMarket_main.getCurrenTime();

        try {
            settings = context.getSharedPreferences(
                    "ALauncher_settings" , Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The three preferences are committed before any wallpaper work, so they stay written even
        // if the wallpaper step throws.
        try {
            settings.edit()
            .putString("theme_package", packagename)
                    .putString("current_theme_path", path)
                    .putBoolean("current_theme_apply", true).commit();
            // This app's own package uses the resource named "wallpaper" from its installed
            // resources.
            if(packagename.equals("com.android.aimoxiu")){
                Resources res = context.getPackageManager().getResourcesForApplication(packagename);
            int id = res.getIdentifier("wallpaper", "drawable", packagename);
            if(id != 0){
                de_wallpaper = res.getDrawable(id);
            }
                WallpaperManager dfwpm = (WallpaperManager)context.getSystemService(Context.WALLPAPER_SERVICE);
                // When no "wallpaper" drawable exists the drawable stays null, this call throws,
                // and the catch clears isApplying; closeActivity still runs.
                Bitmap temp = ((BitmapDrawable) de_wallpaper).getBitmap();
                dfwpm.setBitmap(temp);
            }else{
            Resources res;
            // Another theme's resources come from its stored file when it is not installed, else
            // from the installed package; the lookup is again by the name "wallpaper".
            if(!ActivityMarket_Theme_Util.checkApkInstall(context, packagename)){
                res = ActivityMarket_Theme_Util.getUninstallAPKResources(context, path);
                Debug.d(LOG_TAG, "-------apkPath ======= " + path);
            }
            else{
                res = ActivityMarket_Theme_Util.getinstallAPKResources(context,
                        packagename);
            }
                int wallId = res.getIdentifier("wallpaper", "drawable", packagename);
                if(wallId != 0){
                 bm_wallpaper = ActivityMarket_Theme_Util.loadDrawable(res, wallId);
                }
                WallpaperManager wpm = (WallpaperManager)context.getSystemService(Context.WALLPAPER_SERVICE);
                Bitmap temp1 = ((BitmapDrawable) bm_wallpaper).getBitmap();
                wpm.setBitmap(temp1);
            }
            // Success path: hides the loading overlay and progress indicator, then shows the theme
            // name with the success text.
            layout.setVisibility(View.GONE);
            ((Activity)context).setProgressBarIndeterminateVisibility(false);
            isApplying = false;
            Toast.makeText(context,listLocalTheme.getThemeName() + context.getResources().getString(R.string.market_applying_success_dip),
                    Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            e.printStackTrace();
            isApplying = false;
        }
        // Cleared on every path before closeActivity, which ends the process.
        isApplying = false;
        closeActivity(context);
    }

    private Resources getinstallAPKResources(String pkname){
        // Returns null when the package manager lookup throws.
        Resources res = null;
        try {
            res = getPackageManager().getResourcesForApplication(pkname);
        } catch (Exception e) {
             }
            return res;
        }

       @Override
       protected void onDestroy() {

           super.onDestroy();
           // Lists are cleared, then nulled.
           names.clear();
           labels.clear();
           resIds.clear();
           names = null;
           labels = null;
           resIds = null;
           gethomeapplyinformation = null;
       }

       public static void closeActivity(Context context) {
            // Starts Launcher, then System.exit(0) ends this process, so code placed after a call
            // to this method does not run.
            Intent intent = new Intent();
            intent.setClass(context, Launcher.class);
            context.startActivity(intent);
            System.exit(0);
        }
       /**
        * Only MESSAGE_START_GET is handled; other message codes are ignored.
        */
       private class GetHandler extends Handler {
        public static final int MESSAGE_START_GET = 1;
        public static final int MESSAGE_STOP_GET = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_START_GET:
                applyTheme(ActivityMarket_Theme_Detail_Local.this, packageName, apkPath, linearLayout, homeinfo);
                // Kills the process by pid after applyTheme.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
          }
        }
       }

    private void uninstallApk(String packageName){
        // ACTION_DELETE with a "package:" URI opens the system uninstall prompt. Request code 1 is
        // what onActivityResult checks.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                packageURI);
        Bundle mBundle = new Bundle();
        mBundle.putString("PN", packageName);
        mBundle.putInt("positon", position);
        mBundle.putInt("iscoming", isComeFrom);
        uninstallIntent.putExtras(mBundle);
        startActivityForResult(uninstallIntent, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
        Debug.i("json", "localdetail>>>>>>>onResume()>>>>>");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	// 应用主题期间屏蔽触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While applying, touches are not dispatched and false is returned. Otherwise they are
		// dispatched and true is returned whether or not a child view handled them.
		if(isApplying)
		{
		   return false;
		}
		else
		{
		  super.dispatchTouchEvent(ev);
		  return true;	
		}
	}

}
