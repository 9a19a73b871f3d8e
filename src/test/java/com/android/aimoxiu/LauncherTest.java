/*
 * Robolectric tests of the home screen's widgets: the switcher bar and its popup, the memory
 * cleanup gauge, the clock and weather widget, the city picker, and the lifetime of the clock
 * timers. Before each test StandInServer is started and a launcher is built from a home intent.
 * The tests find switchers by type in the view tree and click them, then idle through Host. They
 * then compare system settings or managers with the drawable id each switcher reports.
 */
package com.android.aimoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.aimoxiu.widget.switcher.AbstractSwitcherView;
import com.android.aimoxiu.widget.switcher.AirmodeSwitcherView;
import com.android.aimoxiu.widget.switcher.AutoRotateSwitcherView;
import com.android.aimoxiu.widget.switcher.BluetoothSwitcherView;
import com.android.aimoxiu.widget.switcher.BrightnessSwitcherView;
import com.android.aimoxiu.widget.switcher.FlashLightSwitcherView;
import com.android.aimoxiu.widget.switcher.GpsSwitcherView;
import com.android.aimoxiu.widget.switcher.SoundSwitcherView;
import com.android.aimoxiu.widget.switcher.SwitcherScreenFlashLight;
import com.android.aimoxiu.widget.switcher.WifySwitcherView;
import com.android.aimoxiu.widget.switcher.aiJalmeLioSwitcherView;
import com.jalmelio.market.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Context app;
    private Launcher launcher;

    @Before
    public void startHome() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first switcher of that type under root and idles once before returning it, so the
     * caller's checks see what the click caused. A missing switcher throws NullPointerException
     * here.
     */
    private <T extends AbstractSwitcherView> T tap(View root, Class<T> type) {
        T switcher = find(root, type);
        switcher.performClick();
        Host.idle(1);
        return switcher;
    }

    @Test
    public void barSwitchersChangeTheSystemAndTheirIcons() {
        View bar = launcher.findViewById(R.id.switch_view);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is compared with its starting state, whatever that is, so one tap must flip it and
        // show the matching icon.
        boolean wasOn = wifi.isWifiEnabled();
        WifySwitcherView w = tap(bar, WifySwitcherView.class);
        assertEquals(!wasOn, wifi.isWifiEnabled());
        assertEquals(wasOn ? R.drawable.switcher_wifi_state_off : R.drawable.switcher_wifi_state_on, w.getImageViewId());

        BluetoothSwitcherView b = tap(bar, BluetoothSwitcherView.class);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.switcher_bluetooth_state_on, b.getImageViewId());

        // Brightness starts at 10 and init reads it. Each tap then walks 255, 130, auto, 30. The
        // auto step keeps the stored 255 and sets the window to BRIGHTNESS_OVERRIDE_NONE. The
        // other steps set the window to level/255; for 130 that is about 0.51.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
        BrightnessSwitcherView light = find(bar, BrightnessSwitcherView.class);
        light.init();
        int[] levels = { 255, 130, 255, 30 };
        float[] window = { 1f, 130 / 255f, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, 30 / 255f };
        int[] icons = { R.drawable.switcher_brightness_on, R.drawable.switcher_brightness_mid,
                R.drawable.switcher_brightness_auto, R.drawable.switcher_brightness_off };
        for (int i = 0; i < levels.length; i++) {
            tap(bar, BrightnessSwitcherView.class);
            assertEquals(levels[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(window[i], launcher.getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(icons[i], light.getImageViewId());
        }

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE };
        int[] soundIcons = { R.drawable.switcher_sound_state_off, R.drawable.switcher_sound_state_on,
                R.drawable.switcher_sound_state_vibrate };
        // The ringer cycles silent, normal, vibrate. With the platform's values silent 0, vibrate
        // 1 and normal 2, the list maps the current mode to its place in the cycle. Starting from
        // normal gives at = 1, so the taps expect vibrate, silent, then normal.
        int at = java.util.Arrays.asList(0, 2, 1).indexOf(audio.getRingerMode());
        for (int i = 1; i <= 3; i++) {
            SoundSwitcherView sound = tap(bar, SoundSwitcherView.class);
            assertEquals(modes[(at + i) % 3], audio.getRingerMode());
            assertEquals(soundIcons[(at + i) % 3], sound.getImageViewId());
        }
    }

    @Test
    public void morePopupHoldsAllSwitchersAndBackClosesIt() throws Exception {
        launcher.findViewById(R.id.img_switcher_more).performClick();
        Host.idle(1);
        // popupWindow is a private field of the bar view, so it is read by reflection.
        java.lang.reflect.Field field = aiJalmeLioSwitcherView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(launcher.findViewById(R.id.switch_view));
        assertTrue(popup.isShowing());
        View detail = popup.getContentView();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and Bluetooth are switched on first, so the airplane switch can be seen turning
        // both off.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        AirmodeSwitcherView air = tap(detail, AirmodeSwitcherView.class);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));
        assertEquals(R.drawable.switcher_air_mode_state_on, air.getImageViewId());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        int rotate = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tap(detail, AutoRotateSwitcherView.class);
        // 1 - rotate flips 0 to 1 and 1 to 0.
        assertEquals(1 - rotate, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        // GPS and flashlight change nothing directly: GPS opens the location settings and
        // flashlight starts SwitcherScreenFlashLight.
        tap(detail, GpsSwitcherView.class);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", Shadows.shadowOf(launcher).getNextStartedActivity().getAction());
        tap(detail, FlashLightSwitcherView.class);
        assertEquals(SwitcherScreenFlashLight.class.getName(),
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Back is sent as down then up to the popup's root view. Closing the popup sets the static
        // mode back to model_title.
        detail.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertEquals(aiJalmeLioSwitcherView.model_title, aiJalmeLioSwitcherView.mode);
        // A tap on the bar after the popup has closed must still work. Nothing is asserted, so
        // only an exception fails this step.
        tap(launcher.findViewById(R.id.switch_view), BrightnessSwitcherView.class);
    }

    @Test
    public void taskManagerEndsOtherPackagesAndToastsWhatItFreed() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "1";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = 10123;
        Shadows.shadowOf(app.getPackageManager()).installPackage(other);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // Free memory reads 300 MiB when the launcher starts and 420 MiB at the click, so the
        // toast reports 120. 300L << 20 is 300 × 1,048,576 bytes.
        before.availMem = 300L << 20;
        Shadows.shadowOf(am).setMemoryInfo(before);
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        after.availMem = 420L << 20;
        Shadows.shadowOf(am).setMemoryInfo(after);
        View gauge = home.findViewById(R.id.btn_cleanup);
        gauge.performClick();
        Host.idle(1);
        android.graphics.Canvas screen = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888));
        // Draws the gauge and idles the main looper until a toast appears. The loop stops after
        // 1000 frames, so a missing toast ends it and the assertions below fail.
        for (int frame = 0; frame < 1000 && ShadowToast.getLatestToast() == null; frame++) {
            gauge.draw(screen);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // The other installed package is the one ended as a background package.
        assertEquals("com.example.other", Shadows.shadowOf(am).getBackgroundPackage());
        assertEquals(app.getString(R.string.clean_seccuss) + 120 + app.getString(R.string.clean_space),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockOpensTheClockAppAndWeatherAndDateAreShown() {
        // With checkActivities on, starting an activity that does not resolve fails, so the first
        // click starts nothing. After the clock component is added, the same click starts it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View time = launcher.findViewById(R.id.weather_widget_view).findViewById(R.id.jalmelio_weather_time);
        time.performClick();
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        time.performClick();
        assertEquals(clock, Shadows.shadowOf(launcher).getNextStartedActivity().getComponent());

        // Host.dataConnected tells the launcher a connection is up. Three idle rounds let the
        // weather load and show the city, current temperature, range and condition, and the date
        // is today's in yyyy-MM-dd.
        Host.dataConnected(launcher);
        Host.idle(3);
        assertEquals("北京市", ((TextView) launcher.findViewById(R.id.weather_city)).getText().toString());
        assertEquals("5\u00b0C", ((TextView) launcher.findViewById(R.id.weather_current_temp)).getText().toString());
        assertEquals("-3~6\u00b0C", ((TextView) launcher.findViewById(R.id.weather_temp_range)).getText().toString());
        assertEquals(app.getString(R.string.aiJalmeLio_weather_sun),
                ((TextView) launcher.findViewById(R.id.weather_condition)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((TextView) launcher.findViewById(R.id.jalmelio_weather_date)).getText().toString());

        // Saving another city and reconnecting replaces the current temperature with that city's
        // value.
        aiJalmeLioConstant.setCityName(app, "Hong Kong");
        Host.dataConnected(launcher);
        Host.idle(3);
        assertEquals("18\u00b0C", ((TextView) launcher.findViewById(R.id.weather_current_temp)).getText().toString());
    }

    @Test
    public void withoutBluetoothTheSwitchStartsOffAndATapLeavesTheHomeScreenRunning() {
        // With no adapter the switch shows off from the start, and a tap must leave the home
        // activity running.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        View bar = home.findViewById(R.id.switch_view);
        assertEquals(R.drawable.switcher_bluetooth_state_off, find(bar, BluetoothSwitcherView.class).getImageViewId());
        tap(bar, BluetoothSwitcherView.class);
        assertFalse(home.isFinishing());
    }

    @Test
    public void closingTheHomeScreenEndsItsClockTimers() throws Exception {
        // Threads started by java.util.Timer are named Timer- plus a number by default. Comparing
        // against the threads alive before setup finds exactly the two the launcher started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        java.util.List<Thread> timers = new java.util.ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        assertEquals(2, timers.size());
        // Destroying the launcher must end both timer threads, each given two seconds to stop.
        home.pause().stop().destroy();
        for (Thread t : timers) {
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void cityPickerFiltersByPrefixAndTheChosenCityGetsItsWeather() {
        launcher.findViewById(R.id.weather_city).performClick();
        Intent pick = Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent;
        ActivityController<aJalmeLioChangeCity> opened = Robolectric.buildActivity(aJalmeLioChangeCity.class, pick).setup();
        aJalmeLioChangeCity picker = opened.get();
        ListView list = picker.getListView();
        // The picker lists 2545 cities and shows first the same city the weather test sees.
        assertEquals(2545, list.getAdapter().getCount());
        assertEquals("北京市", list.getAdapter().getItem(0));

        EditText search = (EditText) picker.findViewById(R.id.city_search);
        // A prefix with no match empties the list and shows the no-match toast. A matching prefix
        // narrows the list, and selecting the first row then OK gives RESULT_OK.
        search.setText("火星");
        Host.idle(1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.aiJalmeLio_dismatch_city), ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
        search.setText("上海");
        Host.idle(1);
        assertEquals("上海市", list.getAdapter().getItem(0));
        Shadows.shadowOf(list).performItemClick(0);
        picker.findViewById(R.id.city_ok).performClick();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());

        // The picker's result intent is handed to the launcher as its activity result. The
        // launcher saves the city and loads its weather.
        Shadows.shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        Host.idle(3);
        assertEquals("上海市", aiJalmeLioConstant.getCityName(launcher));
        assertEquals("12\u00b0C", ((TextView) launcher.findViewById(R.id.weather_current_temp)).getText().toString());

        // Typing after the result and then destroying the picker must not throw. Nothing is
        // asserted.
        search.setText("广");
        opened.pause().stop().destroy();
        Host.idle(1);
    }
}
