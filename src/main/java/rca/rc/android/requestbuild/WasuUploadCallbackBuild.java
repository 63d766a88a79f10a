/*
 * Finishes an upload by putting a media id into the finish URL and passing the reply's boolean
 * "success" to the handler. Unlike the hash-code tags used by the other builders here, its
 * messages carry the fixed constant as what. Receivers can therefore recognise them without
 * holding the builder instance.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuUploadCallbackBuild extends RequestBuild {
	/**
	 * The fixed what value used for every message this builder sends.
	 */
	public static final int what = 9871000;

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		String url = new String(Constants.apiTransmit + "/partner/medias/{id}/upload/finish");

		if (param != null) {
			String id = (String) param.get("id");
			MyLog.Loge("upload id", id);
			// Substitutes the id for the {id} placeholder. For example, id 42 gives
			// ".../partner/medias/42/upload/finish".
			url = url.replace("{id}", id);
		}
		MyLog.Loge("WasuUploadCallbackBuild url", url.toString());
		return url;
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("WasuUploadCallbackBuild pareseData", temp);
			// A missing "success" key gives false, which is still sent with arg1 10001, so
			// receivers must read the Boolean in obj.
			Boolean flag = json.optBoolean("success");
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = 10001;
			msg.obj = flag;
			if (handler != null) {
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			MyLog.Loge("WasuUploadCallbackBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}
}
