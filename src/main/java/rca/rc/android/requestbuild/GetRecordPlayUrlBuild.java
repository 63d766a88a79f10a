/*
 * Requests the play URL of a recording identified by content_id and hands data.playurl to the
 * inherited handler as a String. Messages carry this builder's hashCode as what. arg1 is 10001 on
 * success, and 10002 with "fail" after any exception, including a reply without a data object.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetRecordPlayUrlBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v1/mtap/npvr/playurl").append(Tools.getCommonParam());	
		String content_id=(String) param.get("content_id");
		if(content_id!=null && !content_id.equals("")){
			// A content_id of "42" is appended as "&content_id=42" when the common parameters
			// already opened a query, and as "?content_id=42" otherwise. An empty id adds nothing.
			if (url.indexOf("?") > 0) {
				url.append("&content_id=" + content_id);			
			} else {
				url.append("?content_id=" + content_id);
			}
		}
		MyLog.Loge("GetRecordPlayUrlBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetRecordPlayUrlBuild pareseData", json.toString());	
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				JSONObject jo=json.optJSONObject("data");
				String url=jo.optString("playurl");
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = url;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetRecordPlayUrlBuild Exception", e.getMessage());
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
