package com.nornezo.platform.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * The UTF-8 bytes of str, or null for a null or empty str.
	 */
	public static InputStream string2inputStream(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			return new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * A time stamp to the millisecond, e.g. 20240131235959123.
	 */
	public static String generateRefID() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public static String verifyStringNull(String str) {
		return str == null ? "" : str;
	}
}
