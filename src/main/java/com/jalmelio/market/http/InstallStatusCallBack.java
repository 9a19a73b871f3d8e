/*
 * Callback with three outcomes: installed, uninstalled, or an HTTP error.
 */
package com.jalmelio.market.http;

/**
 * 完成下载和安装后的动作
 */

public interface InstallStatusCallBack {

	public void installed();
	public void uninstall();
	public void httpErr();
	
}
