package com.nornezo.platform.sms;

import com.nornezo.platform.util.WasuLog;

/**
 * 短信注册. The SMS registration goes to the carrier gateway, which is not part of this build:
 * no message is sent.
 */
public class WasuSmsManager {

	public WasuSmsManager() {
	}

	public void sendMessage(String text, String number) {
		WasuLog.i("WasuSmsManager", "not sent to " + number);
	}
}
