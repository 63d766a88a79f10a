/*
 * Requests the cloud-media space figures, using the common query parameters, and delivers them as
 * a CloudSpaceDO in a handler message. Parsing copies the space object's string fields, and
 * pareseData itself always returns null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.CloudSpaceDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class CloudSpaceBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.mediaservice.example").append("/api/v1/yun_media/space")
				.append(Tools.getCommonParam());
		MyLog.Loge("CloudSpaceBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {

			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("CloudSpaceBuild pareseData", json.toString());
			if (super.PareseBaseParam(json)) {
				JSONObject jo = json.optJSONObject("data");
				// Stays null, and is still sent with arg1 10001, when data or its space object is
				// missing.
				CloudSpaceDO cs = null;
				if (jo != null) {
					JSONObject space = jo.optJSONObject("space");
					if (space != null) {
						cs = new CloudSpaceDO();
						// optString yields an empty string for any absent key, so each copied
						// field is non-null.
						cs.appId = space.optString("AppID");
						cs.desc = space.optString("Description");
						cs.lockedSpace = space.optString("LockedSpace");
						cs.resultCode = space.optString("ResultCode");
						cs.spaceStatus = space.optString("SpaceStatus");
						cs.totalSpace = space.optString("TotalSpace");
						cs.uuid = space.optString("UUID");
						cs.usedSpace = space.optString("UsedSpace");
					}
				}
				Message msg = Message.obtain();
				// The hash code lets the receiver match the message to this builder instance.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = cs;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("CloudSpaceBuild Exception", e.getMessage());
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
