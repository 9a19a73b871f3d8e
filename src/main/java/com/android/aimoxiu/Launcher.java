package com.android.aimoxiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.aimoxiu.widget.switcher.aiJalmeLioSwitcherView;
import com.android.aimoxiu.widget.taskmanager.TaskManagerView;

/**
 * The home screen: the switcher bar, the clock and weather, the digital clock, the task manager
 * and the folders of the favorites table.
 */
public class Launcher extends Activity implements View.OnClickListener {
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
        mClockWeather = (aJalmeLioClockWeatherWidgetView) findViewById(R.id.weather_widget_view);
        mClockWeather.setLauncher(this);
        mClockWeather.changeweatherAndNetwork(this);
        ViewGroup workspace = (ViewGroup) findViewById(R.id.workspace);
        for (UserFolderInfo folder : LauncherModel.loadFolders(this)) {
            workspace.addView(UserFolderIcon.fromXml(R.layout.user_folder_icon, this, workspace, folder));
        }
    }

    /**
     * The number of desktop screens.
     */
    static int getScreenCount(Context context) {
        return AlmostNexusSettingsHelper.getDesktopScreens(context);
    }

    /**
     * A folder icon opens the list of its items; choosing one starts it.
     */
    public void onClick(View v) {
        if (!(v.getTag() instanceof UserFolderInfo)) {
            return;
        }
        final UserFolderInfo folder = (UserFolderInfo) v.getTag();
        CharSequence[] titles = new CharSequence[folder.contents.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = folder.contents.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(folder.title)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(folder.contents.get(which).intent);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == aJalmeLioClockWeatherWidgetView.REQUEST_CITY_SELETED && resultCode == RESULT_OK) {
            String city = data.getStringExtra("city");
            aiJalmeLioConstant.setCityName(this, city);
            new aiJalmeLioGetWeatherInfoTask(mClockWeather).execute(city);
        }
    }
}
