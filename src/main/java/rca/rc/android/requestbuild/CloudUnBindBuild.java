/*
 * Builds the cloud-media unbind endpoint and reports the outcome of the reply as a handler
 * message, while pareseData returns null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class CloudUnBindBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.mediaservice.example").append("/api/v1/yun_media/unbind");
		MyLog.Loge("CloudUnBindBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {

			// Decoded with the platform default charset; invalid JSON throws into the catch block,
			// which sends arg1 10002.
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("CloudUnBindBuild pareseData", json.toString());
			// Only the base check matters here: on true the fixed text success goes out with arg1
			// 10001, and on false nothing is sent.
			if (super.PareseBaseParam(json)) {

				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj ="success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("CloudUnBindBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
