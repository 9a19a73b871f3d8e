/*
 * Covers the online screens fed by StandInServer: the newest grid with paging, topic rows,
 * categories, the online detail view, and the failure texts shown when the server fails. Setup
 * stores the "man" user pattern before building the main activity, so the topics screen shows the
 * title for that pattern. New pages arrive through the main looper: after a scroll or a click the
 * tests call Host.idle before checking counts or titles.
 */
package com.jalmelio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_Theme_GridView;
import com.jalmelio.market.activity.ActivityMarket_Theme_ListGridView;
import com.jalmelio.market.activity.ActivityMarket_fullScreenPreView;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.util.ImageAndText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
    private ActivityMarket_main main;

    @Before
    public void openMarket() throws Exception {
        StandInServer.start();
        Host.sdCard();
        Jalmelio_Param.setCurrentUserPattern(org.robolectric.RuntimeEnvironment.getApplication(), "man");
        main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        Host.idle(1);
    }

    /**
     * Clicks a tab's radio button and returns the activity hosted in that tab, typed as the caller
     * expects.
     */
    private <T extends Activity> T openTab(int radio) throws Exception {
        ((RadioButton) main.findViewById(radio)).performClick();
        return Host.tab(main);
    }

    /**
     * Items of the online grids are ImageAndText, and their text is the theme title.
     */
    private static String title(GridView grid, int i) {
        return ((ImageAndText) grid.getAdapter().getItem(i)).getText();
    }

    @Test
    public void rankingShowsNewestThenPagesOnScroll() throws Exception {
        // The first page holds 6 themes, Desert first, and saves Desert's picture into the picture
        // folder. Each scroll to the end loads one more page: 6, then 12, then 14, so the last
        // page has 2. A further scroll shows the paging-failure toast.
        ActivityMarket_Theme_GridView newest = Host.newest(main);
        GridView grid = (GridView) newest.findViewById(R.id.theme_shop_theme_list);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Desert", title(grid, 0));
        assertTrue(new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + "aimoxiu_theme_desert.jpg").isFile());
        Host.scrollToEnd(grid);
        Host.idle(2);
        assertEquals(12, grid.getAdapter().getCount());
        Host.scrollToEnd(grid);
        Host.idle(2);
        assertEquals(14, grid.getAdapter().getCount());
        Host.scrollToEnd(grid);
        Host.idle(1);
        assertEquals(main.getString(R.string.shop_online_theme_paging_loading_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsShowTopicRowsPageOnScrollAndOpenTheDetail() throws Exception {
        // With no click, Host.tab returns the tab the main activity shows first, here the topics
        // screen.
        Activity special = Host.tab(main);
        Host.idle(2);
        assertEquals(main.getString(R.string.market_themetab_special_model_man_title),
                ((TextView) special.findViewById(R.id.themetab_special_title)).getText().toString());
        ListView topics = (ListView) ((ViewGroup) special.findViewById(R.id.themetab_special_mainlayout)).getChildAt(0);
        // Counts subtract the footer row. There are two topics at first, and the first one's
        // gallery, inside the row's third child, holds five themes.
        assertEquals(2, topics.getAdapter().getCount() - topics.getFooterViewsCount());
        Gallery first = (Gallery) ((ViewGroup) ((ViewGroup) topics.getChildAt(0)).getChildAt(2)).getChildAt(0);
        assertEquals(5, first.getAdapter().getCount());
        // After the scroll and a two-second wait the count is still 2. The third topic appears
        // only after Host.idle, so new rows are added through the main looper.
        Host.scrollToEnd(topics);
        Thread.sleep(2000);
        assertEquals(2, topics.getAdapter().getCount() - topics.getFooterViewsCount());
        Host.idle(2);
        assertEquals(3, topics.getCount() - topics.getFooterViewsCount());

        // Item 2 of the first topic's gallery opens the detail for "Smile".
        first.performItemClick(first.getChildAt(0), 2, 2);
        ActivityMarket_Theme_Detail detail = Host.next(special);
        Host.idle(2);
        assertEquals("Smile", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
    }

    @Test
    public void categoriesOpenTheirGridAndBackReturns() throws Exception {
        Activity categories = openTab(R.id.radio_themetab_category);
        ListView rows = (ListView) categories.findViewById(R.id.themetab_category_listview);
        // Seven category rows; row 6 opens the "Scenery" grid with three themes, Desert first.
        assertEquals(7, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(6), 6, 6);
        final ActivityMarket_Theme_ListGridView scenery = Host.next(categories);
        Host.idle(2);
        assertEquals("Scenery", ((TextView) scenery.findViewById(R.id.themetab_themetype_title)).getText().toString());
        GridView grid = (GridView) scenery.findViewById(R.id.themetab_theme_listgridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Desert", title(grid, 0));

        // The connection drops and a loader thread finds it so: it tells the grid no, and the user
        // is offered the network settings.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous thread hand back the result. join waits for the
        // thread and makes its write visible here. With no active network the call returns 0, and
        // the network-settings dialog appears once the main looper runs.
        final int[] network = { -1 };
        Thread loader = new Thread() {
            public void run() {
                network[0] = scenery.checkNetwork();
            }
        };
        loader.start();
        loader.join();
        Host.idle(1);
        assertEquals(0, network[0]);
        assertEquals(main.getString(R.string.jalmelio_check_network),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        scenery.findViewById(R.id.themetab_categorydetail_back).performClick();
        assertTrue(scenery.isFinishing());
    }

    @Test
    public void detailShowsTheThemeStepsThroughTheListAndPreviews() throws Exception {
        // A file under the theme's plain name that is no package leaves the theme to download.
        java.io.FileOutputStream broken = new java.io.FileOutputStream(Jalmelio_Param.JALMELIO_FOLDER_THEME + "Desert.apk");
        broken.write("not a package".getBytes());
        broken.close();
        // Entry 0 of the newest list is Desert. Its detail shows the download-count label followed
        // by 360, a rating of 3, and its second picture saved into the picture folder.
        ActivityMarket_Theme_Detail detail = Host.newestDetail(main, 0);
        Host.idle(1);
        assertEquals("Desert", text(detail, R.id.theme_title));
        assertEquals("Yun", text(detail, R.id.author));
        assertEquals(main.getString(R.string.shop_theme_download_count) + 360, text(detail, R.id.count));
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.rat_information1_score)).getRating(), 0f);
        assertTrue(new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + "aimoxiu_theme_desert2.jpg").isFile());

        // At position 0, previous only raises the first-theme toast. Next loads "Pencil", which
        // appears after three rounds of Host.idle.
        detail.findViewById(R.id.theme_pre_goin).performClick();
        assertEquals(main.getString(R.string.theme_shop_the_firsttheme), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.theme_next_goin).performClick();
        Host.idle(3);
        assertEquals("Pencil", text(detail, R.id.theme_title));

        Gallery previews = (Gallery) detail.findViewById(R.id.theme_gallery);
        // Tapping a preview starts the full-screen preview for this theme, which holds two images.
        previews.performItemClick(previews.getChildAt(0), 0, 0);
        Intent full = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityMarket_fullScreenPreView.class.getName(), full.getComponent().getClassName());
        ActivityMarket_fullScreenPreView preview = Robolectric.buildActivity(ActivityMarket_fullScreenPreView.class, full).setup().get();
        assertEquals(2, ((Gallery) preview.findViewById(R.id.theme_gallery_fullSCREEN)).getAdapter().getCount());

        detail.findViewById(R.id.theme_back_togrid).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailingServerGivesTheFailureTexts() throws Exception {
        // While failing is set, the topics tab shows the server-failure text and a category grid
        // keeps its wait layout visible. The finally clears the flag so later tests get answers.
        StandInServer.failing.set(true);
        try {
            Activity special = Host.tab(main);
            Host.idle(2);
            assertEquals(main.getString(R.string.shop_givetheme_loading_fail_service), text(special, R.id.theme_fetch_loading));
            Activity categories = openTab(R.id.radio_themetab_category);
            ListView rows = (ListView) categories.findViewById(R.id.themetab_category_listview);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            Activity romance = Host.next(categories);
            Host.idle(2);
            assertEquals(View.VISIBLE, romance.findViewById(R.id.allthemes_wait_layout).getVisibility());
        } finally {
            StandInServer.failing.set(false);
        }
    }

    /**
     * Reads a view's text. The id must name a TextView in the activity, or the cast or the getText
     * call throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
