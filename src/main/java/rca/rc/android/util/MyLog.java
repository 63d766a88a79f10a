package rca.rc.android.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null message is logged as "null".
 */
public class MyLog {

	public static void Loge(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void Logw(String tag, String msg) {
		Log.w(tag, "" + msg);
	}
}
