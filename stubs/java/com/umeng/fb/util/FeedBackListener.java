package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the UMeng feedback SDK: told when the feedback screen submits and when it opens
 * again with what was sent before.
 */
public interface FeedBackListener {
	void onSubmitFB(Activity activity);

	void onResetFB(Activity activity, Map contactMap, Map remarkMap);
}
