package com.nornezo.platform.contenttransfer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 计数图片请求
 */
public class HttpPortal {

	/**
	 * GETs the counting image with the page as Referer; the HTTP status, or -1 on failure.
	 */
	public static int countImgReq(String url, String referer, String ua) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Referer", referer);
			conn.setRequestProperty("User-Agent", ua);
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
