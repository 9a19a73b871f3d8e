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
 * connected: mvn test -Dtest=StartLauncher, picture in target/launcher.png.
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
    }
}
