package com.nornezo.platform.util;

import android.util.Log;

/**
 * SDK log
 */
public class WasuLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
