/*
 * Shows the current weekday and date inside a widget view, refreshing about once a minute. A Timer
 * started in onFinishInflate fires at once and then every 60 seconds on its own thread. Each tick
 * only posts message 1 to a Handler, so the formatting and TextView updates run on the thread that
 * created the view. The handler compares the formatted HH:mm time with the last one shown and
 * rewrites the labels only when it differs.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AiJalmeLioDigitalClockWeather extends aJalmeLioWidgetView implements
        View.OnLongClickListener {
    private Launcher mLauncher;
    public AiJalmeLioDigitalClockWeather(Context context) {
        super(context);
    }

    public AiJalmeLioDigitalClockWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Both formats are built in onFinishInflate with the default locale and time zone: yyyy-MM-dd
     * gives a four-digit year with two-digit month and day, and HH:mm is a 24-hour clock.
     */
    private SimpleDateFormat sdfDate = null;
    private SimpleDateFormat sdfTime = null;
    private int isFirst = 0;
    /**
     * Compared against Date.getDay(), which returns 0 to 6, so at its starting value of 8 the
     * check in handleMessage always passes.
     */
    private int isUpdateWeather = 8;
    private Date date = null;
    private String str_weather = "";
    /**
     * Last HH:mm string shown; starting empty makes the first tick always refresh.
     */
    private String similar = "";
    private String str_time="";
    private String str_week="";
    private String str_date="";
    private Timer timer = null;
    
    private RelativeLayout weather_layout=null;
    private LinearLayout tv_time = null;
    private TextView tv_week = null;
    private TextView tv_date = null;
    private TextView tv_c = null;
    private TextView tv_city = null;
    private ImageView mWeather = null;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tv_time = (LinearLayout) findViewById(R.id.jalmelio_weather_time);
        tv_week = (TextView) findViewById(R.id.jalmelio_weather_week);
        tv_date = (TextView) findViewById(R.id.jalmelio_weather_date);
        sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        sdfTime = new SimpleDateFormat("HH:mm");

        // 启动定时器刷新时间
        timer = new Timer();
        // A delay of 0 runs the first refresh immediately, then every 60000 ms on the Timer's
        // background thread, which is why the task only posts to the handler.
        timer.schedule(new RefreshTimerTask(), 0, 60000);
    }

    /**
     * The clock leaves the window only with its home screen, so its timer ends with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    @Override
    public boolean onLongClick(View v) {
        return performLongClick();
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread constructing the
     * view, normally the UI thread, where setText is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                date = new Date();
                if (date.getDay() != isUpdateWeather) {
                    String time = sdfTime.format(date);
                    // 仅在分钟变化时刷新显示
                    if(!similar.equals(time)){
                    	str_time = sdfTime.format(date);
                    	// getDay counts from Sunday as 0: values 1 to 6 map to week_1 through
                    	// week_6 and 0 maps to week_7, so a Wednesday (3) shows week_3.
                    	int temp=date.getDay();
                    	if(temp==1){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_1);
                    	}else if(temp==2){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_2);
                    	}else if(temp==3){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_3);
                    	}else if(temp==4){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_4);
                    	}else if(temp==5){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_5);
                    	}else if(temp==6){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_6);
                    	}else if(temp==0){
                    		str_week = getResources().getString(R.string.aiJalmeLio_week_7);
                    	}
                    	
                        str_date = sdfDate.format(date);
                        
                    	// Recording the minute here makes later ticks within the same minute skip
                    	// the work.
                    	similar = time;
                    	tv_week.setText(str_week);
                    	tv_date.setText(str_date);
                        Log.i("xx", "======RefreshTimerTask====="+similar+"======"+str_time+"######"+str_week+"&&&&&&&&"+str_date);
                    }
                }
                break;
            default:
                break;
            }
        };
    };

    private class RefreshTimerTask extends TimerTask {
        public void run() {
            // Message code 1 is the only one handleMessage acts on.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

}
