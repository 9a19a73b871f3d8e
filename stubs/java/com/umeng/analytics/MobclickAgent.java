package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the UMeng analytics SDK (not served by any registry): it sends nothing and logs
 * each call it is given, one line each.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * No online parameters are fetched here, whereas the UMeng SDK's updateOnlineConfig downloads
	 * them.
	 */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "event " + event + " " + label);
	}

	public static void onEvent(Context context, String event, Map<String, String> values) {
		Log.i(TAG, "event " + event + " " + values);
	}
}
