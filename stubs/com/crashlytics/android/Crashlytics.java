/*
 * Stand-in for the Crashlytics 1.x crash-report SDK, which is not served by any registry.
 * Only the call the app makes; it reports nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
