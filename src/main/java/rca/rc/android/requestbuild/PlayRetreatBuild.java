/*
 * Sends the retreat key command to a fixed keyctrl endpoint and reports the outcome. The reply is
 * only put through the base check; when it passes, the handler gets "success" with arg1 10001. A
 * parse exception posts "fail" with 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class PlayRetreatBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		// param is ignored, so every call targets the same URL with no query.
		url.append("http://api.remote.example/api/v1/keyctrl/retreat");
		
		MyLog.Loge("PlayRetreatBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("PlayRetreatBuild pareseData", json.toString());

			if (super.PareseBaseParam(json)){
				// No field of the response is read beyond the base check.
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null)
					handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("PlayForwardBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null)
				handler.sendMessage(msg);
		}
		return null;
	}

}
