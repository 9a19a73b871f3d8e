/*
 * Checks the theme manage tab against theme packages on the emulated SD card and one package
 * registered as installed in the shadow package manager. The @Before setup writes Lake and Snow
 * into the theme folder with different modification times, registers Ink, then builds the main
 * activity. Every test reaches the tab through openManage and reads its theme grid through grid
 * and names. Anything a test expects to see on the manage tab is put in place before openManage
 * runs.
 */
package com.jalmelio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail_Local;
import com.jalmelio.market.activity.ActivityMarket_fullScreenPreView;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.activity.Activity_Apk_Path;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.LocalThemeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalThemesTest {
    /**
     * Folder from Jalmelio_Param.JALMELIO_FOLDER_THEME; packages written here are the ones the
     * manage grid and the detail screens are expected to list.
     */
    private static final File THEMES = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME);
    private ActivityMarket_main main;

    /**
     * Copies a stub package from target/stubs/themes to the given file and returns that file so
     * setLastModified can be chained. Parent folders are created first because Files.copy fails
     * when the target directory is missing. REPLACE_EXISTING lets setup run again over files left
     * by an earlier test.
     */
    private static File copy(String pkg, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(new File("target/stubs/themes/" + pkg + ".apk").toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    @Before
    public void themesOnTheCard() throws Exception {
        StandInServer.start();
        Host.sdCard();
        // Snow gets the larger modification time, so newest-first ordering puts Snow before Lake:
        // Default theme, Classic, Snow, Lake, Ink.
        copy("aimoxiu.theme.lake", new File(THEMES, "Lake112.apk")).setLastModified(1000000000000L);
        copy("aimoxiu.theme.snow", new File(THEMES, "Snow113.apk")).setLastModified(1100000000000L);
        // Ink is never copied into the folder. It is only registered as installed, with
        // applicationInfo read from the stub archive and both source paths pointing at that
        // archive, so the installed entry refers to a real file. nonLocalizedLabel supplies the
        // name "Ink" that the grid shows.
        PackageInfo ink = new PackageInfo();
        ink.packageName = "aimoxiu.theme.ink";
        ink.applicationInfo = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(new File("target/stubs/themes/aimoxiu.theme.ink.apk").getAbsolutePath(), 0).applicationInfo;
        ink.applicationInfo.sourceDir = new File("target/stubs/themes/aimoxiu.theme.ink.apk").getAbsolutePath();
        ink.applicationInfo.publicSourceDir = ink.applicationInfo.sourceDir;
        ink.applicationInfo.nonLocalizedLabel = "Ink";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ink);
        // setup() runs create, start and resume, and it runs only after the card files and the
        // installed package exist.
        main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        Host.idle(2);
    }

    /**
     * Clicks the manage radio button, then takes the activity hosted in that tab through Host.tab
     * and calls Host.idle(1) before returning it.
     */
    private Activity openManage() throws Exception {
        ((RadioButton) main.findViewById(R.id.radio_themetab_manage)).performClick();
        Activity manage = Host.tab(main);
        Host.idle(1);
        return manage;
    }

    /**
     * The theme grid sits in the child view for group 1, child 0 of the expandable list. That view
     * is requested from the adapter directly, so the group does not have to be expanded on screen.
     */
    private static GridView grid(Activity manage) {
        ExpandableListView groups = (ExpandableListView) manage.findViewById(R.id.themetab_manage_theme_expandablelistview);
        return (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.managetheme_shop_theme_gridview);
    }

    /**
     * Appends each item's theme name followed by a comma, which is why the expected strings end in
     * ','. An empty grid gives "". Every item must be a LocalThemeItem, or the cast throws
     * ClassCastException.
     */
    private static String names(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            b.append(((LocalThemeItem) grid.getAdapter().getItem(i)).getThemeName()).append(',');
        }
        return b.toString();
    }

    @Test
    public void manageGridShowsTheBuiltInThemeThenPackagesNewestFirstThenInstalledOnes() throws Exception {
        Activity manage = openManage();
        assertEquals("Default theme,Classic,Snow,Lake,Ink,", names(grid(manage)));
        // Besides the adapter contents, the grid in the activity's own layout must have laid out
        // five child views, one per entry.
        GridView shown = (GridView) manage.findViewById(R.id.managetheme_shop_theme_gridview);
        assertEquals(5, shown.getChildCount());
    }

    @Test
    public void localDetailShowsThePackagePreviewsAndStepsThroughTheList() throws Exception {
        GridView grid = grid(openManage());
        // In the order Default theme, Classic, Snow, Lake, Ink, position 3 is Lake.
        grid.performItemClick(null, 3, 3);
        ActivityMarket_Theme_Detail_Local detail = Host.next((Activity) grid.getContext());
        assertEquals("Lake", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
        assertEquals(2, ((Gallery) detail.findViewById(R.id.theme_gallery)).getAdapter().getCount());

        // Next from Lake moves to Ink, the last entry, and a toast reports that it is the last
        // theme.
        detail.findViewById(R.id.theme_next_goin).performClick();
        assertEquals("Ink", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
        assertEquals(main.getString(R.string.theme_shop_the_lasttheme), ShadowToast.getTextOfLatestToast());
        // Four steps back from Ink at position 4 reach position 0, the built-in theme, whose title
        // comes from a string resource; it too offers two previews.
        for (int i = 0; i < 4; i++) {
            detail.findViewById(R.id.theme_pre_goin).performClick();
        }
        assertEquals(main.getString(R.string.shop_default_theme_name), ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
        assertEquals(2, ((Gallery) detail.findViewById(R.id.theme_gallery)).getAdapter().getCount());
        // One more step back from position 0 stays there and raises the first-theme toast instead.
        detail.findViewById(R.id.theme_pre_goin).performClick();
        assertEquals(main.getString(R.string.theme_shop_the_firsttheme), ShadowToast.getTextOfLatestToast());

        Gallery previews = (Gallery) detail.findViewById(R.id.theme_gallery);
        // Tapping a preview starts the full-screen preview. The captured intent is used to build
        // that activity, which then holds the same two images.
        previews.performItemClick(previews.getChildAt(0), 0, 0);
        Intent full = Shadows.shadowOf(detail).getNextStartedActivity();
        ActivityMarket_fullScreenPreView preview = Robolectric.buildActivity(ActivityMarket_fullScreenPreView.class, full).setup().get();
        assertEquals(2, ((Gallery) preview.findViewById(R.id.theme_gallery_fullSCREEN)).getAdapter().getCount());
        detail.findViewById(R.id.theme_back_togrid).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anOnlineThemeAlreadyDownloadedShowsThePreviewsOfItsPackage() throws Exception {
        // Desert is copied in after setup. Host.newestDetail(main, 0) then opens the first entry
        // of the newest list, and that detail shows the two previews from this package along with
        // an apply control.
        copy("aimoxiu.theme.desert", new File(THEMES, "Desert114.apk"));
        ActivityMarket_Theme_Detail detail = Host.newestDetail(main, 0);
        assertTrue(detail.findViewById(R.id.market_online_theme_apply) != null);
        Gallery previews = (Gallery) detail.findViewById(R.id.theme_gallery);
        assertEquals(2, previews.getAdapter().getCount());
        // getView with a null convertView must return a view, proving the first preview can be
        // built from the package.
        assertTrue(previews.getAdapter().getView(0, null, previews) != null);
    }

    @Test
    public void importCopiesAThemePackageFromTheCardAndRefusesOthers() throws Exception {
        // Two candidates go on the card root: a real theme stub, and the build's packaged
        // resources copied under an .apk name, which is not a theme package.
        copy("aimoxiu.theme.rose", new File(Environment.getExternalStorageDirectory(), "Rose.apk"));
        Files.copy(new File("target/resources.ap_").toPath(),
                new File(Environment.getExternalStorageDirectory(), "Other.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity manage = openManage();
        // Menu item 1 starts the file browser for a result. The captured request intent is then
        // used to build the browser activity directly.
        Shadows.shadowOf(manage).clickMenuItem(1);
        Intent request = Shadows.shadowOf(manage).getNextStartedActivityForResult().intent;
        Activity_Apk_Path browser = Robolectric.buildActivity(Activity_Apk_Path.class, request).setup().get();
        ListView files = (ListView) browser.findViewById(R.id.listView);

        // Pressing the parent-directory button here is expected to produce only the
        // shop_import_apk_button_dip toast.
        browser.findViewById(R.id.parentDirectory).performClick();
        assertEquals(main.getString(R.string.shop_import_apk_button_dip), ShadowToast.getTextOfLatestToast());
        // Rows are found by their txtItem text, so the order in which the browser lists files does
        // not matter. The non-theme file is refused with the not_conformity toast.
        files.performItemClick(row(files, "Other.apk"), position(files, "Other.apk"), 0);
        assertEquals(main.getString(R.string.theme_import_not_conformity), ShadowToast.getTextOfLatestToast());
        files.performItemClick(row(files, "Rose.apk"), position(files, "Rose.apk"), 0);
        assertEquals(main.getString(R.string.theme_import_success), ShadowToast.getTextOfLatestToast());
        // A successful import sets result code 5 and leaves a copy in the theme folder under the
        // same file name.
        assertEquals(5, Shadows.shadowOf(browser).getResultCode());
        assertTrue(new File(THEMES, "Rose.apk").isFile());

        // The result has to be handed back to the manage activity by hand, because the two
        // activities were built separately. Only after that does Rose appear in the grid.
        Shadows.shadowOf(manage).receiveResult(request, 5, Shadows.shadowOf(browser).getResultIntent());
        assertTrue(names(grid(manage)).contains("Rose,"));
    }

    /**
     * Linear search: renders each row with a fresh view and compares its txtItem text. Throws
     * AssertionError naming the file when no row matches, which fails the test.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtItem)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Builds a detached view of the named row to pass to performItemClick; it is not the child
     * shown inside the list.
     */
    private static android.view.View row(ListView list, String name) {
        return list.getAdapter().getView(position(list, name), null, list);
    }
}
