package rca.rc.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rca.rc.android.xmpp.Methods;

public class NetWork {

	public static boolean isNetworkAvailable(Context context) {
		return Methods.isNetworkAvailable(context);
	}

	/**
	 * True only when the active connection is Wi-Fi and connected.
	 */
	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
	}
}
