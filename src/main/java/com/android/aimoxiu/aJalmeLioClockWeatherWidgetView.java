/*
 * Drives a home-screen clock and weather widget whose child views are bound once inflation
 * finishes. Forecast lists handed to updateWeather fill the weather labels from their first entry
 * and keep the rest in weatherBeanList. Tapping the city label opens the city picker for a result.
 * Tapping the time opens the first installed clock app from a fixed list. A Timer created at
 * inflation posts a tick each minute to the UI-thread handler, which formats date, time and
 * weekday strings. changeweatherAndNetwork starts a weather fetch whenever mobile data connects,
 * and the timer is cancelled when the view is detached.
 */
package com.android.aimoxiu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class aJalmeLioClockWeatherWidgetView extends aJalmeLioWidgetView implements
		View.OnLongClickListener {
	/**
	 * Request code passed with the city-picker launch from the city label.
	 */
	static final int REQUEST_CITY_SELETED = 0;
	private Launcher mLauncher;
	private SimpleDateFormat sdfDate = null;
	private SimpleDateFormat sdfTime = null;
	private int isFirst = 0;
	/**
	 * Date.getDay only returns 0 to 6, so the starting value 8 never matches and the first tick
	 * always passes the day check.
	 */
	private int isUpdateWeather = 8;
	private Date date = null;
	private String str_weather = "";
	/**
	 * Last formatted HH:mm string, compared on each tick so an unchanged minute is not formatted
	 * again.
	 */
	private String similar = "";
	private String str_time = "";
	private String str_week = "";
	private String str_date = "";
	private Timer timer = null;

	private RelativeLayout[] weatherItem = new RelativeLayout[3];
	private View tv_time = null;
	private TextView tv_week = null;
	private TextView tv_date = null;
	private TextView tv_c = null;
	private TextView tv_current_c = null;
	private TextView tv_city = null;
	private TextView tv_condition = null;
	private ImageView mWeather = null;
	private ImageView follow_weather_image = null;
	private ImageView follow_weather_reflash = null;
	private String clockPackage = null;
	private String clockActivity = null;
	private String calendarPackage = null;
	private String calendarActivity = null;

	/**
	 * Parallel to clockActivityName: index i here pairs with index i there, both hold eight
	 * entries, and their order sets which app is tried first.
	 */
	private String clockPackageName[] = { "com.android.alarmclock",
			"com.android.deskclock", "com.digitalaria.clock",
			"com.htc.android.worldclock", "com.iworks.clock",
			"com.sec.android.app.clockpackage", "jp.co.sharp.android.timerapps",
			"zte.com.cn.alarmclock" };

	private String clockActivityName[] = { "com.android.alarmclock.AlarmClock",
			"com.android.deskclock.DeskClock",
			"com.digitalaria.clock.MainActivity",
			"com.htc.android.worldclock.WorldClockTabControl",
			"com.iworks.clock.tabwidget.ClockTabWidget",
			"com.sec.android.app.clockpackage.ClockPackage",
			"jp.co.sharp.android.timerapps.TimerAppsActivity",
			"zte.com.cn.alarmclock.AlarmClock" };

	/**
	 * Parallel by index to calendarActivityName, with four entries each.
	 */
	private String calendarPackageName[] = { "com.android.calendar",
			"com.google.android.calendar", "com.htc.calendar",
			"com.wwdev.ldclock" };
	private String calendarActivityName[] = {

	"com.android.calendar.LaunchActivity",
			"com.android.calendar.LaunchActivity",
			"com.htc.calendar.LaunchActivity",
			"com.wwdev.ldclock.CalendarActivity" };

	/**
	 * Forecast entries after today's, cleared and refilled on every updateWeather call.
	 */
	private List<aiJalmeLioWeatherJosnBean> weatherBeanList = new ArrayList<aiJalmeLioWeatherJosnBean>();
	private PopupWindow weather_mPopupWindow = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	public aJalmeLioClockWeatherWidgetView(Context context) {
		super(context);

	}

	public aJalmeLioClockWeatherWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	/**
	 * setLauncher must run before any click, since both click handlers start activities through
	 * mLauncher.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_time = findViewById(R.id.jalmelio_weather_time);
		tv_c = (TextView) findViewById(R.id.weather_temp_range);
		tv_city = (TextView) findViewById(R.id.weather_city);
		tv_condition = (TextView) findViewById(R.id.weather_condition);
		tv_current_c = (TextView) findViewById(R.id.weather_current_temp);
		mWeather = (ImageView) findViewById(R.id.weather_icon);
		tv_city.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mLauncher.startActivityForResult(new Intent(mLauncher, aJalmeLioChangeCity.class), REQUEST_CITY_SELETED);
			}
		});
		tv_time.setOnLongClickListener(this);
		tv_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent clockIntent = new Intent();
					// Tries each package/activity pair in order and keeps the first one that
					// resolves, so an earlier entry wins when several are installed.
					for(int i=0;i<clockPackageName.length;i++) {
						clockPackage = clockPackageName[i];
						clockActivity = clockActivityName[i];
						try {
							ComponentName cn = new ComponentName(clockPackage,clockActivity);
							// getActivityInfo throws NameNotFoundException for a missing
							// component, and the catch moves on to the next pair.
							ActivityInfo info = mLauncher.getPackageManager().getActivityInfo(cn,0);
							if(info!=null) {
								clockIntent.setComponent(cn);
								break;
							}
						}catch(PackageManager.NameNotFoundException e) {
							continue;
						}
					}
					// With none of the clock apps installed there is nothing to open.
					if(clockIntent.getComponent() != null) {
						mLauncher.startActivity(clockIntent);
					}
				
			}
		});
		// The formats are built before the timer starts because the first tick fires with no delay
		// and uses them.
		sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		sdfTime = new SimpleDateFormat("HH:mm");

		timer = new Timer();
		// A delay of 0 and a period of 1000 * 60 = 60000 ms give one tick now and then one a
		// minute. TimerTask runs on the timer thread, so the task only posts a message.
		timer.schedule(new RefreshTimerTask(), 0, 1000 * (60));
	}

	/*
	 * 用获取到的天气数据更新天气Widget，第一项为今天的天气
	 */
	public void updateWeather(List<aiJalmeLioWeatherJosnBean> weatherBean) {

		// With four entries, index 0 becomes today's bean and indexes 1 to 3 go into
		// weatherBeanList. An empty list clears the stored forecast and changes no label.
		aiJalmeLioWeatherJosnBean weatherBeanToady = null;
		weatherBeanList.clear();

		// A null list stands for a failed fetch and only shows the no-network toast.
		if (weatherBean != null) {
			if (weatherBean.size() > 0) {
				weatherBeanToady = weatherBean.get(0);
			}
			for (int w = 1; w < weatherBean.size(); w++) {
				weatherBeanList.add(weatherBean.get(w));
			}
			// 更新天气
			if (weatherBeanToady != null) {
				Toast.makeText(mLauncher,
						R.string.getting_weather_successful, Toast.LENGTH_SHORT)
						.show();
				String weather = weatherBeanToady.getCondition();
				// For a low of "12" and a high of "20" the label reads "12~20" followed by the
				// temp_C string.
				tv_c.setText(weatherBeanToady.getLow() + "~"
						+ weatherBeanToady.getHigh()
						+ getResources().getString(R.string.temp_C));
				tv_city.setText(weatherBeanToady.getCity());
				// Saves the city so changeweatherAndNetwork can read it back for the next fetch.
				aiJalmeLioConstant.setCityName(mLauncher,
						weatherBeanToady.getCity());
				tv_condition.setText(getWeatherType(weather));
				tv_current_c.setText(weatherBeanToady.getCurrentTemp()
						+ getResources().getString(R.string.temp_C));
				tv_city.setFocusable(true);
				tv_city.setEnabled(true);
				tv_city.setFocusable(true);
				tv_city.setEnabled(true);
				mWeather.setFocusable(true);
				mWeather.setEnabled(true);

			}
		} else {
			Toast.makeText(mLauncher, R.string.aiJalmeLio_no_network,
					Toast.LENGTH_SHORT).show();
		}

	}

	// 天气类型的转换
	private String getWeatherType(String str_weather) {
		String tempWeatherType;
		// Condition codes "1" to "5" map to string resources. Any other value, null included,
		// gives "no data", and equals on the literal avoids a null dereference.
		if ("1".equals(str_weather)) {
			tempWeatherType = mLauncher.getResources().getString(
					R.string.aiJalmeLio_weather_sun);
		} else if ("2".equals(str_weather)) {
			tempWeatherType = mLauncher.getResources().getString(
					R.string.aiJalmeLio_weather_sun_cloudy);
		} else if ("3".equals(str_weather)) {
			tempWeatherType = mLauncher.getResources().getString(
					R.string.aiJalmeLio_weather_cloudy);
		} else if ("4".equals(str_weather)) {
			tempWeatherType = mLauncher.getResources().getString(
					R.string.aiJalmeLio_weather_rain);
		} else if ("5".equals(str_weather)) {
			tempWeatherType = mLauncher.getResources().getString(
					R.string.aiJalmeLio_weather_snow);
		} else {
			tempWeatherType = "no data";
		}
		return tempWeatherType;
	}

	public boolean onLongClick(View v) {
		// Forwards a long press on the time view to the widget itself, so its own long-click
		// handling sees the whole widget.
		return performLongClick();
	}

	/**
	 * The widget leaves the window only with its home screen, so its timer ends with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Relies on onFinishInflate having created the timer.
		timer.cancel();
	}

	private class initweatherPopupWindow extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	private class RefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			// Posts to the handler field, whose Handler() constructor bound it to the looper of
			// the thread that built this view.
			handler.sendMessage(msg);

		}
	}

	// 时间更新
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				date = new Date();
				// The body runs only when the weekday differs from the stored one. After the first
				// tick it runs again only once the day changes, for example going from 3 to 4 at
				// midnight.
				if (date.getDay() != isUpdateWeather) {
					isUpdateWeather = date.getDay();
					String str = sdfTime.format(date);
					if (!similar.equals(str)) {
						str_time = sdfTime.format(date);
						int temp = date.getDay();
						// getWeekStr stores its result in str_week as a side effect.
						getWeekStr(temp);
						str_date = sdfDate.format(date);
						similar = str;
						Log.i("xx", "======RefreshTimerTask=====" + similar
								+ "======" + str_time + "######" + str_week
								+ "&&&&&&&&" + str_date);
					}
				}
				break;
			}
		}
	};

	/**
	 * Each call registers another listener. Only DATA_CONNECTED acts, starting a new fetch task
	 * for the saved city.
	 */
	public void changeweatherAndNetwork(final Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyMgr.listen(new PhoneStateListener() {
			public void onDataConnectionStateChanged(int state) {
				switch (state) {
				case TelephonyManager.DATA_DISCONNECTED:
					break;
				case TelephonyManager.DATA_CONNECTING:
					break;
				case TelephonyManager.DATA_CONNECTED: {
					aiJalmeLioGetWeatherInfoTask getWeatherTask = new aiJalmeLioGetWeatherInfoTask(
							aJalmeLioClockWeatherWidgetView.this);
					String vd[] = new String[1];
					String strr = aiJalmeLioConstant.getCityName(mLauncher);
					Log.i("widgetView", "======tv_city=     =======" + strr);
					// Null and empty city names both become "", so the task always gets a non-null
					// argument.
					if (strr == null || strr.equals("")) {
						vd[0] = "";
					} else {
						vd[0] = strr;
					}
					getWeatherTask.execute(vd);
				}
					break;
				default:
					break;
				}
			}
		}, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	// 星期
	private String getWeekStr(int week) {

		// Maps 0 (Sunday in Date.getDay) to week_7 and 1 to 6 to week_1 through week_6. Any other
		// value leaves str_week unchanged.
		switch (week) {
		case 1:
			str_week = getResources().getString(R.string.aiJalmeLio_week_1);
			break;
		case 2:
			str_week = getResources().getString(R.string.aiJalmeLio_week_2);
			break;
		case 3:
			str_week = getResources().getString(R.string.aiJalmeLio_week_3);
			break;
		case 4:
			str_week = getResources().getString(R.string.aiJalmeLio_week_4);
			break;
		case 5:
			str_week = getResources().getString(R.string.aiJalmeLio_week_5);
			break;
		case 6:
			str_week = getResources().getString(R.string.aiJalmeLio_week_6);
			break;
		case 0:
			str_week = getResources().getString(R.string.aiJalmeLio_week_7);
			break;
		}
		return str_week;
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, and that null is passed on to
	 * the caller.
	 */
	private NetworkInfo getNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) mLauncher
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info;
	}

}
