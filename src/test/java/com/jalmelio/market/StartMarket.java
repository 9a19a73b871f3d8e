/*
 * Drives the whole market through one Robolectric test with native graphics, so that views are
 * really drawn for the saved pictures. The theme packages and the favorites rows are put in place
 * before the first activity is built. Each later screen is reached from the one before it: a view
 * is clicked, and the current activity is handed to Host.next or Host.tab. Host.shot is always
 * given the activity whose window is wanted. The push part uses the main activity only to reach
 * system services, then builds a new main activity from the notification's own intent.
 */
package com.jalmelio.market;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.activity.ActivityMarket_main_test;
import com.jalmelio.market.services.SpecialMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Calendar;

import standin.StandInServer;

/**
 * Starts the market as tapping its icon does, with two theme packages on the SD card and a folder
 * in the home screen's favorites, chooses a pattern and draws the main screen, the next topics
 * page, the ranking tab and a theme's detail, and so on through applying a theme; then a pushed
 * topic tapped after the market's process ended: mvn test -Dtest=StartMarket, pictures in
 * target/market*.png and target/launcher_themed.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMarket {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Host.sdCard();
        // Each pair holds a package name, which picks the built file under target/stubs/themes,
        // and the name that file gets on the card; for example, aimoxiu.theme.lake is copied to
        // Lake112.apk in the theme folder.
        String[][] onTheCard = { { "aimoxiu.theme.lake", "Lake112.apk" }, { "aimoxiu.theme.snow", "Snow113.apk" } };
        for (String[] theme : onTheCard) {
            File apk = new File(com.jalmelio.market.data.Jalmelio_Param.JALMELIO_FOLDER_THEME, theme[1]);
            // Files.copy is called without REPLACE_EXISTING, so it throws
            // FileAlreadyExistsException if a file of that name is already in the theme folder.
            // The folder must therefore start without these two packages.
            java.nio.file.Files.copy(new File("target/stubs/themes/" + theme[0] + ".apk").toPath(), apk.toPath());
            // Both copies get one fixed modification time instead of the time of the copy, so the
            // value is the same on every run.
            apk.setLastModified(1000000000000L);
        }
        Uri favorites = Uri.parse("content://com.android.aimoxiu.settings/favorites");
        ContentValues folder = new ContentValues();
        folder.put("title", "Tools");
        folder.put("itemType", 2);
        folder.put("container", -100);
        // The last path segment of the URI that the insert returns becomes the container of the
        // two shortcuts below, which puts them inside this folder. If the insert returns a null
        // URI, the test fails here with a NullPointerException.
        String tools = RuntimeEnvironment.getApplication().getContentResolver().insert(favorites, folder).getLastPathSegment();
        for (String app : new String[] { "com.android.deskclock/.DeskClock", "com.android.browser/.BrowserActivity" }) {
            ContentValues item = new ContentValues();
            item.put("itemType", 0);
            item.put("container", tools);
            // The shortcut intent is written in Intent URI form; for example,
            // #Intent;component=com.android.deskclock/.DeskClock;end names that activity.
            item.put("intent", "#Intent;component=" + app + ";end");
            RuntimeEnvironment.getApplication().getContentResolver().insert(favorites, item);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // get() returns it.
        ActivityMarket_main_test chooser = Robolectric.buildActivity(ActivityMarket_main_test.class, launch).setup().get();
        Host.shot(chooser, "market");
        ((RadioButton) chooser.findViewById(R.id.market_userpattern_man)).performClick();
        Host.idle(2);
        ActivityMarket_main main = Host.next(chooser);
        Activity special = Host.tab(main);
        Host.idle(3);
        Host.shot(main, "market_main");
        // The ListView is taken as the first child of the special tab's main layout; if the first
        // child is of another type, the cast fails.
        Host.scrollToEnd((ListView) ((ViewGroup) special.findViewById(R.id.themetab_special_mainlayout)).getChildAt(0));
        Host.idle(2);
        Host.shot(main, "market_topics_more");
        Activity newest = Host.newest(main);
        Host.idle(1);
        Host.shot(main, "market_order");
        GridView grid = (GridView) newest.findViewById(R.id.theme_shop_theme_list);
        // Position 1 and id 1 choose the grid's second theme. getChildAt(1) is null if fewer than
        // two cells are laid out, and the click is then made with no view.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity detail = Host.next(newest);
        Host.idle(3);
        Host.shot(detail, "market_detail");
        detail.findViewById(R.id.theme_apply).performClick();
        Host.idle(1);
        Host.shot(detail, "market_downloading");
        Host.idle(4);
        Host.shot(detail, "market_downloaded");
        ((RadioButton) main.findViewById(R.id.radio_themetab_manage)).performClick();
        Activity manage = Host.tab(main);
        Host.idle(2);
        Host.shot(main, "market_manage");
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) manage.findViewById(R.id.themetab_manage_theme_expandablelistview);
        // The child at group 1, position 0 is built straight from the adapter, with isLastChild
        // true and no view to reuse, instead of being looked up among the rows the list shows.
        GridView local = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.managetheme_shop_theme_gridview);
        // The click is given no view, only position 1 and id 1.
        local.performItemClick(null, 1, 1);
        Activity localDetail = Host.next(manage);
        ((RadioButton) main.findViewById(R.id.radio_themetab_more)).performClick();
        Activity more = Host.tab(main);
        Host.shot(main, "market_more");
        more.findViewById(R.id.themetab_more_checkupdate).performClick();
        Host.idle(2);
        Host.shot(more, "market_update");
        more.findViewById(R.id.themetab_more_advise).performClick();
        Host.shot(Host.next(more), "market_feedback");
        more.findViewById(R.id.themetab_more_help).performClick();
        Activity help = Host.next(more);
        ((android.widget.ExpandableListView) help.findViewById(R.id.themetab_more_help_expandablelistview)).expandGroup(1);
        Host.idle(1);
        Host.shot(help, "market_help");
        // localDetail was kept from the manage tab. It is shot and used to apply a theme only now,
        // after the More tab's screens.
        Host.shot(localDetail, "market_local_detail");
        localDetail.findViewById(R.id.theme_apply).performClick();
        Host.shot(localDetail, "market_applying");
        Host.idleUntilExit(5);
        Host.shot(Host.next(localDetail), "launcher_themed");

        Calendar noon = Calendar.getInstance();
        // Only the hour is set, so the date, minutes and seconds stay those of the moment the test
        // runs, which gives a time between 12:00 and 12:59 today.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi NetworkInfo with subtype 0 is registered for TYPE_WIFI, so
        // getNetworkInfo(TYPE_WIFI) on this manager reports Wi-Fi as up.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(SpecialMessageService.class).create().startCommand(0, 1);
        Host.idle(2);
        // get(0) takes the first notification posted. If the service posted none, it throws
        // IndexOutOfBoundsException and the test stops here.
        Notification push = Shadows.shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // getSavedIntent gives the Intent inside the notification's PendingIntent, and a new main
        // activity is built from it rather than reusing main.
        ActivityMarket_main pushed = Robolectric.buildActivity(ActivityMarket_main.class,
                Shadows.shadowOf(push.contentIntent).getSavedIntent()).setup().get();
        Host.tab(pushed);
        Host.idle(2);
        Host.shot(pushed, "market_push");
    }
}
