/*
 * Wraps android.util.Log and System.out so that every call does nothing unless the package-private
 * isDebug flag is true; it starts false, so output is off.
 */
package com.jalmelio.market.util;

import android.util.Log;

public class Debug {
	static boolean isDebug = false;
	
	public static void i(String strKey, String strMsg) {
		if (isDebug) {
			Log.i(strKey, strMsg);
		}
	}
	
	public static void e(String strKey, String strMsg) {
		if (isDebug) {
			Log.e(strKey, strMsg);
		}
	}
	
	/**
	 * Logs at info level through i, not at verbose level.
	 */
	public static void v(String strKey, String strMsg) {
		if (isDebug) {
			i(strKey, strMsg);
		}
	}
	
	public static void d(String strKey, String strMsg) {
		if (isDebug) {
			Log.d(strKey, strMsg);
		}
	}
	
	public static void print(String strMsg) {
		if (isDebug) {
			System.out.print(strMsg);
		}
	}
	
	public static void println(String strMsg) {
		if (isDebug) {
			System.out.println(strMsg);
		}
	}
	
	public static void println(Object objMsg) {
		if (isDebug) {
			System.out.println(objMsg);
		}
	}
}
