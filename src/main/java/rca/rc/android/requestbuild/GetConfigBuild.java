/*
 * Fetches the app configuration and maps the reply's data object into one ConfigDO. It holds the
 * play-auth URLs, live-page links and icons, cover image layers, events and the cloud service
 * URLs. The reply is logged twice before the base check. On success the handler gets the ConfigDO,
 * or null when the reply has no data object. Any exception posts "fail" with arg1 10002 instead of
 * 10001, and what is this builder's hashCode in both cases.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.ConfigDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetConfigBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v3/conf.json").append(Tools.getCommonParam());
		MyLog.Loge("GetConfigBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetConfigBuild pareseData", json.toString());		
			System.out.println(json.toString());
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				ConfigDO obj=null;
				if(json!=null){
					JSONObject jo=json.optJSONObject("data");
					if(jo!=null){
						obj=new ConfigDO();
						obj.authPlayUrl=jo.optString("auth_play_url");	
						obj.ive_page_url=jo.optString("live_page_url");
						obj.live_page_icon_android=jo.optString("live_page_icon_android");
						obj.live_page_red_icon_android=jo.optString("live_page_red_icon_android");
						// auth_play_urls, cover and cloud are each optional. When one is absent,
						// its ConfigDO fields keep the values ConfigDO starts with.
						JSONObject urls=jo.optJSONObject("auth_play_urls");
						if(urls!=null){
							// The keys "2", "hz2" and "zj2" are read as they are into url2, urlhz2
							// and urlzj2. A missing key gives an empty string.
							obj.url2=urls.optString("2");
							obj.urlhz2=urls.optString("hz2");
							obj.urlzj2=urls.optString("zj2");
						}
						JSONObject cover=jo.optJSONObject("cover");
						if(cover!=null){
							obj.foreground=cover.optString("foreground");	
							obj.background=cover.optString("background");
							obj.midground=cover.optString("midground");
							obj.allinone=cover.optString("allinone");
						}	
						obj.events=jo.optString("events");	
						JSONObject cloud=jo.optJSONObject("cloud");
						if(cloud!=null){
							obj.collectionUrl=cloud.optString("collection");
							obj.recordUrl=cloud.optString("recording");
							obj.albumUrl=cloud.optString("albums");
							obj.transmitUrl=cloud.optString("transmission");
							obj.wasuImgUrl=cloud.optString("wasu_img");
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = obj;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetConfigBuild Exception", e.getMessage());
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
