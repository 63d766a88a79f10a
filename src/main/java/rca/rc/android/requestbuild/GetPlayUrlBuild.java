/*
 * Requests whatever address the caller passes as playUrl and reports only whether the reply passes
 * the base check. getRequestUrl returns an empty string when playUrl is missing or empty. On
 * success the handler gets an empty String with arg1 10001, and an exception sends "fail" with
 * arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class GetPlayUrlBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		String url="";
		if (param != null) {
			String pUrl=(String)param.get("playUrl");
			if(pUrl!=null && !pUrl.equals("")){
				url=pUrl;
			}
		}
		MyLog.Loge("GetPlayUrlBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			// The raw text is logged before parsing, so a body that is not JSON still shows in the
			// log before the exception.
			MyLog.Loge("GetPlayUrlBuild pareseData", temp);	
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetPlayUrlBuild1 pareseData", json.toString());		
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = "";
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetPlayUrlBuild Exception", e.getMessage());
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
