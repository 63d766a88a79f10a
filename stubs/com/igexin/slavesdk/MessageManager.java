/*
 * Stand-in for the Getui (igexin) push SDK, which is not served by any registry.
 * Only the calls the app makes; it registers with no push service, so no push arrives.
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
