/*
 * Switches the device's Wi-Fi on and off from a switcher tile and keeps the tile's icon matched to
 * the real radio state. A tap flips isOn, updates the icon and shows a text, then controlWify
 * starts a background thread that asks WifiManager for the new state. Each Wi-Fi state broadcast
 * re-runs init, which reads the actual state again, so the icon ends up matching whatever the
 * radio does. When the helper's reflush receives true, the tile and the radio are switched off.
 */
package com.android.aimoxiu.widget.switcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.aimoxiu.R;

public class WifySwitcherView extends AbstractSwitcherView {
	/**
	 * This is the wanted Wi-Fi state as the tile shows it. The worker thread in newThread reads it
	 * to decide which way to switch.
	 */
	boolean isOn = false;

	private WifiManager wfmanager;
	private WifiReceiver wifiReceiver = null;

	public WifySwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WifySwitcherView(Context context) {
		super(context);
	}

	/**
	 * 控制wify开关
	 */
	@Override
	public void setImageResource() {
		String inforWify = null;
		// The value is toggled first. The icon, the text and controlWify then all follow the
		// flipped isOn.
		if (isOn) {
			isOn = false;
			setImageViewId(R.drawable.switcher_wifi_state_off);
			inforWify = getResources().getString(
					R.string.switcher_close_wifi);
		} else {
			isOn = true;
			inforWify = getResources().getString(
					R.string.switcher_open_wifi);
			setImageViewId(R.drawable.switcher_wifi_state_on);
		}
		if (inforWify != null) {
			showText(inforWify);
		}
		if (iv != null) {
			iv.setImageResource(getImageViewId());
		}
		// While the detail popup is open, its own Wi-Fi icon is looked up through the hosting
		// Activity and updated too, so context must be an Activity here.
		if (aiJalmeLioSwitcherView.mode == aiJalmeLioSwitcherView.model_detail) {
			ImageView v = (ImageView) ((Activity) context)
					.findViewById(R.id.img_wifi);
			v.setImageResource(getImageViewId());
		}

		controlWify();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// The null checks make repeated calls, including those from WifiReceiver, register the
		// receiver and the helper only once.
		if (wifiReceiver == null) {
			wifiReceiver = new WifiReceiver();
			context.registerReceiver(wifiReceiver, new IntentFilter(
					WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
		if (rhelper == null) {
			rhelper = new BlueToothHelper(context);
			rhelper.registerAction("android.intent.action.AIRPLANE_MODE");
		}
		if (wfmanager == null) {
			wfmanager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
		if (wfmanager.isWifiEnabled()) {
			setImageViewId(R.drawable.switcher_wifi_state_on);
			isOn = true;
		} else {
			setImageViewId(R.drawable.switcher_wifi_state_off);
			isOn = false;
		}
		if (iv != null) {
			iv.setImageResource(getImageViewId());
		}
	}

	public void controlWify() {
		if (wfmanager == null) {
			wfmanager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
		newThread();
	}

	/**
	 * 运行wify控制线程
	 */
	public void newThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// setWifiEnabled is called from inside each loop condition, and only when isOn
				// asks for the opposite of the current state. The loop body waits once and then
				// leaves the thread.
				if (wfmanager.isWifiEnabled()) {
					// 切换未完成时稍等片刻后结束
					while (!isOn
							&& (!wfmanager.setWifiEnabled(false)
									|| wfmanager.getWifiState() != WifiManager.WIFI_STATE_DISABLED
									&& wfmanager.getWifiState() != WifiManager.WIFI_STATE_DISABLING)) {
						try {
							Thread.sleep(300);
							return;
						} catch (Exception e) {
						}
					}
					return;
				}
				while (isOn
						&& (!wfmanager.setWifiEnabled(true)
								|| wfmanager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
								&& wfmanager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)) {
					try {
						Thread.sleep(500);
						break;
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	private final class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// The real state is re-read here, so the icon and isOn follow system changes as
				// well as taps.
				init();
			}
		}
	}

	public class BlueToothHelper extends BroadCastHelper {
		public BlueToothHelper(Context context) {
			super(context);
		}

		@Override
		public void reflush(boolean isAirPlanModeRadioOpen) {
			if (isAirPlanModeRadioOpen) {
				isOn = false;
				setImageViewId(R.drawable.switcher_wifi_state_off);
				if (iv != null) {
					iv.setImageResource(getImageViewId());
				}
				controlWify();
			}
		}
	}

}
