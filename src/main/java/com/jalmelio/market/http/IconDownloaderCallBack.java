/*
 * Callback that receives a loaded icon drawable together with its source URL.
 */
package com.jalmelio.market.http;

import android.graphics.drawable.Drawable;

public interface IconDownloaderCallBack {
	public void iconLoaded(Drawable drawable, String url) ;
}
