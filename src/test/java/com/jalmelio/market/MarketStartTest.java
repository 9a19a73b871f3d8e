/*
 * Checks how the app starts: the launcher chooser that records a user pattern, recovery when the
 * stored homes list no longer parses, and an offline start. Each test builds its own activities
 * through Robolectric and shares no setup.
 */
package com.jalmelio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.activity.ActivityMarket_main_test;
import com.jalmelio.market.data.Jalmelio_Param;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketStartTest {
    /**
     * The launcher intent, as sent at app start, reused for both chooser launches.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void firstStartAsksThePatternThenOpensTheMainScreen() throws Exception {
        ActivityMarket_main_test chooser = Robolectric.buildActivity(ActivityMarket_main_test.class, LAUNCH).setup().get();
        ((RadioButton) chooser.findViewById(R.id.market_userpattern_woman)).performClick();
        Host.idle(2);
        assertEquals("woman", Jalmelio_Param.getCurrentUserPattern(chooser));
        assertTrue(chooser.isFinishing());
        ActivityMarket_main main = Host.next(chooser);
        assertEquals(0, main.getTabHost().getCurrentTab());

        // A second launch finds the pattern already stored, so it finishes at once and forwards
        // straight to the main activity.
        ActivityMarket_main_test again = Robolectric.buildActivity(ActivityMarket_main_test.class, LAUNCH).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(ActivityMarket_main.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedHomesListThatNoLongerParsesGivesWayToTheBuiltInOne() throws Exception {
        // As in a new process, no list has been read yet.
        java.lang.reflect.Field read = ActivityMarket_main.class.getDeclaredField("homelist_remind_install_package");
        read.setAccessible(true);
        // A null target is how reflection writes a static field. Clearing it makes the next main
        // activity read the stored JSON below.
        read.set(null, null);
        // The stored JSON has only a code and no list, yet the main activity still opens on tab 0
        // instead of failing.
        Jalmelio_Param.setCurrentCooperHomesJson(RuntimeEnvironment.getApplication(), "{\"code\":200}");
        ActivityMarket_main main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void offlineTheMainScreenOpensOnManageAndOffersNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. The main activity then opens on tab 3 and shows
        // a dialog whose positive button starts the system settings screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ActivityMarket_main main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
        assertEquals(3, main.getTabHost().getCurrentTab());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        assertEquals(android.provider.Settings.ACTION_SETTINGS,
                Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }
}
