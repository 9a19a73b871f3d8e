/*
 * Runs the home screen activity. onCreate inflates the layout, hands this activity to the
 * switcher, task manager, digital clock and weather views, loads theme icon data, then fills the
 * workspace with one icon per folder from the favorites table. Tapping a folder icon reaches
 * onClick, which lists the folder's items in a dialog and starts the chosen one. The options menu
 * opens the desk import, feedback, intro or share screens, and onActivityResult either saves a
 * picked city and refreshes the weather or reloads the folders after the desk import returns code
 * 4.
 */
package com.android.aimoxiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.aimoxiu.statement.PostNomalStatement;
import com.android.aimoxiu.statement.UserRegister;
import com.android.aimoxiu.widget.share.ShareEmailActivity;
import com.android.aimoxiu.widget.switcher.aiJalmeLioSwitcherView;
import com.android.aimoxiu.widget.taskmanager.TaskManagerView;

import java.io.FileOutputStream;

/**
 * The home screen: the switcher bar, the clock and weather, the digital clock, the task manager
 * and the folders of the favorites table. Its menu imports another home app's desktop, opens the
 * feedback, the intro and the sharing of the desktop.
 */
public class Launcher extends Activity implements View.OnClickListener {
    /**
     * Menu item ids, which double as request codes for the screens started for a result.
     */
    private static final int MENU_MOVEDESK = 1;
    private static final int MENU_FEEDBACK = 2;
    private static final int MENU_INTRO = 3;
    private static final int MENU_SHARE = 4;
    /**
     * Static, so each onCreate replaces the instance that any other code sees through
     * Launcher.mWorkspace.
     */
    static Workspace mWorkspace;
    private aJalmeLioClockWeatherWidgetView mClockWeather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mWorkspace = new Workspace(this);
        ((aiJalmeLioSwitcherView) findViewById(R.id.switch_view)).setLauncher(this);
        ((TaskManagerView) findViewById(R.id.task_manager_view)).setLauncher(this);
        ((AiJalmeLioDigitalClockWeather) findViewById(R.id.digital_widget_view)).setLauncher(this);
        // Kept in a field because onActivityResult hands this view to the weather task once a city
        // has been picked.
        mClockWeather = (aJalmeLioClockWeatherWidgetView) findViewById(R.id.weather_widget_view);
        mClockWeather.setLauncher(this);
        mClockWeather.changeweatherAndNetwork(this);
        // Runs before showFolders because folder items without a stored icon get their icon
        // through the IconUtil lookup in LauncherModel.appIcon.
        IconUtil.clearListData(this);
        IconUtil.parserThemeXML(this);
        showFolders();
        // The device report runs on every start until the default preferences hold send equal to
        // 1; any exception is printed and startup goes on.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("send", 0) != 1) {
            try {
                new UserRegister(this).getMobileInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new PostNomalStatement is built with openClientPara on each onCreate, and the
        // reference is not kept.
        new PostNomalStatement(this, PostNomalStatement.openClientPara);
    }

    private void showFolders() {
        ViewGroup workspace = (ViewGroup) findViewById(R.id.workspace);
        // Removes every child first, so a reload after the desk import does not add the same
        // folder icons twice.
        workspace.removeAllViews();
        for (UserFolderInfo folder : LauncherModel.loadFolders(this)) {
            workspace.addView(UserFolderIcon.fromXml(R.layout.user_folder_icon, this, workspace, folder));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_MOVEDESK, 0, R.string.pref_title_movedesk);
        menu.add(0, MENU_FEEDBACK, 0, R.string.pref_title_feedback);
        menu.add(0, MENU_INTRO, 0, R.string.aiJalmeLio_help);
        menu.add(0, MENU_SHARE, 0, R.string.share_desk);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, whether or not its id matched a case.
        switch (item.getItemId()) {
        case MENU_MOVEDESK:
            // Started for a result so that onActivityResult can reload the folders when this
            // screen returns code 4.
            startActivityForResult(new Intent(this, DeskManagerActivity.class), MENU_MOVEDESK);
            break;
        case MENU_FEEDBACK:
            startActivity(new Intent(this, aiJalmeLioSettingsFeedback.class));
            break;
        case MENU_INTRO:
            startActivityForResult(new Intent(this, aiJalmeLioLauncherInfo.class), MENU_INTRO);
            break;
        case MENU_SHARE:
            shareDesk();
            break;
        }
        return true;
    }

    /**
     * Draws the home screen into the picture that the share screen shows, then opens it.
     */
    private void shareDesk() {
        // The decor view covers the whole window, so the picture holds every view on screen at its
        // laid-out width and height.
        View desk = getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888);
        desk.draw(new Canvas(shot));
        try {
            // Writes a full-quality PNG; if the write fails the exception is only printed and the
            // share screen still opens.
            FileOutputStream out = new FileOutputStream("/sdcard/cut_srceen.png");
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, ShareEmailActivity.class));
    }

    /**
     * The number of desktop screens.
     */
    static int getScreenCount(Context context) {
        // Delegates to the stored setting, which is 3 when nothing has been saved.
        return AlmostNexusSettingsHelper.getDesktopScreens(context);
    }

    /**
     * A folder icon opens the list of its items; choosing one starts it.
     */
    public void onClick(View v) {
        // Views whose tag is not a UserFolderInfo, a null tag included, are ignored.
        if (!(v.getTag() instanceof UserFolderInfo)) {
            return;
        }
        final UserFolderInfo folder = (UserFolderInfo) v.getTag();
        // Titles are copied in list order, so the dialog's which index maps straight back to the
        // same position in folder.contents.
        CharSequence[] titles = new CharSequence[folder.contents.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = folder.contents.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(folder.title)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads contents at click time, so the index matches only while the list
                        // is not changed during the dialog.
                        startActivity(folder.contents.get(which).intent);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a picked city the name is saved first, so later getCityName reads see it, and then a
        // weather task runs for that city with the clock view as its target.
        if (requestCode == aJalmeLioClockWeatherWidgetView.REQUEST_CITY_SELETED && resultCode == RESULT_OK) {
            String city = data.getStringExtra("city");
            aiJalmeLioConstant.setCityName(this, city);
            new aiJalmeLioGetWeatherInfoTask(mClockWeather).execute(city);
        } else if (requestCode == MENU_MOVEDESK && resultCode == 4) {
            showFolders();
        }
    }
}
