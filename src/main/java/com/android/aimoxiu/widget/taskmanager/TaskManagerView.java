/*
 * A launcher tile that frees memory when tapped and animates the result. Memory figures come from
 * /proc/meminfo and ActivityManager, go into the shared static fields freeM and tatalM, and are
 * passed to TaskManagerFlashView. A tap starts a worker thread. On its first pass it vibrates,
 * asks ActivityManager to stop other installed apps' background processes, reads memory again and
 * starts the gauge animation. After that it keeps posting messages, and the UI-thread handler
 * invalidates the gauge for each one, which draws the frames. The gauge's message 40 ends the run:
 * the handler shows a toast with the megabytes freed, and state returns to state_none so a new tap
 * is accepted.
 */
package com.android.aimoxiu.widget.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.BubbleTextView;
import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;
import com.jalmelio.market.util.ActivityMarket_Theme_Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class TaskManagerView extends LinearLayout implements View.OnLongClickListener {
	static final byte state_none = 0;// 不处理
	static final byte state_begin = 1;// 开始某些动作
	static final byte state_run = 2;// 播放动画等
	static final byte state_end = 3;// 结束 对应none
	/**
	 * state goes from state_none to begin, run, end and back to none. runView starts a new run
	 * only from state_none, so taps during an animation are ignored.
	 */
	byte state;
	/**
	 * 文本描述可清理内存
	 */
	private BubbleTextView tv;
	/**
	 * 空间占用 动画 飘波
	 */
	private TaskManagerFlashView view;

	private Context context;
	private Vibrator vibrator;
	private Launcher mLauncher;

	public TaskManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TaskManagerView(Context context) {
		super(context);
		this.context = context;
	}

	public void setLauncher(Launcher launcher) {
		this.mLauncher = launcher;
		// init needs mLauncher, which is set just above. It updates the gauge only if inflation
		// has already found the gauge.
		init();
	}

	private LinearLayout bg_linearLayout;
	private static Resources themeRes;// 主题包的resources
	private static String themepackage;// 设置主题包的包名

	@Override
	protected void onFinishInflate() {
		bg_linearLayout = (LinearLayout) this
				.findViewById(R.id.layout_set_background);
		// 设置自定义背景
		SharedPreferences setting = context.getSharedPreferences("ALauncher_settings", Context.MODE_PRIVATE);
		themepackage = setting.getString("theme_package", "none");
		// Any failure while loading theme resources is swallowed, and the background stays as it
		// was.
		try {
			if (!themepackage.equals("none")) {
				themeRes = ActivityMarket_Theme_Util.checkThemeResources(
						context, themepackage);
				int id = themeRes.getIdentifier(
						"jalmelio_mainmenu_icon_background", "drawable",
						themepackage);
				// A zero id means the theme package has no such drawable, so the built-in
				// background is used.
				if (id != 0) {
					bg_linearLayout.setBackgroundDrawable(ActivityMarket_Theme_Util.loadDrawable(themeRes, id));
				} else {
					bg_linearLayout.setBackgroundResource(R.drawable.jalmelio_mainmenu_icon_background);
				}
			} else {
				bg_linearLayout.setBackgroundResource(R.drawable.jalmelio_mainmenu_icon_background);
			}
		} catch (Exception e) {
			
		}

		view = (TaskManagerFlashView) findViewById(R.id.btn_cleanup);

		view.setOnLongClickListener(this);

		tv = (BubbleTextView) findViewById(R.id.text_free_memory);

		if (view == null) {
			Log.i("TaskManagerView", "---------View is null-----------");
		}

		if (tv == null) {
			Log.i("TaskManagerView", "---------tv is null-----------");
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				runView();
			}
		});
	}

	public void runView() {
		if (state == state_none) {
			state = state_begin;
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean flats = true;
					while (!Thread.currentThread().isInterrupted() && flats) {
						// Each pass of the loop posts one message, about every 5 ms during the
						// animation. The handler's invalidate makes the gauge draw its next frame.
						mhandler.sendEmptyMessage(0);
						try {
							if (state == state_begin) {
								/**
								 * 产生振动
								 */
								if (vibrator == null) {
									vibrator = (Vibrator) mLauncher.getSystemService(Context.VIBRATOR_SERVICE);
								}
								long[] pattern = { 400, 50 }; // 停止400毫秒 振动50毫秒
								vibrator.vibrate(pattern, -1); // -1不重复

								closeAllProcess();
								Thread.sleep(200);
								getTatalMemory();
								getFreeMemory();
								view.countLevel(freeM, tatalM, mhandler);
								state = state_run;
							} else {
								Thread.sleep(5);
							}
							// The handler sets state_end when message 40 arrives. Resetting to
							// state_none here lets the next tap start a new run.
							if (state == state_end) {
								flats = false;
								Thread.currentThread().interrupt();
								state = state_none;
							}
						} catch (InterruptedException e) {
							flats = false;
							Thread.currentThread().interrupt();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		getTatalMemory();
		getFreeMemory();
		if (view != null) {
			view.setLevel(freeM, tatalM);
		}
	}

	/**
	 * 可用内存
	 */
	public static long freeM;
	/**
	 * 总共内存
	 */
	public static long tatalM;

	/**
	 * android获取系统总内存
	 */
	public void getTatalMemory() {
		String memTotal;
		String path = "/proc/meminfo";
		// On an IOException, tatalM keeps its earlier value, which is zero before any successful
		// read.
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 8192);
			memTotal = br.readLine();
			// The first line has the form "MemTotal: <n> kB", so token 1 is the size in kB. For
			// example, 2048000 kB gives 2,097,152,000 bytes.
			String[] arrayOfString = memTotal.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(memTotal, num + "\t");
			}
			tatalM = (Integer.valueOf(arrayOfString[1]).intValue() * 1024L);// 获得系统总内存，单位是KB，乘以1024转换为Byte

			br.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 获取可用内存
	 */
	public void getFreeMemory() {
		if (mLauncher == null) {
			Log.i("TaskManagerView", "---------mLauncher is null-----------");
		}

		ActivityManager am = (ActivityManager) mLauncher.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			Log.i("TaskManagerView", "---------am is null-----------");
		}

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, the same unit as tatalM. The gauge's ratio and its megabyte count
		// rely on both using bytes.
		freeM = mi.availMem;
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 接受并且处理消息，并且更新UI
			// Message 40 comes from TaskManagerFlashView when the rise finishes. The gauge
			// computed reMove from the memory readings taken after cleanup.
			if (msg.what == 40) {
				state = state_end;
				if (TaskManagerFlashView.reMove > 0) {
                    Toast.makeText(
                            mLauncher,
                            mLauncher.getResources().getString(
                                    R.string.clean_seccuss)
                                    + TaskManagerFlashView.reMove
                                    + mLauncher.getResources().getString(
                                            R.string.clean_space),
                            Toast.LENGTH_SHORT).show();
				} else {
                    Toast.makeText(
                            mLauncher,
                            mLauncher.getResources().getString(
                                    R.string.clean_none), Toast.LENGTH_SHORT)
                            .show();
				}
			}
			// Every message, including the worker's message 0, redraws the gauge.
			view.invalidate();// 重画
			super.handleMessage(msg);
		}
	};

	/**
	 * 关闭所有后台
	 */
	public void closeAllProcess() {
		ActivityManager activityManager = (ActivityManager) mLauncher
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<PackageInfo> packs = mLauncher.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		String pname = mLauncher.getPackageName();
		for (PackageInfo pi : packs) {
			// Only packages that have a version name and an application uid of 10000 or more are
			// touched, and the launcher's own package is skipped. API level 8 and later use
			// killBackgroundProcesses; older levels use restartPackage.
			if ((pi.versionName != null) && (pi.applicationInfo.uid >= 10000)) {
				if (Build.VERSION.SDK_INT >= 8) {
					if (!pi.packageName.equals(pname))
						activityManager.killBackgroundProcesses(pi.packageName);
				} else {
					if (!pi.packageName.equals(pname))
						activityManager.restartPackage(pi.packageName);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses on the gauge are handed to this layout's own handler.
		return performLongClick();
	}
}
