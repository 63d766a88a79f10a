/*
 * Stand-in for the Lotuseed analytics / self-update SDK, which is not served by any registry.
 * Only the calls the app makes; it records, sends and updates nothing.
 */
package com.lotuseed.android;

import android.content.Context;

public class Lotuseed {

	public static void init(Context context) {
	}

	public static void onCrashLog() {
	}

	public static void updateOnlineConfig() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void tryUpdateSlient(int delayMillis) {
	}

	public static void tryUpdateManual() {
	}
}
