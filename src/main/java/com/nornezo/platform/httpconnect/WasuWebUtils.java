package com.nornezo.platform.httpconnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST helpers. The status of the last request is kept for getResponseCode(); the connection
 * opened by doPostReturnAsStream stays open until release().
 */
public class WasuWebUtils {

	private static Integer responseCode;

	private static HttpURLConnection streamConn;

	public WasuWebUtils() {
	}

	public static Integer getResponseCode() {
		return responseCode;
	}

	private static HttpURLConnection post(String url, String ctype, byte[] content,
			int connectTimeout, int readTimeout, boolean followRedirects) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setInstanceFollowRedirects(followRedirects);
		if (ctype != null) {
			conn.setRequestProperty("Content-Type", ctype);
		}
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		if (content != null) {
			out.write(content);
		}
		out.close();
		responseCode = conn.getResponseCode();
		return conn;
	}

	/**
	 * POSTs content as a form body in charset and returns the reply decoded with the same charset
	 * (the error body when the status is not 2xx).
	 */
	public static String doPost(String url, String charset, byte[] content, int connectTimeout,
			int readTimeout) throws IOException {
		HttpURLConnection conn = post(url, "application/x-www-form-urlencoded;charset=" + charset,
				content, connectTimeout, readTimeout, true);
		try {
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POSTs content and returns the reply body as a stream, or null when the status is not 2xx.
	 */
	public static InputStream doPostReturnAsStream(String url, byte[] content, int connectTimeout,
			int readTimeout) throws IOException {
		release();
		streamConn = post(url, null, content, connectTimeout, readTimeout, true);
		return responseCode < 300 ? streamConn.getInputStream() : null;
	}

	public static void release() {
		if (streamConn != null) {
			streamConn.disconnect();
			streamConn = null;
		}
	}

	/**
	 * POSTs without following redirects and returns the Location header of the reply (the play
	 * address behind a portal play link), or null when there is none.
	 */
	public static String doPostReturnAsStreamForLocation(String url, String ctype, byte[] content,
			int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = post(url, ctype, content, connectTimeout, readTimeout, false);
		try {
			return conn.getHeaderField("Location");
		} finally {
			conn.disconnect();
		}
	}
}
