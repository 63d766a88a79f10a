/*
 * Stand-in for the Getui (igexin) push SDK, which is not served by any registry.
 * Only the calls the app makes; it registers with no push service, so no push arrives.
 * The SDK hands a push to the app as the broadcast "com.igexin.sdk.action.rca" (the manifest's
 * GexinSdkMsgReceiver) with the int extra action=10001 and the byte[] extra payload.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}
