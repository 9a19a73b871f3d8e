/*
 * Callback that reports the total size, the current size, the WiFi state and the item.
 */
package com.jalmelio.market.http;

import com.jalmelio.market.data.JalmeLioItemInfo;

public interface ProgressCallBack {
	public void setCallBack(long totalsize,long currentsize,boolean isWifi,JalmeLioItemInfo mtii);
}
