package com.alteza.uitl;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Wire format of the recognition server (protocol "1.0"):
 * every call is an HTTP POST to Url.URL with a multipart/form-data body (UTF-8) holding the text
 * fields "version" (= "1.0") and "action", plus:
 *   action=start_query : device_id, brand, android_id
 *       reply: a new query UUID, or "request_again", or empty
 *   action=submit_query: type (= "audio"), uuid, num (segment number, from 1), len (file length
 *       in bytes), is_end ("true"/"false"), and the file part "audio" (filename = the segment
 *       file name, Content-Type audio/wav): 16-bit mono PCM WAV at Url.SAMPLE_RATE_IN_HZ
 *       reply: "1000000" (no match yet), "-1000000" (give up), or the channel name
 *   action=end_query   : uuid
 *       reply: ignored
 * A reply is the whole body as text/plain UTF-8, trimmed. A status other than 200 or a network
 * error gives null. Each reply is also posted to the handler as message 999999 (obj = reply).
 */
public class RequestServer {

	private static final String BOUNDARY = "----acr1.0boundary";

	public static String requset(String url, String ver, String action, String deviceId,
			String brand, String androidId, Handler handler) {
		return post(url, handler, null, "version", ver, "action", action, "device_id", deviceId,
				"brand", brand, "android_id", androidId);
	}

	public static String requset(String url, String ver, String action, String type, String uuid,
			String num, String len, File file, boolean isEnd, Handler handler) {
		return post(url, handler, file, "version", ver, "action", action, "type", type, "uuid", uuid,
				"num", num, "len", len, "is_end", String.valueOf(isEnd));
	}

	public static String endRequset(String url, String ver, String action, String uuid) {
		return post(url, null, null, "version", ver, "action", action, "uuid", uuid);
	}

	private static String post(String url, Handler handler, File file, String... fields) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (int i = 0; i + 1 < fields.length; i += 2) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fields[i]
						+ "\"\r\n\r\n" + (fields[i + 1] == null ? "" : fields[i + 1]) + "\r\n").getBytes("UTF-8"));
			}
			if (file != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"audio\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: audio/wav\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[4096];
				for (int n = in.read(buf); n != -1; n = in.read(buf)) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			String reply = new String(body.toByteArray(), "UTF-8").trim();
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, 999999, reply));
			}
			return reply;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
