/*
 * Returns a fixed user-update URL and reports the outcome of parsing the response to the handler.
 * A response that passes PareseBaseParam sends arg1 10001 with "ok", and a parse exception sends
 * 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class ChangeNickBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		// The param map is ignored; the URL never varies.
		StringBuffer url = new StringBuffer();
		url.append("http://api.example/api/v1/user/update");
		MyLog.Loge("ChangeNickBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		String temp;
		JSONObject json;
		try {
			Message msg;
			temp = new String(data);
			json = new JSONObject(temp);
			MyLog.Loge("ChangeNickBuild pareseData", json.toString());
			// Only a response passing the base check produces a success message from this method.
			if (super.PareseBaseParam(json)) {
				msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = "ok";
				if (null != handler) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("ChangeNickBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (null != handler) {
				handler.sendMessage(msg);
			}
		}
		// Results travel only through the handler; the return value is always null.
		return null;
	}
}
