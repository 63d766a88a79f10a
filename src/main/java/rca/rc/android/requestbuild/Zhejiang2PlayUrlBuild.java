/*
 * Requests a set-top box play URL built from the fixed endpoint, the shared common parameters and
 * the box id as "id". When the inherited base check accepts the reply, the string in its "data"
 * field is posted to the handler with arg1 10001. Parse errors post 10002 with "fail", and every
 * message is tagged with this instance's hash code.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class Zhejiang2PlayUrlBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v3/stb/playurl").append(
				Tools.getCommonParam());

		if (param != null) {
			String stbid = (String) param.get("stb_id");
			if (stbid != null && !stbid.equals("")) {
				// Picks "&" when the common parameters have already started a query string,
				// otherwise "?", so id 7 becomes "&id=7" or "?id=7".
				if (url.indexOf("?") > 0) {
					url.append("&id=" + stbid);
				} else {
					url.append("?id=" + stbid);
				}
			}
		}

		MyLog.Loge("Zhejiang2PlayUrlBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("Zhejiang2PlayUrlBuild pareseData", json.toString());

			// The reply is written to standard output as well as to the log.
			System.out.println(json.toString());
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				// optString yields an empty string if "data" is absent, and that empty string is
				// still posted with 10001.
				msg.obj = json.optString("data");
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("Zhejiang2PlayUrlBuild Exception", e.getMessage());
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
