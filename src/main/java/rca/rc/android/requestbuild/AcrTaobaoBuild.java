/*
 * Builds a recent-activity query URL for a channel name and parses the response into a Message
 * with what 17 for the handler. A status of 0 yields a GoogsDo built from "data", a status of 1
 * yields the channel id as an int, and any other status or exception yields arg1 10002 with
 * "fail".
 */
package rca.rc.android.requestbuild;

import android.os.Message;
import android.util.Log;

import com.alteza.uitl.GoogsDo;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class AcrTaobaoBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		StringBuffer url = new StringBuffer();
		// arg1: 直播节目名称
		String channel_name = (String) param.get("channel_name");
		// A missing or empty channel name returns an empty URL.
		if (channel_name != null && !channel_name.equals("")) {
			// Integer division turns the millisecond clock into whole seconds for ts.
			url.append("http://api.example/api/v1/acr/recent_activity?pname="
					+ channel_name + "&ts="
					+ System.currentTimeMillis()/1000);
		}

		MyLog.Loge("ActorsListBuild url", url.toString());
		return url.toString();
	}

	/**
	 * A fixed message code identifies this builder's results, whereas the other builders here use
	 * their own hashCode.
	 */
	public static final int msg_int = 17;

	@Override
	public Object pareseData(byte[] data, long time) {
		String temp;
		JSONObject json;

		
		try {
			Message msg;
			temp = new String(data);
			json = new JSONObject(temp);
			int status = json.optInt("status");
			msg = Message.obtain();
			msg.what = msg_int;
			if (status == 0) {
				JSONObject json_data = (JSONObject) json.opt("data");
				// When status is 0 but "data" is absent, the message is still sent, with arg1 left
				// at 0 and obj null.
				if (json_data != null) {
					GoogsDo googsDo = new GoogsDo();
					if (googsDo != null) {
						googsDo.ID = json_data.optString("id");
						googsDo.channel_id = json_data.optString("channel_id");
						googsDo.link_url = json_data.optString("link_url");
						googsDo.name = json_data.optString("treasure_name");
						googsDo.show_time = json_data.optString("show_time");
						googsDo.end_time = json_data.optString("end_time");
						googsDo.treasure_image = json_data
								.optString("treasure_image");
					}
					
					msg.arg1 = 10001;
					msg.obj = googsDo;
				}
				
			} else if (status == 1) {
				msg.arg1 = 10001;
				JSONObject json_data = (JSONObject) json.opt("data");
				// A missing data object throws here and ends in the catch branch's failure
				// message.
				int channel_id = json_data.optInt("channel_id");
				msg.obj = channel_id;
			} else {
				msg.arg1 = 10002;
				msg.obj = "fail";
			}
			if (null != handler) {
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// The exception message may be null, so it is logged through String.valueOf.
			Log.e("acr_taobao", String.valueOf(e.getMessage()));

			MyLog.Loge("SearchBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = msg_int;
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (null != handler) {
				handler.sendMessage(msg);
			}
		}
		// The boxed false is the return value; results reach callers only through the handler.
		return false;
	}
}
