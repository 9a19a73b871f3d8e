/*
 * Finds theme packages and turns each into a LocalThemeItem with a name, package name, preview
 * drawable and channel tag. Themes come from two sources: installed apps whose package name starts
 * with the theme prefix, and theme archives on storage. Installed themes are read through
 * PackageManager resources, while archives get a Resources object built by reflection over
 * AssetManager, using the caller's display metrics and configuration. getLocalTheme drives the
 * merge: first a default entry, then one item per archive file, then installed themes that no
 * archive already matched. Preview images stored as ".ic" resources are read past a short header,
 * passed through the byte swap in encodeByte and then decoded as bitmaps.
 */
package com.jalmelio.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.LocalThemeItem;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActivityMarket_Theme_Util {
    public static final String LOG_TAG = "IconUtil";

    /*所有主题的包名前缀*/
    public static final String JALMELIO_THEME_PACKNAME = "aimoxiu.theme.";
    /*自成主题路径*/
    public final static String JALMELIO_FOLDER_THEME = Environment.getExternalStorageDirectory().toString() + "/jalmelio/themes/";
    /**
     * Packages whose sourceDir starts with this path are left out of the installed-theme scans,
     * along with any package flagged as a system app.
     */
    public static final String JALMELIO_THEME_INSTALL_PATH = "/system/app";

    /**
     * 得到已安装主题的list
     * name应用的packname,lable显示名
     *
     * @param context
     * @param mInstallThemeNameList
     * @param mInstallThemeLableList
     */
    public static void getInstallTheme(Context context, List<String> mInstallThemeNameList, List<String> mInstallThemeLableList) {
        // Fills two parallel lists, so index i in the name list and index i in the label list
        // describe the same package; getLocalTheme relies on this pairing when it reads both lists
        // by the same index. Entries are appended, so anything already in the lists stays in
        // front.
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packs = pm.getInstalledPackages(0);
        final int count = packs.size();
        PackageInfo p;

        for (int i = 0; i < count; i++) {
            p = packs.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag itself; "<=
            // 0" keeps only packages without the system bit.
            if (!p.applicationInfo.sourceDir.startsWith(JALMELIO_THEME_INSTALL_PATH) &&
                    (p.applicationInfo.flags & p.applicationInfo.FLAG_SYSTEM) <= 0) {
                // 符合主题命名要求
                if (p.packageName.startsWith(ActivityMarket_Theme_Util.JALMELIO_THEME_PACKNAME)) {
                    // The label is loaded only for packages that pass both filters, so non-theme
                    // packages never have their labels resolved.
                    String temp = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    mInstallThemeNameList.add(p.packageName);
                    mInstallThemeLableList.add(temp);
                }
            }
        }
        // Clears the list returned by getInstalledPackages once the scan is done; both output
        // lists were already filled from it.
        packs.clear();
    }

    /**
     *
     * @param packageName 检测是否在主题列表中
     */
    public static Boolean getIsInstallTheme(Context context, String packageName) {
        // Applies the same filters as getInstallTheme and stops at the first exact match. A
        // package with the right name is reported as not installed if it lives under the system
        // app path or carries the system flag.
        Boolean isInstall = false;
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packs = pm.getInstalledPackages(0);
        final int count = packs.size();
        PackageInfo p;

        for (int i = 0; i < count; i++) {
            p = packs.get(i);
            if (!p.applicationInfo.sourceDir.startsWith(JALMELIO_THEME_INSTALL_PATH) &&
                    (p.applicationInfo.flags & p.applicationInfo.FLAG_SYSTEM) <= 0) {
                // 符合主题命名要求
                if (p.packageName.startsWith(ActivityMarket_Theme_Util.JALMELIO_THEME_PACKNAME)) {
                    if(p.packageName.equals(packageName))
                    {
                        isInstall = true;
                        break;
                    }
                }
            }
        }
        return isInstall;
    }

    /**
     * 得到未安装apk的resource
     *
     * @param ctx
     * @param archiveFilePath
     * @return
     */

    public static Resources getUninstallAPKResources(Context ctx, String archiveFilePath) {
        Resources res = null;

        final String PATH_AssetManager = "android.content.res.AssetManager";

        try {
            // The archive is read the way Activity_Apk_Path reads one, through PackageManager;
            // its resources through the hidden AssetManager.addAssetPath. Any failure is caught
            // and the method returns null.
            ApplicationInfo info = ctx.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0).applicationInfo;
            // Records the archive's package name in the static packageName field as a side effect,
            // before any of the reflection below can fail.
            packageName = info.packageName;

            // Builds a fresh AssetManager through its public no-argument constructor, then
            // registers the archive with addAssetPath, so the new asset manager reads resources
            // only from that file.
            Class<?> assetMagCls = Class.forName(PATH_AssetManager);
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
            Object assetMag = assetMagCt.newInstance((Object[]) null);
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = archiveFilePath;
            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

            // Builds the Resources with the caller's own DisplayMetrics and Configuration, so
            // density and locale qualifiers in the archive resolve the same way they would for the
            // running app.
            Class<?> resourcesCls = Resources.class;
            Resources mRes = ctx.getResources();
            typeArgs = new Class<?>[3];
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = mRes.getDisplayMetrics().getClass();
            typeArgs[2] = mRes.getConfiguration().getClass();
            Constructor<Resources> resourcesCt = (Constructor<Resources>) resourcesCls.getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMag;
            valueArgs[1] = mRes.getDisplayMetrics();
            valueArgs[2] = mRes.getConfiguration();
            res = resourcesCt.newInstance(valueArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 判断第三方apk是否已经安装
     *
     * @param packname
     * @return
     */
    public static boolean checkApkInstall(Context context, String packname) {
        boolean isInstallapk = false;
        // A null or empty name returns false without asking PackageManager.
        if (packname == null || "".equals(packname)) {
            return isInstallapk;
        }
        try {
            // The lookup succeeding is the only test; NameNotFoundException means the package is
            // absent. GET_UNINSTALLED_PACKAGES lets the lookup also match packages that
            // PackageManager still records after an uninstall that kept their data.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packname,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstallapk = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstallapk = false;
            return false;
        }
        return isInstallapk;
    }

    /**
     * 获取当前桌面启动的主题绝对路径
     *
     * @param mContext
     * @return
     */

    public static String getThemePath(Context mContext) {
        String themepath = null;
        try {
            // Reads the launcher's stored theme path. If the key is missing, the result is the
            // literal "none"; null is returned only when reading the preferences throws.
            SharedPreferences settings = mContext.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
            themepath = settings.getString("current_theme_path", "none");
        } catch (Exception e) {
        }

        return themepath;
    }

    /**
     * Holds the Resources that checkThemeResources most recently produced; each call overwrites
     * it, including with null.
     */
    private static Resources cureThemeRes = null;
    /**
     * Written by getUninstallAPKResources each time it reads an archive. getUnslocalthemeitem
     * declares a local variable of the same name, which hides this field inside that method.
     */
    private static String packageName = null;
    private static int sScreenWidth = -1;

    /**
     * 通过包名得到安装或未安装的主题的resource
     *
     * @param mContext
     * @param pgName
     * @return
     */
    public static Resources checkThemeResources(Context mContext, String pgName) {
        // For an installed package, its resources come from PackageManager. Otherwise pgName is
        // ignored and the archive path stored in preferences is read instead, so a stored value of
        // "none" gives no archive and the result is null.
        if (checkApkInstall(mContext, pgName)) {
            cureThemeRes = getinstallAPKResources(mContext, pgName);
        } else {
            String apkPath = getThemePath(mContext);
            cureThemeRes = getUninstallAPKResources(mContext, apkPath);
        }
        return cureThemeRes;
    }

    public static Resources getinstallAPKResources(Context context, String name) {
        Resources res = null;
        try {
            // Any failure, including an unknown package name, leaves res null; callers check for
            // null before looking up identifiers.
            res = context.getPackageManager().getResourcesForApplication(name);
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * 根据apk名字获当前apk信息
     *
     * @param context
     * @param apkpath
     * @return
     */
    public static ApplicationInfo getPackageNameWithPath(Context context, String apkpath) {
        // Reads the archive as getUninstallAPKResources does, but returns only its
        // ApplicationInfo. The result is null on any failure.
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(apkpath, 0).applicationInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 得到已安装apk的tag
     *
     * @param context
     * @param pname
     * @return
     */
    public static String getInsStringGrid(Context context, String pname) {
        String localthemethingtag = "";
        Resources res = getinstallAPKResources(context, pname);

        if (res != null) {
            // Returns an empty string when the package has no resources or no "jalmelio_channel"
            // string.
            int themeTagId = res.getIdentifier("jalmelio_channel",
                    "string", pname);
            if (themeTagId != 0) {
                localthemethingtag = res.getString(themeTagId);
            }
        }

        return localthemethingtag;
    }

    /**
     * 得到已安装的预览图
     *
     * @param context
     * @param pname
     * @return
     */
    public static Drawable getInsDrawableGrid(Context context, String pname) {
        Drawable drawablelocal = null;
        Resources res = getinstallAPKResources(context, pname);

        if (res != null) {
            // Prefers the full-size thumbnail. Because a freshly constructed BitmapDrawable is
            // never null, the method returns as soon as the thumbnail id exists.
            int id = res.getIdentifier("jalmelio_preview_thumb",
                    "drawable", pname);
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // 首先得到大图
            if (id != 0) {

                options.inSampleSize = 1;
                Bitmap temp = BitmapFactory.decodeResource(res, id, options);
                drawablelocal = new BitmapDrawable(temp);
                if (drawablelocal != null) {
                    return drawablelocal;
                }
            }
            // 再次得到缩小图
            if (drawablelocal == null) {
                // The fallback decodes the larger preview image with a sample size of 3, so the
                // decoder returns a reduced bitmap rather than the full one.
                options.inSampleSize = 3;
                int id_preview = res.getIdentifier("jalmelio_preview",
                        "drawable", pname);
                if (id_preview != 0) {
                    Bitmap temp = BitmapFactory.decodeResource(res, id_preview,
                            options);
                    drawablelocal = new BitmapDrawable(temp);
                }
            }
        }

        return drawablelocal;
    }

    /**
     * 提取已安装到本地的主题预览图
     *
     * @param context
     * @param pname
     * @return
     */
    public static java.util.List<Drawable> getInsDrawableList(Context context,
                                                              String pname) {
        // The result holds zero, one or two drawables, in a fixed order: the preview first, then
        // the main-menu image. Each one is added only if its resource exists.
        java.util.List<Drawable> drawablelocal = new ArrayList<Drawable>();
        Resources res = getinstallAPKResources(context, pname);

        if (res != null) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            int id = res.getIdentifier("jalmelio_preview", "drawable",
                    pname);
            if (id != 0) {
                // Goes through loadDrawable rather than BitmapFactory, so previews stored as ".ic"
                // resources are handled here, unlike in getUnsDrawableList.
                Drawable icon1 = loadDrawable(res, id);
                drawablelocal.add(icon1);
            }

            int mainmenu = res.getIdentifier("jalmelio_mainmenu", "drawable",
                    pname);

            if (mainmenu != 0) {
                Drawable icon2 = loadDrawable(res, mainmenu);
                drawablelocal.add(icon2);
            }


        }
        return drawablelocal;
    }

    /**
     * 得到已安装的本地主题model
     */
    public static LocalThemeItem getInslocalthemeitem(Context context, String tn, String pn, Drawable drawablelocal, String themeTag) {
        // Marks the item as installed and copies the supplied values; no package lookup happens
        // here.
        LocalThemeItem item = new LocalThemeItem();

        item.setInstall(true);
        item.setThemeName(tn);
        item.setThemePackageName(pn);
        item.setGridDrawable(drawablelocal);
        item.setThemeTag(themeTag);
        Debug.d("Amain", "=============tag=========--- pn = " + themeTag);

        return item;

    }

    /**
     * 得到未安装apk的tag
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static String getUnsStringGrid(Context context, String apkPath) {
        String pname = null;
        String localthemethingtag = "";
        // Reads the archive twice, once for its resources and once for its package name, which is
        // then used as the package for the identifier lookup. An unreadable archive gives an empty
        // tag.
        Resources res = getUninstallAPKResources(context, apkPath);
        ApplicationInfo apkInfo = getPackageNameWithPath(context, apkPath);
        if (apkInfo != null) {
            pname = apkInfo.packageName;
        }
        if (res != null) {

            int themeTagId = res.getIdentifier("jalmelio_channel",
                    "string", pname);
            if (themeTagId != 0) {
                localthemethingtag = res.getString(themeTagId);
            }
        }

        return localthemethingtag;
    }

    /**
     * 得到未安装的本地主题model
     */
    public static LocalThemeItem getUnslocalthemeitem(Context context, String path) {
        LocalThemeItem item = null;
        Resources res = null;
        // Builds an item for an archive that is not installed. It returns null when the archive
        // yields no package name, and getLocalTheme skips such null results.
        res = getUninstallAPKResources(context, path);
        String appName = null;
        String packageName = null;
        Debug.i("xiaogan", ">>>>>>>>getUnslocalthemeitem>>>>>>>path===" + path);
        ApplicationInfo
                apkInfo = getPackageNameWithPath(context, path);
        if (apkInfo == null) {
            Debug.i("xiaogan", ">>>>>>>>getPackageNameWithPath>>>>>>>path===" + path);
        }
        if (apkInfo != null) {

            Debug.i("xiaoxiao", ">>>>>>>>>>>>>>&&&&>>>>>>>>>>>>1&" + apkInfo.labelRes);

            // With a label resource id, the name comes from the archive's resources, or from the
            // app's own error string if those resources could not be built. With no label id, the
            // name stays null.
            if (apkInfo.labelRes != 0) {

                if (res != null) {
                    appName = res.getText(apkInfo.labelRes).toString();
                    try {

                        appName = res.getText(apkInfo.labelRes).toString();

                        Debug.i("mainqq", ">>>>>>>>>>>>>>&&&&>>>>>>>>>>>>3&"
                                + res.getText(apkInfo.labelRes).toString());
                    } catch (Exception ex) {

                    }

                } else {
                    appName = context.getResources().getString(R.string.market_themetab_manage_themenameiserr);
                }
            }
            packageName = apkInfo.packageName;
            Debug.i("xiaogan", "============" + packageName);
        }

        // Only a non-empty package name produces an item. The preview and tag calls below each
        // rebuild the archive's Resources from the path.
        if (packageName != null && packageName.length() > 0) {
            item = new LocalThemeItem();

            item.setInstall(false);
            item.setThemeName(appName);
            item.setThemePackageName(packageName);
            item.setThemeAbultePath(path);
            item.setGridDrawable(getUnsDrawableGrid(context, path));
            item.setThemeTag(getUnsStringGrid(context, path));
        }

        return item;
    }

    /**
     * 得到未安装apk的预览图
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static Drawable getUnsDrawableGrid(Context context, String apkPath) {
        String pname = null;
        Drawable drawablelocal = null;

        // Same thumbnail-first, reduced-preview-second order as getInsDrawableGrid. The package
        // name used for the identifier lookup comes from the archive's own ApplicationInfo.
        Resources res = getUninstallAPKResources(context, apkPath);
        ApplicationInfo apkInfo = getPackageNameWithPath(context, apkPath);
        if (apkInfo != null) {
            pname = apkInfo.packageName;
        }
        if (res != null) {

            int id = res.getIdentifier("jalmelio_preview_thumb",
                    "drawable", pname);

            // 首先得到大图
            if (id != 0) {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap temp = BitmapFactory.decodeResource(res, id, options);
                drawablelocal = new BitmapDrawable(temp);
                if (drawablelocal != null) {
                    return drawablelocal;
                }
            }
            // 再次得到缩小图
            if (drawablelocal == null) {
                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 3;
                int id_preview = res.getIdentifier("jalmelio_preview",
                        "drawable", pname);
                if (id_preview != 0) {
                    Bitmap temp = BitmapFactory.decodeResource(res, id_preview,
                            options1);
                    drawablelocal = new BitmapDrawable(temp);
                }
            }
        }

        return drawablelocal;
    }

    /**
     * 提取未安装到本地的主题预览图
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static java.util.List<Drawable> getUnsDrawableList(Context context,
                                                              String apkPath) {
        String pname = null;
        java.util.List<Drawable> drawablelocal = new ArrayList<Drawable>();

        Resources res = getUninstallAPKResources(context, apkPath);
        ApplicationInfo apkInfo = getPackageNameWithPath(context, apkPath);
        if (apkInfo != null) {
            pname = apkInfo.packageName;
        }
        if (res != null) {

            // Unlike the installed variant, this decodes straight through BitmapFactory with a
            // sample size of 1. Both images are decoded at full size, and ".ic" resources get no
            // special handling.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            int id = res.getIdentifier("jalmelio_preview", "drawable",
                    pname);
            if (id != 0) {
                Bitmap temp = BitmapFactory.decodeResource(res, id, options);

                final BitmapDrawable bd = new BitmapDrawable(temp);
                Drawable icon1 = bd;
                drawablelocal.add(icon1);
            }

            int mainmenu = res.getIdentifier("jalmelio_mainmenu", "drawable",
                    pname);

            if (mainmenu != 0) {
                Bitmap temp = BitmapFactory.decodeResource(res, mainmenu,
                        options);

                final BitmapDrawable bd = new BitmapDrawable(temp);
                Drawable icon2 = bd;
                drawablelocal.add(icon2);
            }


        }
        return drawablelocal;
    }

    /**
     * 作用：整合本地已安装和为安装到本地的主题
     *
     * @param context
     * @param localFiles        主题文件file[]
     * @param mInstallThemeList 已安装主题的的packagename
     * @param labelList         已安装主题的的名字
     * @return
     */
    public static java.util.List<LocalThemeItem> getLocalTheme(Context context,
                                                               java.io.File[] localFiles, java.util.List<String> mInstallThemeList,java.util.List<String> labelList) {

        // The list is built in three parts: the built-in default entry, then archive items in file
        // order, then installed themes that no archive matched. For example, archives A (package
        // x) and B (package y) plus installed x and z give default, A (marked installed), B, z.
        java.util.List<LocalThemeItem> localthemeitems = new ArrayList<LocalThemeItem>();
        LocalThemeItem defaultitem = new LocalThemeItem();

        defaultitem.setInstall(false);
        defaultitem.setThemeName(context.getString(R.string.shop_default_theme_name));
        // The default entry carries the app's own package name, the bundled preview image and an
        // empty tag, and it is never marked installed.
        defaultitem.setThemePackageName("com.android.aimoxiu");
        defaultitem.setGridDrawable(context.getResources().getDrawable(R.drawable.jalmelio_preview_thumb));
        defaultitem.setThemeTag("");
        localthemeitems.add(defaultitem);

        java.util.List<String> localapkpath = new ArrayList<String>();
        LocalThemeItem localthemeitemUn = null;
        List<LocalThemeItem> UnstallThemeItems = new ArrayList<LocalThemeItem>();
        localapkpath = checkLocalTheme(localFiles);
        for (String path : localapkpath) {
            Debug.i("xiaoxiao", "<<<<<<<<<========" + path);
            localthemeitemUn = new LocalThemeItem();
            // Items are added to both lists, so setting setInstall(true) on an entry of
            // UnstallThemeItems later also changes the same object inside localthemeitems.
            localthemeitemUn = getUnslocalthemeitem(context, path);

            if (localthemeitemUn != null) {
                localthemeitems.add(localthemeitemUn);
                UnstallThemeItems.add(localthemeitemUn);
            }
        }
        List<LocalThemeItem> InstallThemeItems = new ArrayList<LocalThemeItem>();
        String text;
        String themename;
        LocalThemeItem localthemeitemIn;
        Drawable drawablelocals;
        String themeTag;
        // labelList must be at least as long as mInstallThemeList, because it is indexed with the
        // same i; getInstallTheme fills the two lists in step.
        for (int i = 0; i < mInstallThemeList.size(); i++) {
            text = mInstallThemeList.get(i);
            themename = labelList.get(i);
            drawablelocals = getInsDrawableGrid(context, text);
            themeTag = getInsStringGrid(context, text);
            Debug.d("Amain", "======================--- pn = " + text + ", tn = " + themename + "&&" + themeTag);
            localthemeitemIn = getInslocalthemeitem(context, themename, text, drawablelocals, themeTag);
            InstallThemeItems.add(localthemeitemIn);
        }


        if (InstallThemeItems != null && InstallThemeItems.size() > 0) {
            for (LocalThemeItem localthemeitem : InstallThemeItems) {
                Boolean is = false;
                for (int i = 0; i < UnstallThemeItems.size(); i++) {
                    // Archive items are built only when a package name exists, so this check
                    // passes for each of them; the match is on exact package name.
                    if (UnstallThemeItems.get(i).getThemePackageName() != null) {
                        Debug.i("shopset", ".........>>>>>>>>>>>>>>>>>>>>kkk" + UnstallThemeItems.size() + "====" + i + UnstallThemeItems.get(i).getThemeName());
                        Debug.i("shopset", ".........>>>>>>>>>>>>>>>>>>>>1");
                        // A match marks the archive entry installed and stops the search, so the
                        // installed item itself is not added again.
                        if (UnstallThemeItems.get(i).getThemePackageName().equals(localthemeitem.getThemePackageName())) {
                            UnstallThemeItems.get(i).setInstall(true);
                            is = true;
                            break;
                        }
                    }
                }

                // Installed themes with no matching archive are appended after all archive
                // entries.
                if (!is) {
                    localthemeitems.add(localthemeitem);
                }
            }
        }

        return localthemeitems;
    }

    /**
     * 返回一个本地LocalThemeItem(同时完成预览，名称，pakagename，drawable，tag的赋值)
     *
     * @param context
     * @param localFilepath
     * @return
     */
    public static LocalThemeItem getLocalThemeByFilePath(Context context, String localFilepath) {

        Debug.i("xiaogan", "<<<<<ThemeUitl<<localFilepath<<========" + localFilepath);
        // Same as building an archive item directly; the path must point at a readable theme
        // archive, otherwise the result is null.
        LocalThemeItem localthemeitemUn = getUnslocalthemeitem(context, localFilepath);
        return localthemeitemUn;
    }

    public static LocalThemeItem getLocalThemeByFile(Context context, File localFilepath) {
        String apkPath = localFilepath.getAbsolutePath();
        Debug.i("xiaoxiao", "<<<<<<<<<========" + apkPath);
        LocalThemeItem localthemeitemUn = null;
        localthemeitemUn = new LocalThemeItem();
        localthemeitemUn = getUnslocalthemeitem(context, apkPath);
        return localthemeitemUn;
    }

    /**
     * Bitmap counterpart of loadDrawable: it parses ".ic" resources the same way, and every other
     * resource goes to BitmapFactory.decodeResource.
     */
    public static Bitmap loadBitmap(Resources res, int index) {
        Bitmap dr = null;
        TypedValue outValue = new TypedValue();
        // Resolving references gives the resource's file name in outValue.string, which is what
        // the ".ic" suffix test checks.
        res.getValue(index, outValue, true);
        if (outValue.string.toString().endsWith(".ic")) {
            InputStream is = res.openRawResource(index);
            try {
                // Header layout as read here: one byte not used further, one byte passed to
                // encodeByte, then a 4-byte big-endian length. The length counts the bytes at the
                // end of the stream that hold the payload.
                int s1 = readByte(is);
                int title = readByte(is);
                int len = readDWord(is, 0);
                // Skips whatever the stream still holds beyond the last len bytes. For example,
                // with 1000 bytes available after the header and len = 900, it skips 100 and then
                // reads 900.
                is.skip(is.available() - len);
                byte[] ss = new byte[is.available()];
                if (is.read(ss) == -1) {
                }
                dr = Bytes2Bimap(encodeByte(ss, ss.length, title));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            dr = BitmapFactory.decodeResource(res, index);
        }
        return dr;
    }

    /**
     * Reads ".ic" resources the same way as loadBitmap, but decodes them through Bytes2Drawable
     * with the resource's TypedValue so density information can be applied. Other resources go
     * through Resources.getDrawable.
     */
    public static Drawable loadDrawable(Resources res, int index) {
        Drawable dr = null;
        TypedValue outValue = new TypedValue();
        res.getValue(index, outValue, true);
        if (outValue.string.toString().endsWith(".ic")) {
            InputStream is = res.openRawResource(index);
            try {
                int s1 = readByte(is);
                int title = readByte(is);
                int len = readDWord(is, 0);
                is.skip(is.available() - len);
                byte[] ss = new byte[is.available()];
                if (is.read(ss) == -1)
                    System.out.println("yes========");
                dr = Bytes2Drawable(encodeByte(ss, ss.length, title), res,
                        outValue);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            dr = res.getDrawable(index);
        }
        return dr;
    }

    public static Drawable Bytes2Drawable(byte[] b, Resources res,
                                          TypedValue value) {
        Drawable drawable = null;
        if (b.length != 0) {

            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            // Decoding with the TypedValue lets BitmapFactory apply the resource's density. If
            // that yields nothing, a plain byte-array decode is tried next.
            Bitmap bmp = BitmapFactory.decodeResourceStream(res, value, bis,
                    null, null);

            if (bmp == null) {
                bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            }
            // Bytes that are no image give no drawable.
            if (bmp != null) {
                drawable = new BitmapDrawable(bmp);
                ((BitmapDrawable) drawable).setTargetDensity(bmp.getDensity());
            }
        }
        return drawable;
    }

    /**
     * Scales by 0.7 on both axes with filtering. For example, a 200×100 bitmap becomes 140×70, and
     * a null input returns null.
     */
    private static Bitmap createScalBitmap(Bitmap btp, Context context) {
        Bitmap bitmapOrg = null;
        bitmapOrg = btp;
        if (bitmapOrg == null) {// 当前图片不存在
            return null;
        }
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        float scaleWidth = 0.7f;
        float scaleHeight = 0.7f;

        // 生成合适的图片
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        final Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                width, height, matrix, true);

        return resizedBitmap;
    }

    /**
     * An empty array gives null. Otherwise the decode result is wrapped in a BitmapDrawable
     * whatever it is, without the density handling of the three-argument form.
     */
    public static Drawable Bytes2Drawable(byte[] b) {
        Drawable drawable;
        if (b.length != 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            drawable = new BitmapDrawable(bmp);
        } else
            drawable = null;
        return drawable;
    }

    /**
     * An empty array returns null without trying to decode.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        Bitmap bb = null;
        if (b.length != 0) {
            bb = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bb;
    }

    /**
     * Swaps bytes in place and returns the same array. Starting at pick = len/2 + title*2, it
     * exchanges bts[i] with bts[pick] for i = 0..19, moving pick down by 2 each step. For example,
     * len = 100 and title = 5 give pick = 60, so it swaps 0↔60, 1↔58, and so on up to 19↔22. If
     * pick is not greater than 40 or not less than len, nothing is swapped.
     */
    public static byte[] encodeByte(byte[] bts, int len, int title) {
        byte[] bs = null;
        if (bts == null)
            return null;
        int pick = len / 2 + title * 2;
        int length = 20;
        if (pick > length * 2 && pick < len)
            for (int i = 0; i < length; i++) {
                byte temp = bts[i];
                bts[i] = bts[pick];
                bts[pick] = temp;
                pick = pick - 2;
            }
        bs = bts;
        return bs;
    }

    public static int readByte(InputStream is) throws IOException {
        // A negative read means end of stream, which is turned into EOFException instead of being
        // returned as a value.
        int ch = is.read();
        if (ch < 0)
            throw new EOFException();
        return ch;
    }

    public static int readWord(InputStream is, int mode) throws IOException {
        int ch1 = is.read();
        int ch2 = is.read();
        // InputStream.read returns -1 at end of stream, and -1 sets the sign bit, so OR-ing the
        // reads is negative exactly when any read hit the end.
        if ((ch1 | ch2) < 0)
            throw new EOFException();

        // Mode 0 reads big-endian, and any other mode reads little-endian. For example, bytes 0x12
        // then 0x34 give 0x1234 in mode 0 and 0x3412 otherwise.
        if (mode == 0) {
            return ((ch1 & 0xFF) << 8) + ((ch2 & 0xFF) << 0);
        } else {
            return ((ch1 & 0xFF) << 0) + ((ch2 & 0xFF) << 8);
        }
    }

    public static int readDWord(InputStream is, int mode) throws IOException {
        int ch1 = is.read();
        int ch2 = is.read();
        int ch3 = is.read();
        int ch4 = is.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();

        // Same byte-order rule over four bytes. For example, 0x00 0x00 0x01 0x02 gives 258 in mode
        // 0 and 0x02010000 otherwise; a big top byte can make the int negative.
        if (mode == 0) {
            return ((ch1 & 0xFF) << 24) + ((ch2 & 0xFF) << 16)
                    + ((ch3 & 0xFF) << 8) + ((ch4 & 0xFF) << 0);
        } else {
            return ((ch1 & 0xFF) << 0) + ((ch2 & 0xFF) << 8)
                    + ((ch3 & 0xFF) << 16) + ((ch4 & 0xFF) << 24);
        }
    }

    /**
     * 检测本地主题
     *
     * @param files
     * @return
     */

    public static java.util.List<String> checkLocalTheme(java.io.File[] files) {
        java.util.List<String> localapkpath = new ArrayList<String>();
        // A null array, such as the result of listing a directory that does not exist, gives an
        // empty list.
        if (files == null) {
            return localapkpath;
        }
        // Every entry is kept in array order, with no filtering by extension or file type; entries
        // that are not theme archives are dropped later, when getUnslocalthemeitem returns null
        // for them.
        for (java.io.File file : files) {
            String apkPath = file.getAbsolutePath();
            localapkpath.add(apkPath);
        }
        return localapkpath;
    }

    /**
     * 判断主题使用后是否需要重启
     * @param
     * @return
     */
    public static boolean shouldRestart(final Context mContext,boolean shouldrestart){

        try {
            // When asked to restart, it clears the online theme-list restart flag and then starts
            // the current activity's own intent again. mContext must be an Activity, because
            // otherwise the cast throws, the exception is caught and the method returns false.
            SharedPreferences settings = mContext.getSharedPreferences("jalmelio_theme_config", Context.MODE_PRIVATE);
            if(shouldrestart){
                settings.edit().putBoolean("restart_market_online_themelist",false).commit();

                mContext.startActivity(((Activity) mContext).getIntent());
                return true;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


        return false;
    }

}
