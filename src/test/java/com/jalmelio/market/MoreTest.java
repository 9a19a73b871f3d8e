package com.jalmelio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_About;
import com.jalmelio.market.activity.ActivityMarket_Theme_FeedBack;
import com.jalmelio.market.activity.ActivityMarket_Theme_Help;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.services.SpecialMessageService;
import com.umeng.fb.FeedbackActivity;
import com.umeng.fb.UMFeedbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import standin.FeedbackServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Kept so a test can deliver a new intent to the running main activity, as a tap on a
     * notification does.
     */
    private ActivityController<ActivityMarket_main> mainController;
    private ActivityMarket_main main;
    private Activity more;

    @Before
    public void openMore() throws Exception {
        StandInServer.start();
        Host.sdCard();
        mainController = Robolectric.buildActivity(ActivityMarket_main.class).setup();
        main = mainController.get();
        Host.idle(1);
        ((RadioButton) main.findViewById(R.id.radio_themetab_more)).performClick();
        more = Host.tab(main);
    }

    /**
     * Presses the positive button of the most recently shown dialog. Callers must have just
     * triggered a confirmation; otherwise an older dialog is pressed, or the call fails when no
     * dialog was ever shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
    }

    @Test
    public void clearCacheEmptiesThePictureFolderAfterConfirming() throws Exception {
        // Placeholder file in the picture folder; confirming the clear must delete it and show the
        // success toast.
        File pic = new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC, "aimoxiu_theme_rose.jpg");
        pic.getParentFile().mkdirs();
        pic.createNewFile();
        more.findViewById(R.id.themetab_more_clear).performClick();
        confirm();
        assertFalse(pic.exists());
        assertEquals(main.getString(R.string.market_themetab_more_clearsuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkUpdateShowsTheNotesOfANewerVersionElseTheNewestDialog() throws Exception {
        more.findViewById(R.id.themetab_more_checkupdate).performClick();
        Host.idle(2);
        AlertDialog newer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Version 1.1: themes load faster.\nNew weather widget.", Shadows.shadowOf(newer).getMessage().toString());
        newer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        Intent browser = Shadows.shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.market.example/homes/aimoxiu.apk", browser.getDataString());

        // Reinstalling the package with versionCode 5 through the shadow package manager makes the
        // same check report instead that the newest version is installed.
        PackageInfo installed = main.getPackageManager().getPackageInfo("com.android.aimoxiu", 0);
        installed.versionCode = 5;
        Shadows.shadowOf(main.getPackageManager()).installPackage(installed);
        more.findViewById(R.id.themetab_more_checkupdate).performClick();
        Host.idle(2);
        assertEquals(main.getString(R.string.version_newest),
                Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void feedbackScreenRefusesEmptyTextSendsTheEmailAsRemarkAndRestoresIt() throws Exception {
        // The feedback entry starts the library's feedback screen. Its form is reached by child
        // index under the content view: child 0 is the text box and child 2 is the send button.
        more.findViewById(R.id.themetab_more_feedback).performClick();
        Intent open = Shadows.shadowOf(more).getNextStartedActivity();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // With the text box empty, send records nothing.
        form.getChildAt(2).performClick();
        assertEquals(0, UMFeedbackService.getSentFeedback().size());
        ((EditText) form.getChildAt(0)).setText("More blue themes");
        ((EditText) screen.findViewById(R.id.feedback_email)).setText("me@mail.example");
        form.getChildAt(2).performClick();
        Object[] sent = UMFeedbackService.getSentFeedback().get(0);
        assertEquals("More blue themes", sent[0]);
        // The email goes out as the "email" entry of the map in the second element sent with the
        // text.
        assertEquals("me@mail.example", ((Map<?, ?>) sent[1]).get("email"));

        // Opening the screen again with the same intent finds the email already filled in from the
        // earlier send.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        assertEquals("me@mail.example", ((EditText) again.findViewById(R.id.feedback_email)).getText().toString());
    }

    @Test
    public void helpListsTopicsThatOpenTheirAnswers() throws Exception {
        more.findViewById(R.id.themetab_more_help).performClick();
        ActivityMarket_Theme_Help help = Host.next(more);
        ExpandableListView topics = (ExpandableListView) help.findViewById(R.id.themetab_more_help_expandablelistview);
        // Four topic groups; the first child of group 0 shows entry 0 of the market_help_answers
        // array.
        assertEquals(4, topics.getExpandableListAdapter().getGroupCount());
        topics.expandGroup(0);
        TextView answer = (TextView) topics.getExpandableListAdapter().getChildView(0, 0, true, null, topics);
        assertEquals(main.getResources().getStringArray(R.array.market_help_answers)[0], answer.getText().toString());
        help.findViewById(R.id.themetab_help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensHomepageWeiboAndMail() throws Exception {
        more.findViewById(R.id.themetab_more_about).performClick();
        ActivityMarket_Theme_About about = Host.next(more);
        // The version text and the release time string are shown. The homepage and microblog rows
        // start view intents, and the mail row starts a chooser wrapped around ACTION_SEND.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.more_versition_number)).getText().toString());
        assertEquals(main.getString(R.string.more_more_apprealse_time), ((TextView) about.findViewById(R.id.more_releaseupdate_date)).getText().toString());
        about.findViewById(R.id.themetab_jalmelio_homepage_main).performClick();
        assertEquals("http://www.homepage.example", Shadows.shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.themetab_more_about_servie_mail_main).performClick();
        assertTrue(Shadows.shadowOf(about).getNextStartedActivity().getDataString().startsWith("http://weibo.com/"));
        about.findViewById(R.id.themetab_more_about_market_mail_main).performClick();
        Intent chooser = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        about.findViewById(R.id.themetab_more_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackFormFromItsRowNeedsACommentSendsItAndOnFailureLetsTheUserSendAgain() throws Exception {
        more.findViewById(R.id.themetab_more_advise).performClick();
        ActivityMarket_Theme_FeedBack form = Host.next(more);
        // Sending with an empty comment only shows the fail-by-null toast.
        form.findViewById(R.id.themetab_more_sendadvise).performClick();
        assertEquals(main.getString(R.string.market_btn_feedback_failBynull), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.market_edit_feedback_feed)).setText("Please add a calendar");
        EditText contact = (EditText) form.findViewById(R.id.market_edit_feedback_email);
        // The contact address is entered key by key from the virtual keyboard's events rather than
        // with setText, so it reaches the field as typed input.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("me@mail.example".toCharArray())) {
            contact.dispatchKeyEvent(key);
        }
        // While failing is set, sending gives the failure toast and the form stays open so the
        // user can retry. The finally clears the flag even if the click throws.
        StandInServer.failing.set(true);
        try {
            form.findViewById(R.id.themetab_more_sendadvise).performClick();
            Host.idle(2);
        } finally {
            StandInServer.failing.set(false);
        }
        assertEquals(main.getString(R.string.market_btn_feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The retry succeeds, shows the success toast and finishes the form.
        form.findViewById(R.id.themetab_more_sendadvise).performClick();
        Host.idle(2);
        assertEquals(main.getString(R.string.market_btn_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The last stored comment holds the text at index 0 and the contact at index 1.
        String[] stored = FeedbackServer.comments.get(FeedbackServer.comments.size() - 1);
        assertEquals("Please add a calendar", stored[0]);
        assertEquals("me@mail.example", stored[1]);
    }

    @Test
    public void pushNotifiesANewTopicOnWifiAndItsTapShowsThatTopicRunningOrNot() throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Building the main activity scheduled a repeating alarm every 2 * 60 * 60 * 1000 =
        // 7,200,000 ms, that is two hours.
        assertEquals(2 * 60 * 60 * 1000L, Shadows.shadowOf(alarms).peekNextScheduledAlarm().interval);

        // The service is started only after the clock reads noon today and Wi-Fi is reported
        // connected. The notification it posts carries the topic "Summer quiet".
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        android.os.SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(SpecialMessageService.class).create().startCommand(0, 1);
        Host.idle(2);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Summer quiet", Shadows.shadowOf(push).getContentTitle().toString());

        ((RadioButton) main.findViewById(R.id.radio_themetab_Special)).performClick();
        Activity topics = Host.tab(main);
        Host.idle(2);
        // Delivering the notification's saved intent to the running main activity switches it to
        // tab 0. After Host.resumeWithParent, the topics list holds only the pushed topic, with
        // footer rows excluded from the count.
        mainController.newIntent(Shadows.shadowOf(push.contentIntent).getSavedIntent());
        assertEquals(0, main.getTabHost().getCurrentTab());
        Host.resumeWithParent(topics);
        Host.idle(1);
        ListView list = (ListView) ((ViewGroup) topics.findViewById(R.id.themetab_special_mainlayout)).getChildAt(0);
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals("Summer quiet", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());

        // The same intent on a freshly built main activity, as when the app was not running, also
        // leads to a topic list holding only that topic.
        ActivityMarket_main cold = Robolectric.buildActivity(ActivityMarket_main.class,
                Shadows.shadowOf(push.contentIntent).getSavedIntent()).setup().get();
        topics = Host.tab(cold);
        Host.idle(2);
        list = (ListView) ((ViewGroup) topics.findViewById(R.id.themetab_special_mainlayout)).getChildAt(0);
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals("Summer quiet", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
