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
 * Starts the home screen as the home key does, with the stand-in servers up and mobile data
 * connected, then its intro, feedback and city screens: mvn test -Dtest=StartLauncher, pictures in
 * target/launcher*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        Host.dataConnected(launcher);
        Host.idle(3);
        Host.shot(launcher, "launcher");
        Host.shot(Robolectric.buildActivity(aiJalmeLioLauncherInfo.class).setup().get(), "launcher_intro");
        Host.shot(Robolectric.buildActivity(aiJalmeLioSettingsFeedback.class).setup().get(), "launcher_feedback");
        launcher.findViewById(R.id.weather_city).performClick();
        Host.shot(Host.next(launcher), "launcher_city");
    }
}
