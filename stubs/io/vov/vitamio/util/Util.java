package io.vov.vitamio.util;

import android.content.Context;

/**
 * Stand-in for the Vitamio player's Util, which is not served: the screen size in pixels.
 */
public class Util {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
