/*
 * Builds the fixed bitrate-switch VOD request URL and turns its JSON reply into a handler message.
 * After the base check passes it reports status 10001 with the text "success", and any exception
 * while decoding or parsing reports 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class PlayVodByBitrateBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		// No query string or common parameters are added, and param is not read; the same constant
		// is logged and returned.
		MyLog.Loge("PlayVodByBitrateBuild url", "http://media.example/api/v1/mtap/switch/vod");
		return "http://media.example/api/v1/mtap/switch/vod";
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("PlayVodByBitrateBuild pareseData", json.toString());
			// When the base check fails, PareseBaseParam has already sent the failure (10002).
			boolean result = super.PareseBaseParam(json);
			if (result) {
				Message msg = Message.obtain();
				// what carries this builder's hashCode(), which identifies the instance that
				// produced the reply.
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("GetLiveListBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		return null;
	}

}
