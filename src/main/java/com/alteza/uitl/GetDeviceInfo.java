package com.alteza.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device values sent with start_query.
 */
public class GetDeviceInfo {

	/**
	 * A random id made on first use and kept in the preferences "acr_device".
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("acr_device", Context.MODE_PRIVATE);
		String id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}

	public static String getDeviceBarand() {
		return Build.BRAND;
	}

	/**
	 * Settings.Secure.ANDROID_ID.
	 */
	public static String getAndroidOS(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
