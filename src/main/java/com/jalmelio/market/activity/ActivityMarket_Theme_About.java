/*
 * Shows an about screen with the installed app's version name and a release date read from string
 * resources. It also turns three rows into links: two open web pages through a VIEW intent, and
 * one opens a chooser for composing mail to a fixed address. A single shared click listener
 * dispatches on the clicked view's id, and the back button just finishes the activity. The resume
 * and pause callbacks forward to the analytics agent so time on this screen is tracked.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_Theme_About extends Activity {

    private TextView mVersionName;
    private TextView updateVersionDate;

    private TextView Themetab_more_help_top;
    private TextView Themetab_more_help_down;

    private LinearLayout layoutBtnSendHomePage;
    private LinearLayout layoutBtnSendMarket;
    private LinearLayout layoutBtnSendWeibo;

    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market_themetab_about);

        // Initialised before the lookup so a value exists for setText even when the package lookup
        // fails.
        String versionName = "";

        String apprealseTime = getResources().getString(R.string.more_more_apprealse_time);
        try {
            // Looking up this app's own package by name with no flags yields the manifest's
            // versionName. The exception branch only logs, so versionName keeps its initial value.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Views are looked up only after setContentView; before it, findViewById would return null
        // and the setText calls below would throw.
        mVersionName = (TextView)findViewById(R.id.more_versition_number);
        updateVersionDate = (TextView)findViewById(R.id.more_releaseupdate_date);
        mVersionName.setText(versionName);
        updateVersionDate.setText(apprealseTime);

        layoutBtnSendHomePage = (LinearLayout)findViewById(R.id.themetab_jalmelio_homepage_main);

        layoutBtnSendMarket = (LinearLayout)findViewById(R.id.themetab_more_about_market_mail_main);

        layoutBtnSendWeibo = (LinearLayout)findViewById(R.id.themetab_more_about_servie_mail_main);

        btnBack = (Button)findViewById(R.id.themetab_more_back);

        // All four views share one listener. Any id the listener's switch does not handle falls to
        // the default case and does nothing.
        layoutBtnSendHomePage.setOnClickListener(onListener);
        layoutBtnSendWeibo.setOnClickListener(onListener);
        layoutBtnSendMarket.setOnClickListener(onListener);
        btnBack.setOnClickListener(onListener);

    }

    /**
     * Declared as a field initializer, so the listener already exists when onCreate registers it.
     */
    private View.OnClickListener onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {

                case R.id.themetab_more_back:
                    finish();
                    break;
                case R.id.themetab_jalmelio_homepage_main:
                    String data = "http://www.homepage.example";
                    Uri uri = Uri.parse(data);
                    Intent intent = new Intent();
                    // This action string equals Intent.ACTION_VIEW. The system picks an app that
                    // handles the URI, and startActivity throws ActivityNotFoundException if none
                    // does.
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case R.id.themetab_more_about_servie_mail_main:
                    String weibodata = "http://weibo.com/example_account";
                    Uri weibouri = Uri.parse(weibodata);
                    Intent weibointent = new Intent();
                    weibointent.setAction("android.intent.action.VIEW");
                    weibointent.setData(weibouri);
                    startActivity(weibointent);
                    break;
                case R.id.themetab_more_about_market_mail_main:
                    // The recipient goes into EXTRA_EMAIL as a one-element array because that
                    // extra expects a String array. Subject and body are prefilled as empty
                    // strings.
                    final Intent marketIntent = new Intent(Intent.ACTION_SEND);
                    marketIntent.setType("plain/text");
                    String tomarket = "market@mail.example";
                    marketIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { tomarket });
                    marketIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    marketIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    // Wrapping in createChooser makes the user pick the sending app each time
                    // instead of falling back to a saved default.
                    startActivity(Intent.createChooser(marketIntent, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..."));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below; the agent needs both calls in each activity to
        // measure time spent on the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
