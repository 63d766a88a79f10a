package com.welderen.softclient.engine.util.contants;

import android.content.Context;
import android.widget.Toast;

public class Common {

	/** 显示提示 */
	public static void setToastHint(Context context, String hint) {
		Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
	}

	/** 字符最后出现的位置, 没有时为-1 */
	public static int strIndexRevers(String str, char c) {
		return str.lastIndexOf(c);
	}
}
