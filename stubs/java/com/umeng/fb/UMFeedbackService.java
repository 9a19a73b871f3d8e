package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.util.FeedBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UMeng feedback SDK (not served by any registry). It opens FeedbackActivity and
 * keeps what is sent in memory instead of sending it to UMeng's servers.
 */
public class UMFeedbackService {
	static FeedBackListener listener;
	static Map<String, String> remarkMap;
	static boolean goBackButtonVisible;
	static NotificationType notificationType;
	/**
	 * Each sent feedback: its text and the remark map at the time.
	 */
	static final List<Object[]> sent = new ArrayList<Object[]>();

	/**
	 * Only the type is stored; no reply is fetched or announced, unlike the UMeng SDK.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
	}

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	public static void setFeedBackListener(FeedBackListener l) {
		listener = l;
	}

	public static void setRemarkMap(Map<String, String> map) {
		remarkMap = map;
	}

	public static List<Object[]> getSentFeedback() {
		return sent;
	}
}
