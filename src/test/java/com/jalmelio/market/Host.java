/*
 * Builds tab activities and follow-on activities with Robolectric controllers, calls menu and
 * telephony callbacks by hand, prepares the SD card and advances time. Controllers of tab
 * activities are kept in a weak map so a later call can pause and resume them. idle is the clock
 * every other helper and test relies on: it advances the main looper and also sleeps, so
 * background download and apply threads get real time to run.
 */
package com.jalmelio.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * What the phone does around the app under Robolectric: it starts the activity a tab or an
 * intent names, puts a tab's window into its TabHost, lets time pass and draws the screen.
 */
public class Host {

    /**
     * Maps each activity started by tab to its controller; weak keys let finished activities be
     * collected.
     */
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> tabs =
            new java.util.WeakHashMap<Activity, ActivityController<? extends Activity>>();

    /**
     * A tab's activity pauses and resumes with its main screen, as LocalActivityManager does.
     */
    public static void resumeWithParent(Activity tab) {
        // Only activities started through tab are in the map; any other activity gives a
        // NullPointerException here.
        tabs.get(tab).pause().resume();
        idle(1);
    }

    /**
     * Starts the content of the tab host's current tab, as TabHost's LocalActivityManager does,
     * and shows its window in the tab content.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(android.app.TabActivity main) throws Exception {
        return tab(main.getTabHost(), (ViewGroup) main.findViewById(android.R.id.tabcontent));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(TabHost host, ViewGroup content) throws Exception {
        // The tab's content is read as the intent its tab spec was given, and the class it names
        // is loaded by reflection.
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // visible() is left out because the decor view goes into the parent's tab content rather
        // than a window of its own.
        Activity child = controller.create().start().postCreate(null).resume().get();
        tabs.put(child, controller);
        // Clearing first keeps only the newest tab's window in the content, as switching tabs
        // would.
        content.removeAllViews();
        content.addView(child.getWindow().getDecorView(), new ViewGroup.LayoutParams(-1, -1));
        idle(1);
        return (T) child;
    }

    /**
     * The newest themes grid of the ranking tab, opened from the main screen as the user does.
     */
    public static <T extends Activity> T newest(android.app.TabActivity main) throws Exception {
        ((android.widget.RadioButton) main.findViewById(com.android.aimoxiu.R.id.radio_themetab_order)).performClick();
        Activity order = tab(main);
        // The ranking activity holds its own TabHost, and its current tab is the newest grid.
        T newest = tab((TabHost) order.findViewById(com.android.aimoxiu.R.id.mytabhost),
                (ViewGroup) order.findViewById(android.R.id.tabcontent));
        idle(2);
        return newest;
    }

    /**
     * The detail of the newest theme at the given place, opened from the ranking tab.
     */
    public static <T extends Activity> T newestDetail(android.app.TabActivity main, int place) throws Exception {
        Activity newest = newest(main);
        android.widget.GridView grid = (android.widget.GridView) newest.findViewById(com.android.aimoxiu.R.id.theme_shop_theme_list);
        // The grid child at place is passed as the clicked view, so place should be among the
        // laid-out children; otherwise the listener gets a null view.
        grid.performItemClick(grid.getChildAt(place), place, place);
        T detail = next(newest);
        idle(2);
        return detail;
    }

    /**
     * Starts the activity that the given one asked for last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Robolectric hands out each started intent once, so repeated calls walk through the
        // requests in order; with none left this throws a NullPointerException.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        T started = (T) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        idle(1);
        return started;
    }

    /**
     * The user presses the menu key and taps the item with the given title.
     */
    public static void menu(Activity activity, int title) {
        // A fresh RoboMenu is filled only by the activity's onCreateOptionsMenu, so items added in
        // onPrepareOptionsMenu are not seen.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Titles are compared as text against the string resource, and the first item with
            // that exact title is chosen.
            if (menu.getItem(i).getTitle().equals(activity.getString(title))) {
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                idle(1);
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /**
     * The phone reports mobile data as connected to whoever listens for it.
     */
    public static void dataConnected(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is set for later reads. Then the listener the app last registered is called
        // directly, so a listener must be registered first.
        Shadows.shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
        Shadows.shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
    }

    /**
     * The phone has a fresh SD card in (no themes yet), with 100 MB free, also at the /sdcard the
     * code names.
     */
    public static void sdCard() {
        File themes = new File(com.jalmelio.market.data.Jalmelio_Param.JALMELIO_FOLDER_THEME);
        // listFiles is null while the folder does not exist yet; only plain files directly inside
        // are removed.
        for (File f : themes.listFiles() == null ? new File[0] : themes.listFiles()) {
            f.delete();
        }
        themes.mkdirs();
        new File("/sdcard").mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The block count, free blocks and available blocks are equal, so the card reports itself
        // as wholly free.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                100 << 10, 100 << 10, 100 << 10);
    }

    /**
     * The user has scrolled the list to its end and let go.
     */
    public static void scrollToEnd(android.widget.AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        // Each scroll step is followed by looper time so layout and posted scroll work can run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.scrollListBy(100000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // reportScrollStateChange is not public, so it is called by reflection. Going through
        // FLING before IDLE makes the listener see a change into the idle state.
        java.lang.reflect.Method report = android.widget.AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        report.invoke(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Lets the given seconds of real time pass, or less when the app ends its process, which the
     * phone would do; the test JVM goes on. True when the app called System.exit.
     */
    @SuppressWarnings("removal")
    public static boolean idleUntilExit(int seconds) {
        SecurityManager before = System.getSecurityManager();
        // While this manager is set, any System.exit throws ProcessEnded instead of stopping the
        // JVM; every other permission check passes, so the test keeps working.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end;) {
                idle(1);
            }
            return false;
        } catch (RuntimeException e) {
            // The exit may come wrapped in another exception thrown out of the looper, so the
            // whole cause chain is searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ProcessEnded) {
                    return true;
                }
            }
            throw e;
        } finally {
            // The earlier manager is put back even when an exception propagates.
            System.setSecurityManager(before);
        }
    }

    static class ProcessEnded extends SecurityException {
    }

    public static void idle(int seconds) {
        // Each second is ten steps of 100 ms looper time, each followed by 20 ms of real sleep.
        // For example, idle(3) advances the looper 3 s while sleeping about 0.6 s.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    public static void shot(View decor, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        // Written relative to the working directory, into target, overwriting any earlier picture
        // of the same name.
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
