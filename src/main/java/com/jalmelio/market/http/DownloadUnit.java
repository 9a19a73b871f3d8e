/*
 * Manages the download, install and uninstall of one theme as a list row. getListItem builds the
 * row, and the pause button sends each tap to start, resume, pause, install or uninstall according
 * to unitStatus. start and resume launch a DownloadThread. Its setCallBack calls post progress
 * messages to myMessageHandler, which updates the row, any registered ProgressCallBack and, on
 * finish, the DownloadManager and the local theme list. install and uninstall register this object
 * for package broadcasts, and onReceive and getIsInstall then move the status to Installed or back
 * to Planned. Status changes are written to ThemeDBHelper keyed by the item's cateid.
 */
package com.jalmelio.market.http;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_Theme_Manage;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.db.ThemeDBHelper;
import com.jalmelio.market.db.ThemeUnitRecord;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;
import com.jalmelio.market.util.Debug;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * Plays two roles: it is the ProgressCallBack handed to its own DownloadThread, and the
 * BroadcastReceiver registered while an install or uninstall is pending.
 */
public class DownloadUnit extends BroadcastReceiver implements ProgressCallBack {
    private LayoutInflater mLayoutInflater;
    private DownloadThread downloadThread;
    /**
     * Base folder that startThread hands to DownloadThread. The helpers that check or delete files
     * use Jalmelio_Param.JALMELIO_FOLDER_THEME directly, which is the same value.
     */
    private String savePath = Jalmelio_Param.JALMELIO_FOLDER_THEME;
    private ProgressBar progressBar;
    private TextView softName;
    private Button image_logo;
    private JalmeLioItemInfo downloadtheme;
    private ImageButton pauseButton;
    private ImageButton deleteButton;
    public boolean hasNewVersion;
    private TextView progresscount;
    private InstallStatusCallBack installStatusCB = null;
    private ProgressCallBack progressCB = null;
    private TextView downloadlistitem_manufacturer;
    private int themeID = 0;

    /**
     * Null until start, resume, pause, cancel or a setUnitStatus overload sets it.
     * setListViewItemByStatus and the pause listener switch on it, so it must be set before the
     * row is built or tapped.
     */
    private UnitStatusEnum unitStatus;
    /**
     * Rebuilt on every install or uninstall call, so it matches only the package action of the
     * most recent request.
     */
    private IntentFilter mFilter01;
    private ViewGroup mLayout;
    /**
     * Percentage from 0 to 100. The constructor seeds it from the .tmp file, and the 1280 message
     * updates it. createListItemViewByStatus reads it, so a rebuilt row keeps the last progress.
     */
    public int downloadProgerss;
    private View listItem;

    /**
     * The int value of each constant is what gets stored as a string in the theme table's
     * unitStatus column.
     */
    public enum UnitStatusEnum {
        Downloading(0), Pause(1), Installed(2), DownloadNotInstall(3), Planned(4), Update(5), Err(6);
        public int value;

        private UnitStatusEnum(int value) {
            this.value = value;
        }

        /**
         * Used when reading a status back from an int or a string. Values 0 to 3 map to their
         * constants, and any other value yields Planned.
         */
        public static UnitStatusEnum getEnumByValue(int value) {
            UnitStatusEnum use;

            switch (value) {
                case 0:
                    use = Downloading;
                    break;
                case 1:
                    use = Pause;
                    break;
                case 2:
                    use = Installed;
                    break;
                case 3:
                    use = DownloadNotInstall;
                    break;
                case 4:
                    use = Planned;
                    break;
                default:
                    use = Planned;
            }

            return use;
        }

    }

