/*
 * Builds the request for an STB image lookup and turns the JSON reply into a handler message.
 * getRequestUrl appends the common parameters and an optional stb_id. pareseData reads data.stb
 * once the base check passes and posts it to the inherited handler. The method itself returns null
 * on every path, so callers get the result only through that message.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetStbImgBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		// The common parameters may or may not already open a query string, so each added
		// parameter looks for "?" to pick its separator.
		url.append("http://api.remote.example/api/v3/conf_stb/image.json").append(Tools.getCommonParam());
		if(param != null){
			String stb_id = (String) param.get("stb_id");
			if(stb_id != null && ! stb_id.equals("")){
				// For example, if the common part supplied "?a=1", stb_id 5 becomes "&stb_id=5";
				// otherwise it becomes "?stb_id=5".
				if(url.indexOf("?") > 0){
					url.append("&stb_id=" + stb_id);
				}else{
					url.append("?stb_id=" + stb_id);
				}
			}
		}
		MyLog.Loge("GetStbImgBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetStbImgBuild pareseData", json.toString());

			// When the base check fails, PareseBaseParam has already sent the failure (10002).
			if (super.PareseBaseParam(json)){
				String stbimg = null;
				if(json != null){
					JSONObject jo = json.optJSONObject("data");
					if(jo != null){
						// optString yields "" when "stb" is absent, while a missing data object
						// leaves stbimg null.
						stbimg = jo.optString("stb");
					}
				}
				
				Message msg = Message.obtain();
				// Tagging the reply with this builder's hashCode lets a handler shared by several
				// requests tell which one answered.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = stbimg;
				if (handler != null)
					handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("GetStbImgBuild Exception", e.getMessage());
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
