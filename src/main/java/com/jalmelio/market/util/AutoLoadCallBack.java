/*
 * Lets AutoLoadListener report each status message, next-page URL and loading row.
 */
package com.jalmelio.market.util;

import android.widget.LinearLayout;

public interface AutoLoadCallBack {
	public void execute(String strInfo, String strUrl, LinearLayout llLoading);
}
