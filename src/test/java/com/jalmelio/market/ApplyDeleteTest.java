/*
 * Checks applying and deleting themes from the market screens, with a Lake theme package copied
 * onto the emulated SD card before each test. Each test reaches a theme's detail screen the way a
 * user does, through the manage tab or the ranking tab via Host. It acts on the detail's buttons,
 * then checks the launcher settings file, the theme folder, toasts, dialogs and the activities the
 * detail asks to start. Applying ends the app's process, which Host.idleUntilExit catches instead
 * of letting the JVM stop.
 */
package com.jalmelio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail_Local;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.LocalThemeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyDeleteTest {
    /**
     * The theme folder on the card, the same path the app reads; Host.sdCard empties it before
     * each test.
     */
    private static final File THEMES = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
    private ActivityMarket_main main;

    @Before
    public void themesOnTheCard() throws Exception {
        StandInServer.start();
        Host.sdCard();
        Files.copy(new File("target/stubs/themes/aimoxiu.theme.lake.apk").toPath(), new File(THEMES, "Lake112.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // A fixed modification time keeps the file's date the same on every run.
        new File(THEMES, "Lake112.apk").setLastModified(1000000000000L);
        // Built only after the package is on the card, so the main screen's theme list already
        // holds Lake.
        main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        Host.idle(2);
    }

    /**
     * Opens the local detail of the theme at the given grid position in the manage tab; in these
     * tests position 0 is the built-in theme and 2 is Lake. The grid comes from the child view the
     * adapter builds for group 1, not from the laid-out list. The item click makes the manage
     * activity request the detail, which Host.next then starts.
     */
    private ActivityMarket_Theme_Detail_Local openLocal(int position) throws Exception {
        ((RadioButton) main.findViewById(R.id.radio_themetab_manage)).performClick();
        Activity manage = Host.tab(main);
        Host.idle(1);
        ExpandableListView groups = (ExpandableListView) manage.findViewById(R.id.themetab_manage_theme_expandablelistview);
        GridView grid = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.managetheme_shop_theme_gridview);
        grid.performItemClick(null, position, position);
        return Host.next(manage);
    }

    private SharedPreferences launcherSettings() {
        // The preferences file the apply step writes the theme choice into; tests read it and also
        // write it directly.
        return main.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
    }

    private static int pixel(android.graphics.drawable.Drawable d) {
        // Samples one pixel near the corner; the cast throws ClassCastException unless the
        // background is a BitmapDrawable.
        return ((BitmapDrawable) d).getBitmap().getPixel(2, 2);
    }

    @Test
    public void applyFromTheLocalDetailThenTheLauncherWearsTheTheme() throws Exception {
        ActivityMarket_Theme_Detail_Local lake = openLocal(2);
        assertEquals("Lake", ((TextView) lake.findViewById(R.id.theme_title)).getText().toString());
        lake.findViewById(R.id.theme_apply).performClick();
        // The loading panel shows at once, before any idling lets the apply work run.
        assertEquals(View.VISIBLE, lake.findViewById(R.id.loading_layout).getVisibility());
        // True only when the app called System.exit within five seconds; the settings checked
        // below must already be written by then.
        assertTrue(Host.idleUntilExit(5));
        assertEquals("aimoxiu.theme.lake", launcherSettings().getString("theme_package", null));
        assertEquals(new File(THEMES, "Lake112.apk").getAbsolutePath(), launcherSettings().getString("current_theme_path", null));
        assertTrue(launcherSettings().getBoolean("current_theme_apply", false));
        assertEquals("Lake" + main.getString(R.string.market_applying_success_dip), ShadowToast.getTextOfLatestToast());
        assertNotNull(Shadows.shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        ContentValues folder = new ContentValues();
        folder.put("title", "Tools");
        folder.put("itemType", 2);
        folder.put("container", -100);
        folder.put("screen", 0);
        // A folder on the first screen gives the restarted launcher an icon title whose color the
        // theme sets.
        main.getContentResolver().insert(Uri.parse("content://com.android.aimoxiu.settings/favorites"), folder);
        // The Lake detail asked for the launcher before exiting; next starts it so the theme's
        // background and text colors can be read.
        Launcher home = Host.next(lake);
        assertEquals(0xFF00796B, pixel(home.findViewById(R.id.layout_set_background).getBackground()));
        assertEquals(0xFFFFD54F, ((TextView) home.findViewById(R.id.icon_title)).getCurrentTextColor());
    }

    @Test
    public void applyFromTheOnlineDetailOfADownloadedTheme() throws Exception {
        // With Desert already in the folder, its online detail offers the apply button rather than
        // a download.
        Files.copy(new File("target/stubs/themes/aimoxiu.theme.desert.apk").toPath(), new File(THEMES, "Desert114.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ActivityMarket_Theme_Detail desert = Host.newestDetail(main, 0);
        desert.findViewById(R.id.market_online_theme_apply).performClick();
        assertTrue(Host.idleUntilExit(5));
        assertEquals("aimoxiu.theme.desert", launcherSettings().getString("theme_package", null));
        assertEquals(new File(THEMES, "Desert114.apk").getAbsolutePath(), launcherSettings().getString("current_theme_path", null));
        // Host.next is not called here, so the launcher's intent is still queued on the detail.
        assertEquals(Launcher.class.getName(), Shadows.shadowOf(desert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRefusesTheBuiltInThemeAndClearsTheAppliedFlag() throws Exception {
        ActivityMarket_Theme_Detail_Local builtIn = openLocal(0);
        builtIn.findViewById(R.id.market_theme_delete).performClick();
        // Deleting the built-in theme at position 0 is refused with this toast.
        assertEquals(main.getString(R.string.theme_shop_the_defaulttheme_delete), ShadowToast.getTextOfLatestToast());

        // Marks Lake as the applied theme so the delete below has a flag to clear; commit writes
        // it before the detail opens.
        launcherSettings().edit().putString("theme_package", "aimoxiu.theme.lake").putBoolean("current_theme_apply", true).commit();
        ActivityMarket_Theme_Detail_Local lake = openLocal(2);
        lake.findViewById(R.id.market_theme_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        assertFalse(new File(THEMES, "Lake112.apk").exists());
        assertFalse(launcherSettings().getBoolean("current_theme_apply", true));
        assertTrue(lake.isFinishing());
        // The main screen's static theme list must no longer hold Lake.
        for (LocalThemeItem item : ActivityMarket_main.mainlocalthemeitemList) {
            assertFalse("aimoxiu.theme.lake".equals(item.getThemePackageName()));
        }
    }

    @Test
    public void deletingAnInstalledThemeOffersItsUninstallAndACancelKeepsIt() throws Exception {
        // Reads the package info from the copied archive so the package manager can report Lake as
        // installed.
        android.content.pm.PackageInfo lake = main.getPackageManager()
                .getPackageArchiveInfo(new File(THEMES, "Lake112.apk").getAbsolutePath(), 0);
        lake.applicationInfo.sourceDir = new File("target/stubs/themes/aimoxiu.theme.lake.apk").getAbsolutePath();
        Shadows.shadowOf(main.getPackageManager()).installPackage(lake);
        // The main screen is rebuilt so its theme list is read again after the install.
        main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        Host.idle(2);
        ActivityMarket_Theme_Detail_Local detail = openLocal(2);
        detail.findViewById(R.id.market_theme_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        // With the package installed, confirming the delete starts the system uninstall screen for
        // that package and waits for its result.
        Intent uninstall = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:aimoxiu.theme.lake", uninstall.getDataString());

        // A cancelled uninstall makes the detail start itself again at the same grid position,
        // passed in the extra named positon.
        Shadows.shadowOf(detail).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        Intent again = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityMarket_Theme_Detail_Local.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("positon", -1));
    }
}
