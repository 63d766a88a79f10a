/*
 * Reports the outcome of a call to the records endpoint, whose URL carries no query parameters.
 * The boolean "success" in the JSON reply decides the message: arg1 10001 with "success", or arg1
 * 10002 with the reply's "error_msg". A reply that cannot be parsed also yields 10002, with
 * "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuRecorderVodBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append(Constants.apiRecording + "/partner/records");
		MyLog.Loge("WasuRecorderVodBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("WasuRecorderVodBuild pareseData", json.toString());
			// optBoolean gives false when the key is missing, so such a reply takes the error
			// branch.
			boolean flag = json.optBoolean("success");
			Message msg = null;
			if (flag) {
				msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {

				msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10002;
				// optString gives an empty string when error_msg is absent, so obj is never null
				// here.
				msg.obj = json.optString("error_msg");
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("WasuRecorderVodBuild Exception", e.getMessage());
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
