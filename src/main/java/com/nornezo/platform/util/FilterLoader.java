package com.nornezo.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornezo.platform.WasuColumn;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Loads a column's parse rule (filter JSON) from its URL. The last copy fetched is kept in the
 * preferences "wasu_filter" under the URL and is returned when the fetch fails; null when there
 * is none.
 */
public class FilterLoader {

	private static final String TAG = "FilterLoader";

	public static String getFilterStr(String filterUrl, Context context) {
		if (filterUrl == null || filterUrl.length() == 0) {
			return null;
		}
		SharedPreferences cache = context.getSharedPreferences("wasu_filter", Context.MODE_PRIVATE);
		try {
			Connection con = Jsoup.connect(filterUrl).ignoreContentType(true).timeout(15000);
			if (WasuColumn.getUserAgent() != null) {
				con.userAgent(WasuColumn.getUserAgent());
			}
			String filter = con.execute().body();
			cache.edit().putString(filterUrl, filter).commit();
			return filter;
		} catch (Exception e) {
			WasuLog.e(TAG, "filter load failed: " + filterUrl + " " + e);
			return cache.getString(filterUrl, null);
		}
	}
}
