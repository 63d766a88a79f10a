/*
 * Asks the v5 play_url service for the playable sources of an item and returns them as PlayUrlDO
 * objects. getRequestUrl joins id, platform, class_id, player_id and an encoded link onto the
 * common parameters. pareseData reads the top-level data array, copies high, iphone, link and
 * source from each element, and posts the list to the handler.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.PlayUrlDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetWWWPlayUrlBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.remote.example/api/v5/vods/play_url").append(Tools.getCommonParam());
		// param is read directly here, so callers must pass a non-null map.
		String id = (String) param.get("id");
		if(id != null && ! id.equals("")){
			if(url.indexOf("?") > 0){
				url.append("&id=" + id);
			}else{
				url.append("?id=" + id);
			}
		}
		String platform = (String) param.get("platform");
		if(platform != null && ! platform.equals("")){
			// Unlike id, these parameters are joined with "&" without checking for "?".
			url.append("&platform=" + platform);
		}
		
		String class_id = (String) param.get("class_id");
		if(class_id != null && ! class_id.equals("")){
			url.append("&class_id=" + class_id);
		}
		
		String player_id = (String) param.get("player_id");
		if(player_id != null && ! player_id.equals("")){
			url.append("&player_id=" + player_id);
		}
		
		String link = (String) param.get("link");
		if(link != null && ! link.equals("")){
			try {
				// The link is itself a URL, so it is percent-encoded as UTF-8 to keep its "?", "&"
				// and "=" from splitting this query; for example, "a?b=1" becomes "a%3Fb%3D1". If
				// encoding threw, the raw link would be appended unchanged, but every Java
				// platform must support UTF-8.
				link = URLEncoder.encode(link, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url.append("&link=" + link);
		}
		MyLog.Loge("GetWWWPlayUrlBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			// The raw body is logged before parsing, so even malformed JSON shows up in the log.
			MyLog.Loge("GetWWWPlayUrlBuild pareseData", temp);
			JSONObject json = new JSONObject(temp);

			if (super.PareseBaseParam(json)){
				// Here data is an array rather than an object; a missing or empty array leaves
				// datalist null.
				JSONArray ja = json.optJSONArray("data");
				List<PlayUrlDO> datalist = null;
				if(ja != null && ja.length() > 0){
					int len = ja.length();
					datalist = new ArrayList<PlayUrlDO>();
					for(int i=0;i<len;i++){
						// A non-object element makes jo null, and the exception that follows
						// reports the whole reply as "fail".
						JSONObject jo = ja.optJSONObject(i);
						PlayUrlDO obj = new PlayUrlDO();
						obj.high = jo.optString("high");
						obj.iphone = jo.optString("iphone");
						obj.link = jo.optString("link");
						obj.source = jo.optString("source");
						datalist.add(obj);
					}
				}
				
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = datalist;
				if (handler != null)
					handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("GetWWWPlayUrlBuild Exception", e.getMessage());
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