    /**
     * Works on a clone of the item, so later changes to the caller's object do not reach this
     * unit. If cloning fails, downloadtheme stays null and the following calls hit the catch
     * blocks.
     */
    public DownloadUnit(JalmeLioItemInfo jalmelioThemeitem, String savePath) {

        try {
            downloadtheme = (JalmeLioItemInfo) jalmelioThemeitem.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        String size = null;
        try {
            size = downloadtheme.getSize();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Starting at 1 keeps the division below defined when no size is known.
        long allSize = 1;
        // Measures the partial file already on disk, so a unit rebuilt from the database shows how
        // far an earlier download got.
        long hasDownload = getDownloadTmpFileSize();

        if (size != null && size.length() != 0) {
            allSize = (Integer.valueOf(size)).intValue();
        } else {
            // With no size, both operands become 1, so the row shows 100 percent.
            hasDownload = 1;
        }

        // Example: size "2000000" and a 500000-byte .tmp give 100 * 500000 / 2000000 = 25.
        downloadProgerss = (int) (100 * hasDownload / allSize);

    }

    public JalmeLioItemInfo getThemeItem() {
        return downloadtheme;
    }

    /**
     * A fresh start: it deletes any old .apk and .tmp first, then inserts a new database row
     * through startThread(true).
     */
    public void start() {
        removeDownloadFile();
        startThread(true);
    }

    /**
     * Reads <name><cateid>.tmp in the theme folder. It returns 0 when the file is absent and -1
     * when building or reading the path throws.
     */
    public long getDownloadTmpFileSize() {
        long length = 0;
        try {
            final String fileName =
                    downloadtheme.getName() + downloadtheme.getCateid();
            Debug.i("data", "====================111" + fileName);
            final File file =
                    new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + fileName
                            + ".tmp");
            if (file.exists()) {
                Debug.i("data", "====================222" + file.length());
                length = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A -1 here makes the progress computed by callers negative, so it never reaches the
            // 5-percent posting threshold except through the "below 5" branch.
            length = -1;
        }

        return length;
    }

    /**
     * Continues from the existing .tmp file. It does not delete files and only updates the stored
     * status instead of inserting a row.
     */
    public void resume() {
        // The failure handler hides the bar, so an errored unit shows it again before retrying.
        if ((unitStatus == UnitStatusEnum.Err) && (progressBar != null)) {
            progressBar.setVisibility(View.VISIBLE);
        }

        startThread(false);
    }

    /**
     * The Pause status is stored before the thread is told to close, so the database already says
     * paused while the thread winds down.
     */
    public void pause() {
        unitStatus = UnitStatusEnum.Pause;
        updateUnitStatusToDB();
        stopDownload();
    }

    /**
     * Stops the thread before deleting its files, then resets to Planned and stores that status,
     * so the row offers a fresh start.
     */
    public void cancel() {
        stopDownload();
        removeDownloadFile();
        setUnitStatus(UnitStatusEnum.Planned);
        updateUnitStatusToDB();
    }

    /**
     * When the APK is missing, the unit drops back to Planned. Otherwise it registers for
     * package-added broadcasts, onReceive then checks whether the theme got installed, and opens
     * the installer.
     */
    public void install() {
        if (!isApkExist()) {
            Settings.toast(Settings.mContext
                    .getString(R.string.download_apknoexist));
            unitStatus = UnitStatusEnum.Planned;
            updateUnitStatusToDB();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // Package broadcasts carry a "package:" data URI, so the filter needs the package data
            // scheme or ACTION_PACKAGE_ADDED would never match.
            mFilter01 = new IntentFilter("DOWNLOAD_INTENTFILTER");
            mFilter01.addAction(Intent.ACTION_PACKAGE_ADDED);
            mFilter01.addDataScheme("package");
            Settings.mContext.registerReceiver(this, mFilter01);
            installApk();
        }
    }

    /**
     * On confirm it resets the button icon, clears the notification keyed by the cateid, deletes
     * the files, and drops the unit from DownloadManager and its table. Cancel only dismisses the
     * dialog.
     */
    public void showDeleteDownloadThemeDialog() {
        new AlertDialog.Builder(Settings.mContext)
                .setTitle(R.string.market_themetab_manage_deletetheme)
                .setMessage(
                        Settings.mContext.getResources().getString(
                                R.string.market_themetab_manage_deletetheme_dip))
                .setPositiveButton(R.string.market_themetab_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                pauseButton.setImageDrawable(Settings.mContext
                                        .getResources().getDrawable(
                                                R.drawable.market_manage_pause));
                                // The notification id is the cateid parsed as an int. A cateid
                                // that fails to parse, or any other failure here, is ignored so
                                // the deletion still proceeds.
                                try {
                                    ActivityMarket_Theme_Detail.nm.cancel(Integer
                                            .valueOf(downloadtheme.getCateid())
                                            .intValue());
                                } catch (Exception e) {
                                }
                                removeDownloadFile();

                                // Looks the unit up by cateid instead of using this, so the entry
                                // the manager actually holds is the one removed.
                                DownloadManager manager = DownloadManager
                                        .getInstance();
                                String fileid = downloadtheme.getCateid();
                                if ((fileid != null) && (fileid.length() != 0)) {
                                    DownloadUnit aUnit = manager
                                            .getUnitByFileId(fileid);
                                    if (aUnit != null) {
                                        manager.removeUnit(aUnit);
                                        manager.removeUnitFromDB(aUnit);
                                    }
                                }

                                // Rebuilds the manage list so the deleted row disappears.
                                ActivityMarket_Theme_Manage.refreshAdapter();
                            }
                        })

                .setNegativeButton(R.string.market_btn_feedback_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Looks for the downloaded <name><cateid>.apk in the theme folder.
     */
    public boolean isApkExist() {
        final String downloadUrl = downloadtheme.getLoadItemUrl();
        File file;
        String fileName;
        fileName = downloadtheme.getName() + downloadtheme.getCateid() + ".apk";
        boolean b = false;

        if ((fileName != null) && (fileName.length() != 0)) {
            file = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + fileName);
            b = file.exists();
        }

        return b;

    }

    /**
     * Acts only in two states: DownloadNotInstall waits for an added or replaced package, and
     * Installed waits for a removed package. Broadcasts in any other state are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // install set this wait up. getIsInstall decides whether the added package is this theme
        // and unregisters on a match, so the receiver stays registered until the right package
        // arrives.
        if (unitStatus == UnitStatusEnum.DownloadNotInstall) {
            if ((Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
                    || (Intent.ACTION_PACKAGE_REPLACED.equals(intent
                    .getAction()))) {
                try {
                    getIsInstall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (unitStatus == UnitStatusEnum.Installed) {
            if ((Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))) {
                // Assumes the theme is gone, then lets getIsInstall put it back to Installed if
                // its package is still on the device.
                unitStatus = UnitStatusEnum.Planned;
                getIsInstall();
                // Stored after the check, so the database holds whichever status survived
                // getIsInstall.
                updateUnitStatusToDB();

                // The uninstall callback fires only when the package really vanished.
                if (unitStatus == UnitStatusEnum.Planned) {
                    if (installStatusCB != null) {
                        installStatusCB.uninstall();

                    }
                }

                // getIsInstall may already have unregistered this receiver on a match.
                // Unregistering twice throws IllegalArgumentException, which the catch absorbs.
                try {
                    Settings.mContext.unregisterReceiver(DownloadUnit.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs getListItem to have run first, since it reuses mLayout and mLayoutInflater from that
     * call.
     */
    public void refreshListItem() {
        createListItemViewByStatus();
    }

    /**
     * Reports the user action for this theme on a background thread, so the network call never
     * blocks the caller. install sends 1 and uninstall sends 2.
     */
    private void upLoadUserAtion(final int action) {
        final String fileId = downloadtheme.getCateid();

        if ((fileId != null) && (fileId.length() != 0)) {
            final String fileIdCopy = fileId;
            new Thread() {
                public void run() {
                    int id;
                    try {
                        // A cateid that is not numeric throws here, and the report is dropped
                        // through the catch.
                        id = Integer.valueOf(fileIdCopy);
                        Http http = new Http();
                        int responseCode = http.userActionFeedback(id, action);
                        if (responseCode == 4865) {
                            Log.e("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd :" + action);
                        } else {
                            Log.e("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd :" + action);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

    }

    /**
     * Replaces the row's contents with a fresh downloadlistitem view. It fills in the name, the
     * stored progress, the percent text and the writer, wires the pause button, and applies the
     * status-specific look. The view fields it assigns are the ones the handler and listener
     * update later.
     */
    private void createListItemViewByStatus() {
        // Clearing first keeps a refresh from stacking a second child into the container.
        mLayout.removeAllViews();
        final View tmp =
                mLayoutInflater.inflate(R.layout.downloadlistitem, null);
        tmp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));
        softName =
                (TextView) tmp
                        .findViewById(R.id.TextView_download_softname);

        try {
            final String softNameStr = downloadtheme.getName();
            softName.setText(softNameStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar =
                (ProgressBar) tmp
                        .findViewById(R.id.Progressbar_download_v);

        if (progressBar != null) {
            Debug.i("test", "======progressBar=====");
        }

        progresscount =
                (TextView) tmp
                        .findViewById(R.id.TextView_newversion);

        Debug.i("nimei", "==========downloadProgerss>>>>>>>>>>>>>>>"
                + downloadProgerss);
        // Seeds the bar from downloadProgerss, so a rebuilt row does not jump back to zero.
        progressBar.setProgress(downloadProgerss);
        progresscount.setText(downloadProgerss + "%");
        try {

            downloadlistitem_manufacturer =
                    (TextView) tmp
                            .findViewById(R.id.downloadlistitem_manufacturer);

            final String manufacturer = downloadtheme.getWriter();
            downloadlistitem_manufacturer.setText(manufacturer);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pauseButton =
                (ImageButton) tmp
                        .findViewById(R.id.Button_download_pause);
        // The pause button is the single control for the row. Its listener chooses the action from
        // unitStatus at tap time.
        pauseButton.setOnClickListener(btn_pause_onListener);

        // Must run after the views above are found, since it changes their icons, visibility and
        // text.
        setListViewItemByStatus();
        mLayout.addView(tmp);

    }

    /**
     * Sets the button icon, progress bar and writer line for the current status. The pause icon
     * appears only while Downloading or DownloadNotInstall, and the resume icon in every other
     * state. Throws if unitStatus is still null.
     */
    public void setListViewItemByStatus() {
        switch (unitStatus) {
            case Update:
                Debug.i("detail", "<<<<<<<<<<Update>>>>>>>>");

                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_resume));

                progressBar.setVisibility(View.GONE);

                final String manufacturer = downloadtheme.getWriter();
                if (manufacturer != null) {
                    downloadlistitem_manufacturer.setText(manufacturer);

                }

                downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

                break;
            case Planned:
                Debug.i("detail", "<<<<<<<<<<Planned>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_resume));

                progressBar.setVisibility(View.GONE);
                final String manufacturer2 = downloadtheme.getWriter();
                if (manufacturer2 != null) {
                    downloadlistitem_manufacturer.setText(manufacturer2);

                }

                downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

                break;

            case Err:
                Debug.i("detail", "<<<<<<<<<<Err>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_resume));
                progressBar.setProgress(downloadProgerss);
                progressBar.setVisibility(View.VISIBLE);
                downloadlistitem_manufacturer.setText(Settings.mContext
                        .getResources()
                        .getString(R.string.downloadlist_downloadfail));

                downloadlistitem_manufacturer.setVisibility(View.GONE);

                break;
            case Pause:
                Debug.i("pause", "<<<<<<<<<<Pause>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_resume));
                progressBar.setProgress(downloadProgerss);
                progressBar.setVisibility(View.VISIBLE);
                downloadlistitem_manufacturer.setVisibility(View.GONE);
                break;
            case Downloading:
                Debug.i("detail", "<<<<<<<<<<Downloading>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_pause));
                progressBar.setVisibility(View.VISIBLE);
                downloadlistitem_manufacturer.setVisibility(View.GONE);

                break;
            case DownloadNotInstall:
                Debug.i("detail", "<<<<<<<<<<DownloadNotInstall>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_pause));

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                final String manufacturer3 = downloadtheme.getWriter();
                if (manufacturer3 != null) {
                    downloadlistitem_manufacturer.setText(manufacturer3);

                }

                downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

                break;
            case Installed:
                Debug.i("detail", "<<<<<<<<<<Installed>>>>>>>>");
                pauseButton.setImageDrawable(Settings.mContext.getResources()
                        .getDrawable(R.drawable.market_manage_resume));

                progressBar.setVisibility(View.GONE);
                final String manufacturer23 = downloadtheme.getWriter();
                if (manufacturer23 != null) {
                    downloadlistitem_manufacturer.setText(manufacturer23);

                }

                downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * Inflates the outer container, keeps the inflater and container for later refreshes, builds
     * the inner row, and tags the view with the list position as its id.
     */
    public View getListItem(Context aContext, int position) {
        mLayoutInflater =
                (LayoutInflater) aContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItem =
                mLayoutInflater.inflate(R.layout.downloadvlistcontainer, null);

        mLayout =
                (LinearLayout) listItem
                        .findViewById(R.id.downloadvlist_container);
        createListItemViewByStatus();

        listItem.setId(position);
        listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));

        return listItem;

    }

    public JalmeLioItemInfo getDownloadtheme() {
        return downloadtheme;
    }

    /**
     * Stores the reference as given, unlike the constructor, which clones.
     */
    public void setDownloadTheme(JalmeLioItemInfo downloadtheme) {
        this.downloadtheme = downloadtheme;
    }

    /**
     * Shared by start and resume. The flag picks between inserting a new database row and updating
     * the existing one.
     */
    private void startThread(boolean addNewToDB) {


        // Set before the database write, so both addToDB and updateUnitStatusToDB store value 0.
        unitStatus = UnitStatusEnum.Downloading;

        if (addNewToDB) {
            Debug.i("jalmelio", "================>>>>>>>>>>>jjj");
            addToDB();
        } else {

            updateUnitStatusToDB();
        }


        final String urlStr = downloadtheme.getLoadItemUrl();
        if (urlStr != null) {
            Debug.i("DownloadUnit", ">>>>>>>>>>>>>>>>>>>>>00000" + urlStr);
        }

        // The thread gets <savePath><name><cateid> with no extension, the same base name that the
        // .tmp and .apk helpers build.
        final String fileLoclpath =
                savePath + downloadtheme.getName() + downloadtheme.getCateid();
        // The item URL passes through Jalmelio_Param.setReplace before use, so the thread
        // downloads the rewritten address.
        final String loadurl = Jalmelio_Param.setReplace(urlStr);
        downloadThread =
                new DownloadThread(loadurl, this, fileLoclpath, myMessageHandler,
                        downloadtheme);

        final String fileId = downloadtheme.getCateid();
        // The thread is named after the cateid when there is one.
        if ((fileId != null) && (fileId.length() != 0)) {
            downloadThread.setName(fileId);
        }

        downloadThread.start();

    }

    /**
     * Only a live thread is asked to close. A finished or never-started thread is left alone.
     */
    public void stopDownload() {

        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.closeDownLoad();
        }

    }

    /**
     * Called by the download thread, so it never touches views directly. It computes a percentage
     * and posts it as a 1280 message for the handler to apply. On finish it only sets the bar to
     * 100 if a row exists.
     */
    public void setCallBack(long countInBit, long allSize, boolean isFinish,
                            JalmeLioItemInfo moxiuiteminfo) {

        final String threadName = Thread.currentThread().getName();
        final String size = downloadtheme.getSize();
        // Without a size, as the constructor allows, the length the server tells stands in.
        final long current_size = (size != null && size.length() != 0) ? Long.valueOf(size).longValue() : allSize;

        if (isFinish) {
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
        } else {
            // The file length is read only when a row or a registered callback would show the
            // result.
            if ((progressBar != null) || (progressCB != null)) {
                final long hasDownload = getDownloadTmpFileSize();
                // The progress is the .tmp file length on disk against the theme's size, so a
                // resumed download goes on from where it stopped.
                int pro = (int) (100 * hasDownload / current_size);

                if (pro > 100) {
                    pro = 100;
                }

                Debug.i("test", ">>>>>>>>>>>>progressBar>>>>>>>>>=================" + hasDownload + "===pro===" + pro);

                // Throttles messages to multiples of 5 plus every value below 5. Example: with
                // size 1000000, a .tmp of 437000 gives 43 and nothing is posted, while 450000
                // gives 45 and is posted.
                if (((pro) % 5 == 0) || ((pro) < 5)) {
                    final Bundle aBundle = new Bundle();
                    aBundle.putInt("DOWNLOAD", pro);
                    // Throws if the item's cateid is not numeric, and that exception propagates
                    // back into the calling thread.
                    aBundle.putInt("themeId", Integer.valueOf(moxiuiteminfo
                            .getCateid()));
                    final Message message = new Message();
                    // progress update
                    message.what = 1280;
                    message.setData(aBundle);
                    myMessageHandler.sendMessage(message);
                    // Yields after posting so the handler's thread gets a chance to run between
                    // bursts of callbacks.
                    Thread.yield();

                }

            }
        }

    }

    public UnitStatusEnum getUnitState() {
        return unitStatus;
    }

    public void setUnitStatus(UnitStatusEnum unitStatus) {
        this.unitStatus = unitStatus;
    }

    /**
     * Used when restoring from the database, where the status is stored as its int value.
     */
    public void setUnitStatus(int unitStatus) {
        this.unitStatus = UnitStatusEnum.getEnumByValue(unitStatus);
    }

    /**
     * Throws NumberFormatException for a null or non-numeric string.
     */
    public void setUnitStatus(String unitStatus) {
        this.unitStatus =
                UnitStatusEnum.getEnumByValue(Integer.parseInt(unitStatus));
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this unit. Every
     * status change and view update made from these messages happens on that thread.
     */
    private Handler myMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // download failed
                case 272:
                    // The status is set before the callback runs, so the callback sees Err.
                    unitStatus = UnitStatusEnum.Err;
                    if (installStatusCB != null) {
                        installStatusCB.httpErr();
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        downloadlistitem_manufacturer
                                .setVisibility(View.VISIBLE);
                        downloadlistitem_manufacturer.setText(Settings.mContext
                                .getResources()
                                .getString(R.string.downloadlist_downloadfail));
                    }

                    break;

                // download finished
                case 273:

                    // Marks the theme as downloaded but not installed, which makes the next button
                    // tap call install.
                    unitStatus = UnitStatusEnum.DownloadNotInstall;
                    if (progressBar != null) {
                        Debug.i("detail", "DOWNLOADTHREAD_DOWNLOAD_DONE>>>>>>>>>>>>>>>");
                        progressBar.setVisibility(View.GONE);
                    }

                    // The analytics event and the toast happen only when a row has been built. The
                    // toast is skipped when a ProgressCallBack is registered, since that screen
                    // already reports completion.
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                        MobclickAgent.onEvent(Settings.mContext,
                                "download_theme_count");

                        if (progressCB == null) {
                            Toast.makeText(
                                    Settings.mContext,
                                    downloadtheme.getName()
                                            + Settings.mContext
                                            .getString(R.string.market_themetab_manage_downloadtingtheme),
                                    Toast.LENGTH_LONG).show();

                        }

                    }

                    if (progressCB != null) {
                        progressCB.setCallBack(100, 0, true, downloadtheme);

                    }

                    Debug.i("test",">>>>>>>>myMessageHandler>>>>>>");

                    // Last step: the finished unit leaves the manager and its table, and the new
                    // .apk is offered in the local theme list.
                    removeFromDBAndRefreshAdapter();

                    break;
                // progress update
                case 1280:
                    final Bundle aBundle = msg.getData();
                    final int progress = aBundle.getInt("DOWNLOAD");
                    final int themeId = aBundle.getInt("themeId");

                    // Kept even without a row, so a later getListItem shows the current value.
                    downloadProgerss = progress;

                    Debug.i("test", "downunit123>>>>>>>>>>>>>>>" + progress);

                    if (progressBar != null) {
                        Debug.i("test", "downunit888>>>>>>>>>>>>>>>" + progress);
                        progresscount.setText(progress + "%");
                        progressBar.setProgress(progress);
                    }

                    // Forwards the same percentage to a registered screen such as a detail page.
                    if (progressCB != null) {
                        Debug.i("test", "downunit999>>>>>>>>>>>>>>>" + progress);
                        progressCB.setCallBack(progress, 0, false, downloadtheme);

                    }

                    break;

            }
        }

    };

    /**
     * Matches installed package names against the item's package name. On a match it
     * marks the unit Installed, deletes the download files, stores the status, notifies and
     * unregisters. Without a match the status is left as it was.
     */
    public void getIsInstall() {
        final List<PackageInfo> packs =
                Settings.mContext.getPackageManager()
                        .getInstalledPackages(0);
        int i = 0;
        String str_packagenamefromnet = null;
        // Scans every installed package. The item's package name is fetched again on each pass,
        // and a null name never matches.
        for (; i < packs.size(); i++) {
            final PackageInfo packinfo = packs.get(i);
            final String str_packagename =
                    packinfo.applicationInfo.packageName;

            try {
                str_packagenamefromnet = downloadtheme.getPackageName();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (str_packagename.equals(str_packagenamefromnet)) {
                unitStatus = UnitStatusEnum.Installed;
                removeDownloadFile();
                updateUnitStatusToDB();

                if (installStatusCB != null) {
                    installStatusCB.installed();

                }

                // Unregistering here ends the wait started by install, so later package broadcasts
                // no longer reach this unit.
                Settings.mContext.unregisterReceiver(DownloadUnit.this);
                return;
            }
        }
    }

    /**
     * Launches the system installer for <name><cateid>.apk in the theme folder.
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from Settings.mContext rather than
     * an Activity.
     */
    private void installApk() {

        // The action is reported before the installer opens, whether or not the user then
        // installs.
        upLoadUserAtion(1);

        final String downloadUrl = downloadtheme.getLoadItemUrl();
        String fileName;

        fileName = downloadtheme.getName() + downloadtheme.getCateid() + ".apk";

        if ((fileName != null) && (fileName.length() != 0)) {

            final File file =
                    new File(Jalmelio_Param.JALMELIO_FOLDER_THEME + fileName);

            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            Settings.mContext.startActivity(intent);

        }
    }

    /**
     * When the package is installed, it registers for package-removed broadcasts and opens the
     * system uninstall screen. onReceive then handles the outcome. Otherwise it shows a toast and
     * sets Planned.
     */
    public void uninstall() {
        try {
            upLoadUserAtion(2);

            final String packageName = downloadtheme.getPackageName();

            // Tool.getIsInstallStatus decides which branch runs, so a theme already removed
            // outside the app never opens the uninstall screen.
            if (Tool.getIsInstallStatus(packageName)) {
                mFilter01 = new IntentFilter("DOWNLOAD_INTENTFILTER");
                mFilter01.addAction(Intent.ACTION_PACKAGE_REMOVED);
                mFilter01.addDataScheme("package");
                Settings.mContext.registerReceiver(this, mFilter01);
                // ACTION_DELETE takes a "package:<name>" URI that names the package to remove.
                final Uri uri = Uri.fromParts("package", packageName, null);
                final Intent intent1 = new Intent(Intent.ACTION_DELETE, uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Settings.mContext.startActivity(intent1);
            } else {
                Settings.toast(Settings.mContext
                        .getString(R.string.download_isuninstall));
                unitStatus = UnitStatusEnum.Planned;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks Installed and DownloadNotInstall units against the device. If the package is gone,
     * a surviving .apk gives DownloadNotInstall and a missing one gives Planned. Example: an
     * Installed theme removed elsewhere, with its .apk already deleted by getIsInstall, becomes
     * Planned. The row is redrawn in every case.
     */
    public void updataStatus() {
        if ((unitStatus == UnitStatusEnum.Installed)
                || (unitStatus == UnitStatusEnum.DownloadNotInstall)) {
            final String packageName = downloadtheme.getPackageName();

            if (!Tool.getIsInstallStatus(packageName)) {
                if (!isApkExist()) {
                    unitStatus = UnitStatusEnum.Planned;
                } else {
                    unitStatus = UnitStatusEnum.DownloadNotInstall;
                }

                setListViewItemByStatus();

            }
        }

        setListViewItemByStatus();
    }

    /**
     * Deletes the final .apk and its .tmp. A missing file is simply not deleted, with no
     * exception.
     */
    public void removeDownloadFile() {

        try {
            final String fileNamePath =
                    Jalmelio_Param.JALMELIO_FOLDER_THEME + downloadtheme.getName()
                            + downloadtheme.getCateid();
            final String tmpFileNamePath =
                    fileNamePath
                            + ".tmp";
            // File.delete just returns false when the file is absent, so a partial or
            // never-finished download is handled the same way.
            File file = new File(fileNamePath + ".apk");
            file.delete();
            file = null;

            file = new File(tmpFileNamePath);
            file.delete();
            file = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the in-memory entry. The database row is left in place.
     */
    public void removeFromDownloadManager() {
        final DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.removeUnit(this);
    }

    /**
     * Writes just the cateid and status of this unit. The result of updateUnitStatus is logged,
     * and the method returns 0 regardless.
     */
    public int updateUnitStatusToDB() {

        final ThemeUnitRecord unit = new ThemeUnitRecord();

        String cateId = downloadtheme.getCateid();
        if (cateId != null) {
            unit.cateid = cateId;
        }

        Integer statusValue;
        statusValue = unitStatus.value;
        if (statusValue != null) {
            unit.unitStatus = statusValue.toString();
        }

        final ThemeDBHelper themeDbHelper =
                new ThemeDBHelper(Settings.mContext);
        final long result = themeDbHelper.updateUnitStatus(unit);
        Debug.i("test", ">>>>>>>>.updateUnitStatus..<<<<<<<<<<<<<" + result);
        return 0;
    }

    /**
     * Copies every field of the cloned item into a new record, so the unit can be rebuilt from the
     * table. Called only from startThread(true), when the status is Downloading.
     */
    public int addToDB() {

        final ThemeUnitRecord unit = new ThemeUnitRecord();

        unit.cateid = downloadtheme.getCateid();
        unit.name = downloadtheme.getName();
        unit.tag = downloadtheme.getTag();
        unit.description = downloadtheme.getDescription();
        unit.packageName = downloadtheme.getPackageName();
        unit.size = downloadtheme.getSize();
        unit.rate = downloadtheme.getRate();
        unit.down = downloadtheme.getDown();
        unit.dynamic = downloadtheme.getDynamic();
        unit.thumbUrl = downloadtheme.getThumbUrl();
        unit.spicMainUrl = downloadtheme.getSpicMainUrl();
        unit.bpicSecondUrl = downloadtheme.getBpicSecondUrl();
        unit.loadItemUrl = downloadtheme.getLoadItemUrl();
        unit.writer = downloadtheme.getWriter();
        unit.positon = downloadtheme.getPositon();
        // Stored as the enum's int in text form, for example "0" for Downloading.
        unit.unitStatus = Integer.valueOf(unitStatus.value).toString();

        Debug.i("downloading", "<<<<<<<<<<<<downloadtheme"
                + downloadtheme.getCateid() + "&&" + unit.name + "&&"
                + unit.writer);

        final ThemeDBHelper themeDbHelper = new ThemeDBHelper(
                Settings.mContext);
        final long count = themeDbHelper.saveUnitRecord(unit);
        Debug.i("test", "addToDB============>>>" + count);
        return 0;
    }

    /**
     * Deletes the row keyed by this theme's cateid. The result is not checked, and the method
     * returns 0.
     */
    public long removeFromDB() {
        String themeId = downloadtheme.getCateid();

        final ThemeDBHelper themeDbHelper = new ThemeDBHelper(
                Settings.mContext);
        themeDbHelper.DelLocalTheme(themeId);
        return 0;
    }

    /**
     * Runs when the download finishes. It drops the unit from DownloadManager and its table, then
     * tries to read the new .apk as a local theme and adds it to the main theme list.
     */
    public long removeFromDBAndRefreshAdapter() {

        final DownloadManager manager = DownloadManager.getInstance();
        final String fileid = downloadtheme.getCateid();

        if ((fileid != null) && (fileid.length() != 0)) {
            final DownloadUnit aUnit = manager.getUnitByFileId(fileid);
            if (aUnit != null) {
                manager.removeUnit(aUnit);
                manager.removeUnitFromDB(aUnit);
            }
        }

        // Rebuilds the same <name><cateid>.apk path that isApkExist and installApk use.
        final String resIds =
                Jalmelio_Param.JALMELIO_FOLDER_THEME + downloadtheme.getName()
                        + downloadtheme.getCateid() + ".apk";
        Debug.i("xiaogan", ">>>>>>>>>resIds>>>>>>>>>>>>" + resIds);

        final File themefile = new File(resIds);

        // The path is recorded in filespath even when the theme cannot be read back below.
        ActivityMarket_main.filespath.add(resIds);

        LocalThemeItem localthemeitem = ActivityMarket_Theme_Util.getLocalThemeByFilePath(Settings.mContext, themefile.getAbsolutePath());

        if (localthemeitem != null) {
            Debug.i("beijing",
                    "===detail===="
                            + localthemeitem.getThemeName()
                            + localthemeitem.getThemePackageName());
            // List.add at index 1 needs at least one entry already in the list, so the new theme
            // lands second.
            ActivityMarket_main.mainlocalthemeitemList.add(1, localthemeitem);
            ActivityMarket_Theme_Manage.refreshAdapter();

        }


        return 0;
    }

    /**
     * Throws NullPointerException when this unit's own cateid is null. A null argument simply
     * returns false.
     */
    public boolean checkByFileId(String aFileId) {
        String fileId = downloadtheme.getCateid();

        return fileId.equals(aFileId);
    }

    /**
     * Only one install listener is held, and a new registration replaces the old one.
     */
    public void registerInstallStatus(InstallStatusCallBack installCB) {
        installStatusCB = installCB;
    }

    public void unRegisterInstallStatus() {
        installStatusCB = null;
    }

    /**
     * Only one progress listener is held. The handler forwards percentages and the finish signal
     * to it.
     */
    public void registerProgress(ProgressCallBack progressCB) {
        this.progressCB = progressCB;
    }

    public void unRegisterProgress() {
        progressCB = null;
    }

    /**
     * Chooses the action from the status at tap time. Update and Planned start afresh, Err and
     * Pause resume, Downloading pauses, DownloadNotInstall installs, and Installed uninstalls.
     */
    private View.OnClickListener btn_pause_onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (unitStatus) {

                case Update:
                case Planned:
                    pauseButton.setImageDrawable(Settings.mContext
                            .getResources().getDrawable(
                                    R.drawable.market_manage_pause));
                    // Resets the bar to 0 because start deletes any earlier partial file.
                    progressBar.setProgress(0);
                    downloadlistitem_manufacturer
                            .setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    start();
                    break;
                // With no network it only warns, then falls through to the Pause case and tries to
                // resume anyway.
                case Err:
                    final boolean conStatus = Settings.getNetworkConnectionStatus(Settings.mContext);
                    if (!conStatus) {
                        Settings.toast(Settings.mContext.getString(R.string.market_themeapply_manage_pause_setnet));
                    }

                case Pause:
                    // At most 4 concurrent downloads are allowed. Example: with 5 running the tap
                    // only shows a toast, while with 4 the download resumes.
                    if (ActivityMarket_Theme_Detail.getCurrentDownloadingCount() > 4) {
                        Settings.toast(Settings.mContext.getString(R.string.theme_download_cannotmore_four));
                    } else {

                    downloadlistitem_manufacturer
                            .setVisibility(View.GONE);
                    pauseButton.setImageDrawable(Settings.mContext
                            .getResources().getDrawable(
                                    R.drawable.market_manage_pause));

                    resume();
                    }

                    break;
                case Downloading:
                    pauseButton.setImageDrawable(Settings.mContext
                            .getResources().getDrawable(
                                    R.drawable.market_manage_resume));
                    DownloadManager.getInstance();
                    final String fileid = downloadtheme.getCateid();
                    // Notifications are keyed by the cateid as an Integer. The one for this theme
                    // is cancelled and removed from both pools before pausing.
                    if (ActivityMarket_Theme_Detail.notificationCachePool
                            .containsKey(Integer.valueOf(fileid))) {
                        ActivityMarket_Theme_Detail.nm.cancel(Integer.valueOf(fileid).intValue());
                        ActivityMarket_Theme_Detail.notificationCachePool
                                .remove(Integer.valueOf(fileid));
                        ActivityMarket_Theme_Detail.notificationIntentPool
                                .remove(Integer.valueOf(fileid));

                    }
                    pause();
                    break;
                // DownloadNotInstall goes to install, which falls back to Planned when the .apk
                // has disappeared.
                case DownloadNotInstall:
                    install();
                    break;
                case Installed:
                    uninstall();
                    break;
            }

        }

    };
    /**
     * Clears only this theme's notification and its two pool entries. Files, status and database
     * are left unchanged.
     */
    private View.OnClickListener btn_delete_onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String fileid = downloadtheme.getCateid();
            if (ActivityMarket_Theme_Detail.notificationCachePool
                    .containsKey(Integer.valueOf(fileid))) {
                ActivityMarket_Theme_Detail.nm.cancel(Integer.valueOf(fileid).intValue());
                ActivityMarket_Theme_Detail.notificationCachePool
                        .remove(Integer.valueOf(fileid));
                ActivityMarket_Theme_Detail.notificationIntentPool
                        .remove(Integer.valueOf(fileid));

            }

        }

    };

}
