/*
 * Gathers small helpers: a city name and a feedback draft stored as strings in the
 * ALauncher_settings preferences, a log line of free memory, the feedback server address, and an
 * HTTP GET that returns the response body. The getters return an empty string until a value is
 * saved, and the setters commit synchronously on the calling thread.
 */
package com.android.aimoxiu;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.jalmelio.market.data.Jalmelio_Param;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher's saved values (city, feedback draft) and its server addresses.
 */
public class aiJalmeLioConstant {
	/**
	 * Same preferences file as AlmostNexusSettingsHelper, so keys here must not clash with
	 * desktopScreens.
	 */
	private static final String PREFS = "ALauncher_settings";
	/**
	 * getHomeURL type of the feedback address.
	 */
	public static final int URL_FEEDBACK = 3;

	public static void displayAvailMemory(Context context, String tag, String where) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is in bytes; shifting right by 10 divides by 1024, so 524288000 bytes logs as
		// 512000KB.
		Log.d(tag, where + " available memory " + (info.availMem >> 10) + "KB");
	}

	public static String getCityName(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("city_name", "");
	}

	public static void setCityName(Context context, String city) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("city_name", city).commit();
	}

	public static String getFeedback(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("feedback", "");
	}

	public static void setFeedback(Context context, String text) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("feedback", text).commit();
	}

	public static String getHomeURL(Context context, int type) {
		// Only URL_FEEDBACK has an address; every other type returns null.
		return type == URL_FEEDBACK ? Jalmelio_Param.JALMELIO_TYPE_FeedBack : null;
	}

	/**
	 * The body of a GET; an empty stream when the server does not answer 200.
	 */
	public static InputStream getThemeStream(Context context, HttpClient client, String url) throws IOException {
		// execute blocks on the network until the response arrives, and an IOException from the
		// request reaches the caller.
		HttpResponse response = client.execute(new HttpGet(url));
		// A reply other than 200 gives an empty stream instead of an error, so callers read zero
		// bytes; on 200 the caller gets the live entity content to read and close.
		if (response.getStatusLine().getStatusCode() != 200) {
			return new ByteArrayInputStream(new byte[0]);
		}
		return response.getEntity().getContent();
	}
}
