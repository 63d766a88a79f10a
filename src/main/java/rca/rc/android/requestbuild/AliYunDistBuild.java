/*
 * Builds a reverse-geocoding query URL from a latitude and longitude, and parses the JSON reply
 * into an AliyunDO holding report, ad_code and dist. The result goes to the handler with arg1
 * 10001, and a parse exception sends 10002 with "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.AliyunDO;
import rca.rc.android.util.MyLog;

public class AliYunDistBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://recode.ditu.aliyun.com/dist_query?");
		
		// latitude "31.2" and lontitude "121.4" give "l=31.2,121.4"; the key must be spelled
		// "lontitude" to match. A null map leaves the URL ending in "?".
		if(param != null) {
			//l: 纬度,经度
			String lat = (String)param.get("latitude");
			String lon = (String)param.get("lontitude");
			url.append("l=" + lat +"," + lon);
		}

		MyLog.Loge("AliYunDistBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		String temp;
		JSONObject json;
		AliyunDO ado = null;
		try {
			// A null body still reports success, with obj set to null.
			if(data != null) {
				temp = new String(data);
				json = new JSONObject(temp);
				// The constructor either returns an object or throws, so a malformed reply lands
				// in the catch branch.
				if(json != null) {
					ado = new AliyunDO();
					ado.report = json.optInt("report");
					ado.ad_code = json.optString("ad_code");
					ado.dist = json.optString("dist");
				}
			}
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10001;
			msg.obj = ado;
			if(null != handler) {
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("AliYunDistBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if(null != handler) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
