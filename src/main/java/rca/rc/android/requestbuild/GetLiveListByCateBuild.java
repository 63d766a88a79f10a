/*
 * Fetches the programmes now on air for an optional platform, region and category name, and
 * delivers them as LiveListDO items through the inherited handler. The reply is parsed the same
 * way as the plain now-on-air list: an outer data object holds ts and an inner array of entries.
 * Each entry is mapped from its channel and schedule objects. what is this builder's hashCode;
 * arg1 is 10001 with the list and 10002 with "fail" after an exception.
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
import rca.rc.android.model.LiveListDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetLiveListByCateBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v4/epg/now");
		// With a null map the URL is the bare endpoint, with no path segments and no common
		// parameters.
		if(param != null){
			if(param!=null){
				String platform=(String) param.get("platform");
				if(platform!=null && !platform.equals("")){
					url.append("/"+platform);
				}
				String region_id=(String) param.get("region_id");
				if(region_id!=null && !region_id.equals("")){
					url.append("/"+region_id);
				}
			}
			url.append(Tools.getCommonParam());
			// The category name is URL-encoded as UTF-8 so that spaces and non-ASCII text survive
			// in the query; for example, "a b" becomes "a+b". Java always supports UTF-8, so the
			// catch block below is not reached in practice.
			String cateName=(String) param.get("live_cate_name");
			try {
				if(cateName!=null){
					cateName = URLEncoder.encode(cateName, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The cate parameter is joined with "&" after a query opened by the common parameters,
			// and with "?" otherwise. An empty name adds nothing.
			if(cateName!=null && !cateName.equals("")){
				if (url.indexOf("?") > 0) {
					url.append("&cate=" + cateName);
				} else {
					url.append("?cate=" + cateName);
				}
			}			
		}
		MyLog.Loge("GetLiveListByCateBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				List<LiveListDO> dataList = null;					
				JSONObject json_data=(JSONObject)json.opt("data");
				if(json_data!=null){
					JSONArray ja_data=json_data.optJSONArray("data");
					if(ja_data!=null){
						// An empty inner array gives an empty list, and a missing one leaves the
						// list null.
						dataList=new ArrayList<LiveListDO>();
						int length = ja_data.length();
						for (int i = 0; i < length; i++) {
							LiveListDO obj=new LiveListDO();
							// Every item carries the same list-level ts.
							obj.ts=json_data.optLong("ts");
							JSONObject jo_data = (JSONObject) ja_data.optJSONObject(i);
							if(jo_data!=null){								
								JSONObject jo = (JSONObject) jo_data.optJSONObject("channel");
								if(jo!=null){
									obj.channelId=jo.optInt("id");
									obj.screenShotUrl=jo.optString("screenshot_url");
									obj.pName=jo.optString("p_name");
									obj.imageUrl=jo.optString("image_url");
									obj.name=jo.optString("name");
									obj.cType=jo.optInt("ctype");
									obj.wasuMliveCid=jo.optString("wasu_mlive_cid");
									obj.wasuLiveId=jo.optString("wasu_live_id");
								}
								JSONObject jo_schedule = (JSONObject) jo_data.optJSONObject("schedule");
								if(jo_schedule!=null){
									obj.scheduleId=jo_schedule.optLong("id");
									obj.title=jo_schedule.optString("title");
									obj.desc=jo_schedule.optString("desc");
									obj.progType=jo_schedule.optString("prog_type");
									obj.endTime=jo_schedule.optLong("end_time");
									obj.showTime=jo_schedule.optLong("show_time");
									obj.presenter=jo_schedule.optString("presenter");
									obj.now=time;
								}
							}	
							// Every slot gets an item, so a slot that is not an object yields an
							// item holding only ts. now is set from the time argument only when a
							// schedule exists.
							dataList.add(obj);
						}
					}
				}					
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetLiveListByCateBuild Exception", e.getMessage());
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
