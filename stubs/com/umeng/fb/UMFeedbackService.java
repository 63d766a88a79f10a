/*
 * Stand-in for the Umeng feedback SDK, which is not served by any registry.
 * Only the calls the app makes; there is no feedback service behind it, so it shows nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
