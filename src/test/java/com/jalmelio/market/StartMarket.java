package com.jalmelio.market;

import android.content.Intent;
import android.widget.RadioButton;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.activity.ActivityMarket_main_test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the market as tapping its icon does, chooses a pattern and draws the main screen:
 * mvn test -Dtest=StartMarket, pictures in target/market*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMarket {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityMarket_main_test chooser = Robolectric.buildActivity(ActivityMarket_main_test.class, launch).setup().get();
        Host.shot(chooser, "market");
        ((RadioButton) chooser.findViewById(R.id.market_userpattern_man)).performClick();
        Host.idle(2);
        ActivityMarket_main main = Host.next(chooser);
        Host.tab(main);
        Host.idle(3);
        Host.shot(main, "market_main");
    }
}
