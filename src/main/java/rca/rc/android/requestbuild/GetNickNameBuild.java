/*
 * Fetches the current user record and sends the name field of its data object to the inherited
 * handler as a String, with arg1 10001 and what set to this builder's hashCode. A missing name
 * yields an empty string. A reply without a data object throws at optString and, like any parse
 * failure, is reported as "fail" with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetNickNameBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v1/user").append(Tools.getCommonParam());
		MyLog.Loge("GetNickNameBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetNickNameBuild pareseData", json.toString());		
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				JSONObject jo=json.optJSONObject("data");
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = jo.optString("name");
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetNickNameBuild Exception", e.getMessage());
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
