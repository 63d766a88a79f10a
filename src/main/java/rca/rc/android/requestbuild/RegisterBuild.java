/*
 * Targets the fixed register endpoint and extracts a credential token from the reply. After the
 * base check passes, the handler receives status 10001 with data.user_credentials as a string, and
 * any exception produces 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class RegisterBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v1/register");
		MyLog.Loge("RegisterBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean result = super.PareseBaseParam(json);
			if (result) {
				 JSONObject jo = json.optJSONObject("data");
				 // The token defaults to an empty string, so a reply without data or without
				 // user_credentials still succeeds, with "" as the payload.
				 String token = "";
				 if(jo!=null){
					  token = jo.optString("user_credentials");
				 }
			
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = token;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("PlayBuild Exception", e.getMessage());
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
