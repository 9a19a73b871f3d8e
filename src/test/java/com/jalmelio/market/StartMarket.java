package com.jalmelio.market;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.activity.ActivityMarket_main_test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the market as tapping its icon does, chooses a pattern and draws the main screen:
 * opens the ranking tab and a theme's detail: mvn test -Dtest=StartMarket, pictures in
 * target/market*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMarket {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Host.sdCard();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityMarket_main_test chooser = Robolectric.buildActivity(ActivityMarket_main_test.class, launch).setup().get();
        Host.shot(chooser, "market");
        ((RadioButton) chooser.findViewById(R.id.market_userpattern_man)).performClick();
        Host.idle(2);
        ActivityMarket_main main = Host.next(chooser);
        Host.tab(main);
        Host.idle(3);
        Host.shot(main, "market_main");
        Activity newest = Host.newest(main);
        Host.idle(1);
        Host.shot(main, "market_order");
        GridView grid = (GridView) newest.findViewById(R.id.theme_shop_theme_list);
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
        GridView local = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.managetheme_shop_theme_gridview);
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
        Host.shot(localDetail, "market_local_detail");
        localDetail.findViewById(R.id.theme_apply).performClick();
        Host.shot(localDetail, "market_applying");
        Host.idleUntilExit(5);
        Host.shot(Host.next(localDetail), "launcher_themed");
    }
}
