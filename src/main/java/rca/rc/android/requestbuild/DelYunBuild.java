/*
 * Builds the cloud-media destroy endpoint and reports the reply as a success or fail message to
 * the inherited handler, while pareseData always returns null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class DelYunBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.mediaservice.example").append("/api/v1/yun_media/destroy");
		MyLog.Loge("DelYunBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {

			// Decoded with the platform default charset; a parse error sends arg1 10002 with the
			// text fail.
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("DelYunBuild pareseData", json.toString());
			// A false base check sends nothing, which leaves the caller without any reply.
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				// The hash code lets the receiver match the message to this builder instance.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj ="success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("DelYunBuild Exception", e.getMessage());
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
