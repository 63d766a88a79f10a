/*
 * Sends to the fixed recording-removal endpoint and reports only whether the reply passed. A
 * passing base check gives the handler status 10001 with "ok", and any decoding or parsing
 * exception gives 10002 with "fail". A false base check sends nothing from this method.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class RecordRemoveBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		// param is not read, and no common parameters are appended.
		url.append("http://media.example/api/v1/recording/remove");

		MyLog.Loge("RecordRemoveBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("RecordRemoveBuild pareseData", json.toString());
			boolean result = super.PareseBaseParam(json);
			// The payload is the text "ok"; nothing in the reply beyond the base fields is read.
			if (result) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "ok";
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("RecordRemoveBuild Exception", e.getMessage());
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
