/*
 * Builds the live-id request URL from the fixed endpoint plus the common parameters, then decodes
 * the reply as JSON and logs it. Only a decoding or parsing failure posts a message: what is this
 * builder's hashCode, arg1 is 10002 and obj is "fail". The method returns null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GeLiveIdsBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v3/epg/channels/liveid.json").append(Tools.getCommonParam());
		MyLog.Loge("GeLiveIdsBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {		
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GeLiveIdsBuild pareseData", json.toString());	
		}catch(Exception e){
			MyLog.Loge("GeLiveIdsBuild Exception", e.getMessage());
			Message msg = Message.obtain();		
			msg.what = this.hashCode();	
			msg.arg1 = 10002;
			msg.obj = "fail";
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
