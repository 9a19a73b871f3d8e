/*
 * Robolectric tests that drive whole launcher screens: importing another home app's desktop,
 * folder icons and drops, the feedback form, the intro pager, desktop sharing, themed folders and
 * device registration. Before each test StandInServer is started and static state is cleared. Rows
 * are then seeded through the favorites provider, activities are built, and the tests check views,
 * toasts, dialogs and the saved rows. The package manager shadow and the OtherHome provider
 * together supply the other home app that the import reads. Host helpers open menus, fetch the
 * next started activity and idle pending work.
 */
package com.android.aimoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.statement.PostNomalStatement;
import com.android.aimoxiu.statement.UserRegister;
import com.android.aimoxiu.widget.share.ShareEmailActivity;
import com.jalmelio.market.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.FeedbackServer;
import standin.LauncherServer;
import standin.StandInServer;

/**
 * Native graphics mode gives real bitmaps, so the pixel checks on icons read actual colors. The
 * Config line installs ProvidersOfInstalledPackages for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherScreensTest.ProvidersOfInstalledPackages.class)
public class LauncherScreensTest {
    /**
     * This is the favorites table of the launcher's own settings provider; every seeded row and
     * every check of saved rows goes through this uri.
     */
    private static final Uri FAVORITES = Uri.parse("content://com.android.aimoxiu.settings/favorites");
    private Context app;

    /**
     * What the phone's package manager answers and Robolectric's does not: the content providers
     * that run in a process.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ProvidersOfInstalledPackages extends ShadowApplicationPackageManager {
        /**
         * Walks every package installed through the shadow, with GET_PROVIDERS, and keeps the
         * providers whose processName matches; uid and flags are ignored. For the package built in
         * importFromOtherHome, asking for its process returns its one settings provider.
         */
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            List<ProviderInfo> found = new ArrayList<ProviderInfo>();
            for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS)) {
                // A package installed without providers has a null array, which is treated as
                // empty.
                for (ProviderInfo provider : p.providers == null ? new ProviderInfo[0] : p.providers) {
                    if (processName.equals(provider.processName)) {
                        found.add(provider);
                    }
                }
            }
            return found;
        }
    }

    /** The desktop of another home app: a folder with one shortcut, a shortcut, a wide widget. */
    public static class OtherHome extends ContentProvider {
        /**
         * The rows in query fill these columns by position. displayMode must stay last, because
         * the older variant drops only the final column.
         */
        static final String[] COLUMNS = { "_id", "intent", "title", "iconType", "icon", "iconPackage", "iconResource",
                "container", "itemType", "appWidgetId", "screen", "cellX", "cellY", "spanX", "spanY", "uri", "displayMode" };
        /** An older home app's table, without displayMode. */
        static boolean older;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, projection, selection and sort order and returns the same rows on every
         * call.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // In the older variant the table has a header without displayMode and no rows.
            if (older) {
                return new MatrixCursor(java.util.Arrays.copyOf(COLUMNS, COLUMNS.length - 1));
            }
            MatrixCursor c = new MatrixCursor(COLUMNS);
            // Row 1 is the folder: itemType 2, container -100, screen 0. Row 2 has container 1,
            // which puts it inside that folder. Row 3 is a shortcut on screen 2 at cell 1,1. Row 4
            // is the widget with appWidgetId 7, spanning two cells on screen 2.
            c.addRow(new Object[] { 1, null, "Games", 0, null, null, null, -100, 2, -1, 0, 0, 0, 1, 1, null, 0 });
            c.addRow(new Object[] { 2, "#Intent;component=com.example.chess/.Main;end", "Chess", 0, null, null, null, 1, 1, -1, 0, 0, 0, 1, 1, null, 0 });
            c.addRow(new Object[] { 3, "#Intent;component=com.example.mail/.Main;end", "Mail", 0, null, null, null, -100, 0, -1, 2, 1, 1, 1, 1, null, 0 });
            c.addRow(new Object[] { 4, null, "Clock widget", 0, null, null, null, -100, 4, 7, 2, 0, 0, 2, 1, null, 0 });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The import only reads this table, so the write methods do nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Resets static state that would otherwise carry over between tests: the theme resources
     * cached in IconUtil and the older flag of OtherHome.
     */
    @Before
    public void servers() throws Exception {
        StandInServer.start();
        IconUtil.cureThemeRes = null;
        OtherHome.older = false;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one row and returns its id, parsed from the last path segment of the uri the insert
     * returns. The intent names component com.example/.A followed by the title, so "Torch" leads
     * to class com.example.ATorch, which the folder test expects.
     */
    private long addFavorite(String title, int itemType, long container, int screen) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("itemType", itemType);
        row.put("container", container);
        row.put("screen", screen);
        row.put("intent", "#Intent;component=com.example/.A" + title + ";end");
        return Long.parseLong(app.getContentResolver().insert(FAVORITES, row).getLastPathSegment());
    }

    /**
     * Inserts an application row (itemType 0) into the given folder with no screen value, to fill
     * a folder with launchable entries.
     */
    private void addApp(String title, String component, long folder) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("itemType", 0);
        row.put("container", folder);
        row.put("intent", "#Intent;component=" + component + ";end");
        app.getContentResolver().insert(FAVORITES, row);
    }

    /**
     * Clicks the positive button of the newest dialog, then idles once through Host so the work
     * the click starts can run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
    }

    /**
     * Reads the text of the first child of the latest toast's custom view, for toasts shown with
     * their own layout rather than plain text.
     */
    private static String customToast() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /**
     * Another home app, whose desktop is OtherHome, is installed, and the import of its desktop is
     * confirmed from the launcher's menu. The import screen is handed back.
     */
    private Activity importFromOtherHome(Launcher launcher) throws Exception {
        // The process, the home activity and the settings provider all use the package name as
        // their process, so ProvidersOfInstalledPackages finds the provider by that name.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.adw.launcher";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.processName = other.packageName;
        other.applicationInfo.uid = 10077;
        other.applicationInfo.nonLocalizedLabel = "ADW";
        ActivityInfo home = new ActivityInfo();
        home.packageName = other.packageName;
        home.name = "org.adw.launcher.Launcher";
        home.processName = other.packageName;
        home.applicationInfo = other.applicationInfo;
        other.activities = new ActivityInfo[] { home };
        ProviderInfo settings = new ProviderInfo();
        settings.authority = "org.adw.launcher.settings";
        settings.packageName = other.packageName;
        settings.name = OtherHome.class.getName();
        settings.processName = other.packageName;
        settings.applicationInfo = other.applicationInfo;
        other.providers = new ProviderInfo[] { settings };
        Shadows.shadowOf(app.getPackageManager()).installPackage(other);
        android.content.pm.ResolveInfo homeApp = new android.content.pm.ResolveInfo();
        homeApp.activityInfo = home;
        // Registering the activity for the default home intent lets a query for home activities
        // return it.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), homeApp);
        // Creates OtherHome under the authority declared above, so the launcher's queries to that
        // authority reach OtherHome.query.
        Robolectric.setupContentProvider(OtherHome.class, "org.adw.launcher.settings");

        // The menu entry starts the import screen, which Host.next hands back; its list dialog is
        // the latest dialog.
        Host.menu(launcher, R.string.pref_title_movedesk);
        Activity desk = Host.next(launcher);
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Exactly one home app is offered, labelled with the package's nonLocalizedLabel.
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals("ADW", ((TextView) list.getListView().getAdapter().getView(0, null, null)).getText().toString());
        // Picking the app shows a confirmation, which confirm accepts. The extra idle round lets
        // the copy complete before the caller reads results.
        Shadows.shadowOf(list).clickOnItem(0);
        confirm();
        Host.idle(1);
        return desk;
    }

    /**
     * The launcher already holds Notes on its one screen. The other desktop uses screens 0 and 2,
     * and they land after the own screen as screens 1 and 2, giving 3 screens in all and result
     * code 4.
     */
    @Test
    public void deskImportFromTheMenuCopiesAnotherHomeAppsDesktopAfterTheOwnScreens() throws Exception {
        addFavorite("Notes", 0, -100, 0);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // This is the request the launcher would have sent. Handing result code 4 back through
        // receiveResult makes the launcher show the imported items.
        Intent asked = new Intent(launcher, DeskManagerActivity.class);
        Activity desk = importFromOtherHome(launcher);
        assertEquals(4, Shadows.shadowOf(desk).getResultCode());
        assertEquals(3, AlmostNexusSettingsHelper.getDesktopScreens(app));
        Shadows.shadowOf(launcher).receiveResult(asked, 4, null);
        // The workspace's first child is the imported folder, and its first slot shows the icon of
        // its one item.
        UserFolderIcon imported = (UserFolderIcon) ((ViewGroup) launcher.findViewById(R.id.workspace)).getChildAt(0);
        assertEquals("Games", imported.text.getText().toString());
        assertNotNull(((ImageView) imported.findViewById(R.id.item0)).getDrawable());

        Cursor rows = app.getContentResolver().query(FAVORITES, null, null, null, "_id");
        // Four rows remain: Notes, Games, Chess and Mail. The widget row is not among them.
        assertEquals(4, rows.getCount());
        long games = -1;
        while (rows.moveToNext()) {
            String title = rows.getString(rows.getColumnIndexOrThrow("title"));
            int screen = rows.getInt(rows.getColumnIndexOrThrow("screen"));
            if (title.equals("Games")) {
                games = rows.getLong(rows.getColumnIndexOrThrow("_id"));
                assertEquals(1, screen);
            } else if (title.equals("Mail")) {
                assertEquals(2, screen);
            } else if (title.equals("Chess")) {
                // Chess must point at the new id of Games, not at the id 1 it had in the other
                // table.
                assertEquals(games, rows.getLong(rows.getColumnIndexOrThrow("container")));
            }
        }
        rows.close();
    }

    @Test
    public void deskImportFromAHomeWhoseTableLacksAColumnEndsWithNothingImported() throws Exception {
        OtherHome.older = true;
        Activity desk = importFromOtherHome(Robolectric.buildActivity(Launcher.class).setup().get());
        assertEquals(5, Shadows.shadowOf(desk).getResultCode());
        assertTrue(desk.isFinishing());
    }

    /**
     * Reads the pixel at 24,24, the middle of a 48-pixel icon. The cast fails unless the slot
     * holds a BitmapDrawable.
     */
    private static int centre(ImageView view) {
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void foldersShowTheirItemsAppIconsOpenTheirItemsAndTakeADroppedItem() throws Exception {
        // Ink gets a solid-colored icon through the package manager shadow. Slots item0 to item2
        // then show Clock, Ink and Torch in insertion order, and item3 stays empty.
        android.graphics.Bitmap inkIcon = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
        inkIcon.eraseColor(0xFF00897B);
        Shadows.shadowOf(app.getPackageManager()).addActivityIcon(new ComponentName("com.example.ink", "com.example.ink.Main"),
                new android.graphics.drawable.BitmapDrawable(app.getResources(), inkIcon));
        long tools = addFavorite("Tools", 2, -100, 0);
        addApp("Clock", "com.android.deskclock/.DeskClock", tools);
        addApp("Ink", "com.example.ink/.Main", tools);
        // Torch is itemType 1 inside the folder, so the folder lists three entries.
        addFavorite("Torch", 1, tools, 0);
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        UserFolderIcon icon = (UserFolderIcon) ((ViewGroup) home.findViewById(R.id.workspace)).getChildAt(0);
        assertEquals("Tools", icon.text.getText().toString());
        assertEquals(0xFFFFA000, centre((ImageView) icon.findViewById(R.id.item0)));
        assertEquals(0xFF00897B, centre((ImageView) icon.findViewById(R.id.item1)));
        assertEquals(0xFFFF7043, centre((ImageView) icon.findViewById(R.id.item2)));
        assertNull(((ImageView) icon.findViewById(R.id.item3)).getDrawable());

        icon.performClick();
        AlertDialog items = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, items.getListView().getAdapter().getCount());
        // Entry 2 is Torch, whose intent addFavorite built with class com.example.ATorch.
        Shadows.shadowOf(items).clickOnItem(2);
        assertEquals("com.example.ATorch", Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // ApplicationInfo here is the launcher's own item class from this package, not the
        // platform class, which this file always names in full.
        ApplicationInfo dropped = new ApplicationInfo();
        dropped.itemType = 0;
        dropped.title = "Radio";
        dropped.intent = new Intent().setClassName("com.example", "com.example.Radio");
        dropped.icon = home.getResources().getDrawable(R.drawable.ic_launcher);
        DropTarget target = icon;
        // A folder with three items accepts a fourth. The drop stores it under the folder's id and
        // fills slot item3.
        assertTrue(target.acceptDrop(null, 0, 0, 0, 0, dropped));
        target.onDrop(null, 0, 0, 0, 0, dropped);
        assertNotNull(((ImageView) icon.findViewById(R.id.item3)).getDrawable());
        Cursor saved = app.getContentResolver().query(FAVORITES, new String[] { "title" }, "container=?",
                new String[] { String.valueOf(tools) }, "_id");
        assertEquals(4, saved.getCount());
        saved.moveToLast();
        assertEquals("Radio", saved.getString(0));
        saved.close();
        // Offering the same item again to the now four-item folder is refused.
        assertFalse(target.acceptDrop(null, 0, 0, 0, 0, dropped));
    }

    @Test
    public void settingsFeedbackKeepsTheDraftWarnsAt140AndSendsIt() throws Exception {
        // The draft is saved when the form finishes and shown again when it reopens.
        aiJalmeLioSettingsFeedback form = Robolectric.buildActivity(aiJalmeLioSettingsFeedback.class).setup().get();
        EditText text = (EditText) form.findViewById(R.id.jalmelio_feedback);
        text.setText("Nice clock");
        form.finish();
        form = Robolectric.buildActivity(aiJalmeLioSettingsFeedback.class).setup().get();
        text = (EditText) form.findViewById(R.id.jalmelio_feedback);
        assertEquals("Nice clock", text.getText().toString());
        // new char[140] holds 140 NUL characters; replacing them with 'a' gives a 140-character
        // string, which triggers the length warning.
        text.setText(new String(new char[140]).replace('\0', 'a'));
        assertEquals(app.getString(R.string.aiJalmeLio_textsize_info), customToast());
        text.setText("Nice clock");

        // The flag is reset in finally, so a failing click cannot leave the server failing for the
        // later steps.
        StandInServer.failing.set(true);
        try {
            form.findViewById(R.id.jalmelio_feedback_submit).performClick();
        } finally {
            StandInServer.failing.set(false);
        }
        assertEquals(app.getString(R.string.aiJalmeLio_feedback_failure), customToast());
        form.findViewById(R.id.jalmelio_feedback_submit).performClick();
        assertEquals(app.getString(R.string.aiJalmeLio_feedback_success), customToast());
        // The last comment the server received has the draft text as its first field. After a
        // successful send the saved draft is empty and the form finishes.
        assertEquals("Nice clock", FeedbackServer.comments.get(FeedbackServer.comments.size() - 1)[0]);
        assertEquals("", aiJalmeLioConstant.getFeedback(app));
        assertTrue(form.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a submit from a fresh form shows the connection failure toast.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        form = Robolectric.buildActivity(aiJalmeLioSettingsFeedback.class).setup().get();
        form.findViewById(R.id.jalmelio_feedback_submit).performClick();
        assertEquals(app.getString(R.string.aiJalmeLio_httpfailed), customToast());
    }

    /**
     * Sends down, move and up events at y 200 through the decor view, 20 ms apart. Moving from a
     * larger x to a smaller one goes to the next page: swipe(280, 40) moves from page 0 to page 1.
     */
    private static void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void introHasThreePagesAndTheLastOneEnters() throws Exception {
        aiJalmeLioLauncherInfo intro = Robolectric.buildActivity(aiJalmeLioLauncherInfo.class).setup().get();
        android.widget.ViewFlipper pages = (android.widget.ViewFlipper) intro.findViewById(R.id.launcher_preview);
        View enter = intro.findViewById(R.id.btn_in_launcher);
        assertEquals(3, pages.getChildCount());
        swipe(intro, 280, 40);
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(View.GONE, enter.getVisibility());
        swipe(intro, 280, 40);
        assertEquals(2, pages.getDisplayedChild());
        assertEquals(View.VISIBLE, enter.getVisibility());
        swipe(intro, 40, 280);
        assertEquals(1, pages.getDisplayedChild());
        enter.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(intro).getResultCode());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void shareFromTheMenuShowsTheDesktopSharesSavesAndDeletesIt() throws Exception {
        Host.sdCard();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The shared picture is this file. The finally block deletes it whatever the asserts do.
        File shot = new File("/sdcard/cut_srceen.png");
        try {
            Host.menu(launcher, R.string.share_desk);
            ShareEmailActivity share = Host.next(launcher);
            Drawable shown = ((ImageView) share.findViewById(R.id.share_image)).getDrawable();
            // The preview is as tall as the launcher's decor view, so the whole window was
            // captured.
            assertEquals(launcher.getWindow().getDecorView().getHeight(), shown.getIntrinsicHeight());
            share.findViewById(R.id.button_share).performClick();
            Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
            // The share button starts a chooser that wraps an ACTION_SEND carrying the picture's
            // file uri.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.parse("file:///sdcard/cut_srceen.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
            share.findViewById(R.id.button_save).performClick();
            assertEquals(app.getString(R.string.save_to_sdcard), ShadowToast.getTextOfLatestToast());
            share.findViewById(R.id.button_delete).performClick();
            assertFalse(shot.exists());
            assertEquals(app.getString(R.string.delete_pic_for_sdcard), ShadowToast.getTextOfLatestToast());
            // After delete there is no file left, so save reports that instead of saving.
            share.findViewById(R.id.button_save).performClick();
            assertEquals(app.getString(R.string.no_exist_pic), ShadowToast.getTextOfLatestToast());
        } finally {
            shot.delete();
        }
    }

    @Test
    public void withAThemeAppliedFoldersShowItsIconsOnItsBackground() throws Exception {
        // The preferences name the lake theme's package, the built apk under target/stubs, and
        // mark it applied before the launcher starts, so the folder is themed from the first load.
        String lake = new File("target/stubs/themes/aimoxiu.theme.lake.apk").getAbsolutePath();
        app.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE).edit().putString("theme_package", "aimoxiu.theme.lake")
                .putString("current_theme_path", lake).putBoolean("current_theme_apply", true).commit();
        long tools = addFavorite("Tools", 2, -100, 0);
        addApp("Clock", "com.android.deskclock/.DeskClock", tools);
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        UserFolderIcon icon = (UserFolderIcon) ((ViewGroup) home.findViewById(R.id.workspace)).getChildAt(0);
        assertEquals(0xFFFFCA28, centre((ImageView) icon.findViewById(R.id.item0)));

        // The top compound drawable of the title is the themed folder background, 120 pixels wide.
        // The title must be tall enough for that image plus one line of text.
        Drawable thumb = icon.text.getCompoundDrawables()[1];
        assertEquals(120, thumb.getIntrinsicWidth());
        assertEquals(0xFF00796B, ((FastBitmapDrawable) thumb).getBitmap().getPixel(1, 1));
        assertTrue(icon.text.getHeight() >= thumb.getIntrinsicHeight() + icon.text.getLineHeight());
    }

    @Test
    public void theHomeScreenRegistersTheDeviceOnceAndPostsEachOpen() throws Exception {
        // The first start registers the device and stores uid and a send count of 1. The test
        // reads that device's record at index uid - 1 of the server's list.
        Robolectric.buildActivity(Launcher.class).setup();
        Host.idle(1);
        int uid = PreferenceManager.getDefaultSharedPreferences(app).getInt("uid", 0);
        assertEquals("launcher", LauncherServer.devices.get(uid - 1).get("chlid"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("send", 0));

        // A second start keeps the same uid instead of registering again, and the last statistic
        // posted is an openCount carrying that uid.
        Robolectric.buildActivity(Launcher.class).setup();
        Host.idle(1);
        assertEquals(uid, PreferenceManager.getDefaultSharedPreferences(app).getInt("uid", 0));
        String last = LauncherServer.statistics.get(LauncherServer.statistics.size() - 1);
        assertTrue(last, last.contains("op=openCount") && last.contains("uid=" + uid));
    }
}
