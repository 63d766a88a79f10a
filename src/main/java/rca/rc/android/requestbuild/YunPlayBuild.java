/*
 * Calls a fixed switch endpoint with no parameters. When the inherited base check accepts the JSON
 * reply, it posts "success" with arg1 10001 to the handler, tagged with this instance's hash code.
 * A parse error posts arg1 10002 with "fail", a rejected reply posts nothing, and the return value
 * is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class YunPlayBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v1/mtap/switch_npvr");
		MyLog.Loge("YunPlayBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("YunPlayBuild pareseData", json.toString());

			// There is no else branch, so a reply the base check rejects leaves the caller with no
			// message.
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("YunPlayBuild Exception", e.getMessage());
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
