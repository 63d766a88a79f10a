/*
 * Requests the configuration endpoint and saves data.plat2.auth_play_url in StoragePreference
 * under "auth_play_url_2". The handler then receives only a plain "success" marker. Callers
 * therefore read the URL back from storage rather than from the message.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetVodPlayUrlBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.remote.example/api/v3/conf").append(Tools.getCommonParam());
		MyLog.Loge("GetVodPlayUrlBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetVodPlayUrlBuild pareseData", json.toString());

			if (super.PareseBaseParam(json)){
				if(json != null){
					JSONObject jo = json.optJSONObject("data");
					if(jo != null){
						JSONObject joo2 = jo.optJSONObject("plat2");
						if(joo2 != null){
							// Only the plat2 block is read; when it is absent, put is not called
							// and any value saved earlier stays as it was.
							StoragePreference.ShareInstance().put("auth_play_url_2", joo2.optString("auth_play_url"));
						}
						
						// The success message is sent only when a data object exists; without one,
						// no message of either kind is posted.
						Message msg = Message.obtain();
						msg.what = this.hashCode();
						msg.arg1 = 10001;
						msg.obj = "success";
						if (handler != null)
							handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			MyLog.Loge("GetVodPlayUrlBuild Exception", e.getMessage());
			// Any parse or storage exception ends here and is reported as "fail" with arg1 10002.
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
