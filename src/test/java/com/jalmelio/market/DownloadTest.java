/*
 * Exercises the theme download path from the market's detail and manage screens against
 * MarketServer, whose per-piece delay, range handling and failure switch each test sets. A
 * download is looked up through the DownloadManager singleton by its file id and followed by
 * polling its state. Partial data sits in a .tmp file in the theme folder, and the finished
 * package goes in the .apk next to it. Tests cover progress and notification, cancel with
 * confirmation, pause and resume from the manage tab and from a restored record, a resume answered
 * with the full file, and a failed download.
 */
package com.jalmelio.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.db.ThemeDBHelper;
import com.jalmelio.market.http.DownloadManager;
import com.jalmelio.market.http.DownloadUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.MarketServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final File THEMES = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
    private ActivityController<ActivityMarket_main> mainController;
    private ActivityMarket_main main;

    @Before
    public void openMarket() throws Exception {
        StandInServer.start();
        Host.sdCard();
        // The controller is kept so a test can deliver a new intent to this same main screen.
        mainController = Robolectric.buildActivity(ActivityMarket_main.class).setup();
        main = mainController.get();
        Host.idle(1);
    }

    @After
    public void fastAgain() {
        MarketServer.pieceDelayMillis.set(0);
        MarketServer.rangeIgnored.set(false);
        StandInServer.failing.set(false);
    }

    /** The newest theme's detail, Desert (resid 114), opened from the ranking tab. */
    private ActivityMarket_Theme_Detail openDesert() throws Exception {
        return Host.newestDetail(main, 0);
    }

    private static DownloadUnit unit() {
        // Null when no download with this id is known, as after a confirmed cancel.
        return DownloadManager.getInstance().getUnitByFileId("114");
    }

    private NotificationManager notifications() {
        return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static byte[] served() throws Exception {
        // The exact package bytes, to compare with what landed on the card.
        return Files.readAllBytes(new File("target/stubs/themes/aimoxiu.theme.desert.apk").toPath());
    }

    private static void waitFor(DownloadUnit.UnitStatusEnum state, DownloadUnit unit) {
        // Polls at most 100 times, each a second of looper time and at least 0.2 s of real sleep.
        // It returns quietly on timeout, so callers assert the state afterwards.
        for (int i = 0; i < 100 && unit.getUnitState() != state; i++) {
            Host.idle(1);
        }
    }

    @Test
    public void downloadShowsProgressAndNotificationThenTheApplyPanel() throws Exception {
        // A short per-piece delay keeps the download running long enough to see the progress bar.
        MarketServer.pieceDelayMillis.set(100);
        ActivityMarket_Theme_Detail detail = openDesert();
        detail.findViewById(R.id.theme_apply).performClick();
        // The notification id 114 matches the theme's file id, and the notification is posted as
        // soon as the click starts the download.
        assertNotNull(Shadows.shadowOf(notifications()).getNotification(114));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_progress).getVisibility());
        DownloadUnit unit = unit();
        waitFor(DownloadUnit.UnitStatusEnum.DownloadNotInstall, unit);
        // One more second lets the finishing work posted to the main thread run before the toast
        // and panel are checked.
        Host.idle(1);
        assertArrayEquals(served(), Files.readAllBytes(new File(THEMES, "Desert114.apk").toPath()));
        assertFalse(new File(THEMES, "Desert114.tmp").exists());
        assertEquals("Desert" + main.getString(R.string.theme_download_success), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(notifications()).getNotification(114));
        assertNotNull(detail.findViewById(R.id.market_online_theme_apply));
        boolean listed = false;
        for (LocalThemeItem item : ActivityMarket_main.mainlocalthemeitemList) {
            listed |= "aimoxiu.theme.desert".equals(item.getThemePackageName());
        }
        assertTrue(listed);
    }

    @Test
    public void theSameButtonCancelsAfterConfirmingAndStartsAgain() throws Exception {
        // A long delay keeps the first download unfinished while it is cancelled.
        MarketServer.pieceDelayMillis.set(500);
        ActivityMarket_Theme_Detail detail = openDesert();
        Button button = (Button) detail.findViewById(R.id.theme_apply);
        button.performClick();
        Host.idle(1);
        assertEquals(main.getString(R.string.shop_theme_cancel_name), button.getText().toString());
        // The second click, on the button now labelled cancel, only asks for confirmation.
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        // Confirming removes the unit from the manager, deletes the partial file and clears the
        // notification.
        assertNull(unit());
        assertFalse(new File(THEMES, "Desert114.tmp").exists());
        assertNull(Shadows.shadowOf(notifications()).getNotification(114));
        assertEquals(main.getString(R.string.shop_theme_download_name), button.getText().toString());

        MarketServer.pieceDelayMillis.set(0);
        button.performClick();
        // unit() is read right after the click, so the new download must already be registered by
        // then.
        waitFor(DownloadUnit.UnitStatusEnum.DownloadNotInstall, unit());
        assertTrue(new File(THEMES, "Desert114.apk").isFile());
    }

    @Test
    public void manageRowsPauseResumeAndTheNotificationOpensManage() throws Exception {
        MarketServer.pieceDelayMillis.set(300);
        ActivityMarket_Theme_Detail detail = openDesert();
        detail.findViewById(R.id.theme_apply).performClick();
        Notification notification = Shadows.shadowOf(notifications()).getNotification(114);
        // The notification's tap intent is delivered to the running main screen, which switches to
        // tab 3; the activity started next is that tab's content.
        Intent tapped = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        mainController.newIntent(tapped);
        assertEquals(3, main.getTabHost().getCurrentTab());

        Activity manage = Host.tab(main);
        Host.idle(1);
        ExpandableListView groups = (ExpandableListView) manage.findViewById(R.id.themetab_manage_theme_expandablelistview);
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        // The row view is built from the adapter, not taken from a laid-out list.
        View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        row.findViewById(R.id.Button_download_pause).performClick();
        DownloadUnit unit = unit();
        assertEquals(DownloadUnit.UnitStatusEnum.Pause, unit.getUnitState());
        // Pausing also updates the stored record, which keeps the status as the string 1.
        assertEquals("1", new ThemeDBHelper(main).getDownloadUnitRecords().get(0).unitStatus);
        Host.idle(1);
        // After a second of idling the partial file has stopped growing; it must hold part, but
        // not all, of the package.
        long stopped = new File(THEMES, "Desert114.tmp").length();
        assertTrue(stopped > 0 && stopped < served().length);

        MarketServer.pieceDelayMillis.set(0);
        row.findViewById(R.id.Button_download_pause).performClick();
        waitFor(DownloadUnit.UnitStatusEnum.DownloadNotInstall, unit);
        // The last request asks for the bytes from the paused length on, so the resume appended to
        // the file rather than starting over.
        assertEquals("bytes=" + stopped + "-", MarketServer.lastRange.get());
        assertArrayEquals(served(), Files.readAllBytes(new File(THEMES, "Desert114.apk").toPath()));

        // Once the package is downloaded but not installed, the same button starts the installer
        // for the .apk file.
        row.findViewById(R.id.Button_download_pause).performClick();
        Intent installer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(new File(THEMES, "Desert114.apk").getAbsolutePath(), installer.getData().getPath());
    }

    @Test
    public void aResumeAnsweredWithTheWholePackageStartsTheFileOverAndAnErrorKeepsNoPackage() throws Exception {
        MarketServer.pieceDelayMillis.set(300);
        ActivityMarket_Theme_Detail detail = openDesert();
        detail.findViewById(R.id.theme_apply).performClick();
        Host.idle(1);
        unit().pause();
        Host.idle(1);
        assertTrue(new File(THEMES, "Desert114.tmp").length() > 0);
        MarketServer.pieceDelayMillis.set(0);
        // The server now answers a range request with the whole package. The file must still equal
        // it byte for byte, so the client has to restart the file rather than append.
        MarketServer.rangeIgnored.set(true);
        unit().resume();
        waitFor(DownloadUnit.UnitStatusEnum.DownloadNotInstall, unit());
        assertArrayEquals(served(), Files.readAllBytes(new File(THEMES, "Desert114.apk").toPath()));

        // Place 1 of the newest grid is Pencil, file id 107.
        ActivityMarket_Theme_Detail pencil = Host.newestDetail(main, 1);
        StandInServer.failing.set(true);
        pencil.findViewById(R.id.theme_apply).performClick();
        DownloadUnit failed = DownloadManager.getInstance().getUnitByFileId("107");
        waitFor(DownloadUnit.UnitStatusEnum.Err, failed);
        assertEquals(DownloadUnit.UnitStatusEnum.Err, failed.getUnitState());
        assertFalse(new File(THEMES, "Pencil107.apk").exists());
    }

    @Test
    public void anUnfinishedDownloadComesBackPausedAfterARestartAndResumes() throws Exception {
        MarketServer.pieceDelayMillis.set(300);
        ActivityMarket_Theme_Detail detail = openDesert();
        detail.findViewById(R.id.theme_apply).performClick();
        Host.idle(1);
        // Stops the transfer without a cancel, so its stored record survives for the restart
        // below.
        unit().stopDownload();
        Host.idle(1);
        long stopped = new File(THEMES, "Desert114.tmp").length();

        // Clearing the private singleton field makes the next getInstance build a new manager, as
        // an app restart would; the new manager reads its downloads back from the database.
        java.lang.reflect.Field instance = DownloadManager.class.getDeclaredField("uniqueDownloadManagerInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadUnit again = unit();
        assertEquals(DownloadUnit.UnitStatusEnum.Pause, again.getUnitState());
        // Progress is recomputed as a whole percent of the package length; e.g. 3000 of 10000
        // bytes gives 30.
        assertEquals((int) (100 * stopped / served().length), again.downloadProgerss);

        MarketServer.pieceDelayMillis.set(0);
        ((RadioButton) main.findViewById(R.id.radio_themetab_manage)).performClick();
        Activity manage = Host.tab(main);
        Host.idle(1);
        ExpandableListView groups = (ExpandableListView) manage.findViewById(R.id.themetab_manage_theme_expandablelistview);
        View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        row.findViewById(R.id.Button_download_pause).performClick();
        waitFor(DownloadUnit.UnitStatusEnum.DownloadNotInstall, again);
        // The restored unit resumes from the length the .tmp file had when it was stopped.
        assertEquals("bytes=" + stopped + "-", MarketServer.lastRange.get());
        assertArrayEquals(served(), Files.readAllBytes(new File(THEMES, "Desert114.apk").toPath()));
    }
}
