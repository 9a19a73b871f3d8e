/*
 * Drives one pass through the launcher under Robolectric. It fills the favorites provider with a
 * folder holding two shortcuts, starts the launcher from a home intent, then opens the switcher
 * popup, four menu entries and the weather city screen in turn, saving a picture after most steps
 * through Host. Each step relies on Host.idle to let posted work and background threads run before
 * the screen is read.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalmelio.market.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the home screen as the home key does, with a folder in its favorites, the stand-in
 * servers up, an SD card in and mobile data connected, then its switcher popup, from its menu the
 * desktop import, feedback, intro and desktop sharing, and the city screen from the weather's city:
 * mvn test -Dtest=StartLauncher, pictures in target/launcher*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Host.sdCard();
        android.net.Uri favorites = android.net.Uri.parse("content://com.android.aimoxiu.settings/favorites");
        android.content.ContentValues folder = new android.content.ContentValues();
        folder.put("title", "Tools");
        folder.put("itemType", 2);
        folder.put("container", -100);
        // The provider answers with the new row's URI, whose last path segment is the row id; the
        // two items below use that id as their container, so they go inside the folder.
        long tools = Long.parseLong(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(favorites, folder).getLastPathSegment());
        for (String title : new String[] { "Calc", "Torch" }) {
            android.content.ContentValues item = new android.content.ContentValues();
            item.put("title", title);
            item.put("itemType", 1);
            item.put("container", tools);
            // The intent is stored in Intent URI form, with one component per title, e.g.
            // com.example/.ACalc.
            item.put("intent", "#Intent;component=com.example/.A" + title + ";end");
            org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(favorites, item);
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // Must come after setup, since it calls the telephony listener the launcher has already
        // registered.
        Host.dataConnected(launcher);
        Host.idle(3);
        Host.shot(launcher, "launcher");
        launcher.findViewById(R.id.img_switcher_more).performClick();
        Host.idle(1);
        android.widget.PopupWindow switchers = org.robolectric.Shadows.shadowOf(launcher.getApplication()).getLatestPopupWindow();
        Host.shot(switchers.getContentView().getRootView(), "launcher_switchers");
        switchers.dismiss();
        Host.menu(launcher, R.string.pref_title_movedesk);
        // The import screen is started but not pictured. Calling next still takes its intent off
        // the queue, so each later next reads the intent of the following menu item.
        Host.next(launcher);
        Host.menu(launcher, R.string.pref_title_feedback);
        Host.shot(Host.next(launcher), "launcher_feedback");
        Host.menu(launcher, R.string.aiJalmeLio_help);
        Host.shot(Host.next(launcher), "launcher_intro");
        Host.menu(launcher, R.string.share_desk);
        Host.shot(Host.next(launcher), "launcher_share");
        launcher.findViewById(R.id.weather_city).performClick();
        Host.shot(Host.next(launcher), "launcher_city");
    }
}
