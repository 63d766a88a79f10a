/*
 * Builds the cloud-media bind endpoint and turns its JSON reply into a handler message carrying
 * the open id. The URL ignores param, and pareseData reports only through the inherited handler,
 * always returning null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class CloudBindBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.mediaservice.example").append("/api/v1/yun_media/bind");
		MyLog.Loge("CloudBindBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {

			// Bytes are decoded with the platform default charset; a malformed body throws into
			// the catch block.
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("CloudBindBuild pareseData", json.toString());
			// When the base check returns false, no message is sent at all.
			if (super.PareseBaseParam(json)) {
				JSONObject jo = json.optJSONObject("data");
				// Stays empty when the reply has no data object.
				String openId = "";
				if(jo!=null){
					openId =jo.optString("uap_open_id");
				}
				Message msg = Message.obtain();
				// The instance hash code ties the message to this builder, and arg1 10001 marks
				// the parsed path.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = openId;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("CloudBindBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			// Any parse error ends here with arg1 10002 and the text fail.
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
