package com.nornezo.platform.util;

import android.content.Context;

import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.MyInfo;

import java.net.URLDecoder;
import java.util.Map;

/**
 * The logged-in portal user, from the URL-encoded cookies userID and userAccount of the last
 * portal page; null when there is no userID cookie.
 */
public class UncodeTest {

	public static MyInfo getMyInfoCookie(Context context) {
		Map<String, String> cookies = InterfaceUrl.cookiesMapList;
		if (cookies == null || cookies.get("userID") == null) {
			return null;
		}
		try {
			String account = cookies.get("userAccount");
			return new MyInfo(URLDecoder.decode(cookies.get("userID"), "UTF-8"),
					account == null ? null : URLDecoder.decode(account, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
