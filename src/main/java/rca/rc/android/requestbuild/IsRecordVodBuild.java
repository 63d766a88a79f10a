/*
 * Asks the recordings service whether a user has recorded a video, building the URL from
 * Constants.apiRecording with vod_id, open_id and src_type. The reply's top-level "id" goes to the
 * handler as an Integer. No base check runs, so any JSON that parses counts as success.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class IsRecordVodBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		url.append(Constants.apiRecording + "/partner/records/user/video");
		// param must be non-null, since it is dereferenced outside any try.
		String vod_id = (String) param.get("vod_id");
		if(vod_id != null && ! vod_id.equals("")){
			if(url.indexOf("?") > 0){
				url.append("&vod_id=" + vod_id);
			}else{
				url.append("?vod_id=" + vod_id);
			}
		}
		String open_id = (String) param.get("open_id");
		if(open_id != null && ! open_id.equals("")){
			// open_id and src_type always use "&", so they form a proper query only after vod_id
			// has opened it with "?".
			url.append("&open_id=" + open_id);
		}
		String src_type = (String) param.get("src_type");
		if(src_type != null && ! src_type.equals("")){
			url.append("&src_type=" + src_type);
		}
		MyLog.Loge("IsRecordVodBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("IsRecordVodBuild pareseData", json.toString());
				
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10001;
			// optInt gives 0 when "id" is missing or not numeric, so the receiver sees 0 in that
			// case.
			msg.obj = json.optInt("id");
			if (handler != null)
				handler.sendMessage(msg);
		} catch (Exception e) {
			MyLog.Loge("IsRecordVodBuild Exception", e.getMessage());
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
