/*
 * Requests the live-category list for an optional platform and region and delivers the categories
 * as LiveCatesDO items through the inherited handler. Platform and region become path segments,
 * and then the common parameters, dt=now and device=android are added. Each message carries this
 * builder's hashCode as what, with arg1 10001 on success and 10002 on failure.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.LiveCatesDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetCategoryListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v4/epg/cates");
		// For platform "p1" and region "5" the path ends in /cates/p1/5. An empty value is left
		// out, so a region given alone follows /cates directly.
		if(param!=null && param!=null){
			String platform=(String) param.get("platform");
			if(platform!=null && !platform.equals("")){
				url.append("/"+platform);
			}
			String region_id=(String)param.get("region_id");
			if(region_id!=null && !region_id.equals("")){
				url.append("/"+region_id);
			}
		}
		url.append(Tools.getCommonParam());
		// dt=now starts with "?" or "&" depending on whether the common parameters already opened
		// a query. device=android always follows with "&".
		if (url.indexOf("?") > 0) {
			url.append("&dt=now");
		} else {
			url.append("?dt=now");
		}
		url.append("&device=android");
		MyLog.Loge("GetCategoryListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				// A data value that is not an array fails the cast and is reported as a failure.
				// An empty array yields an empty list, while a missing one leaves the list null.
				JSONArray json_data=(JSONArray)json.opt("data");
				List<LiveCatesDO> dataList=null;
				if(json_data!=null){
					int len = json_data.length();
					dataList = new ArrayList<LiveCatesDO>();
					for (int i=0; i<len; i++) {
						JSONObject jo = (JSONObject) json_data.optJSONObject(i);
						LiveCatesDO obj = new LiveCatesDO();
						obj.count=jo.optInt("count");
						obj.icon_url=jo.optString("icon_url");
						obj.name=jo.optString("name");
						obj.p_name=jo.optString("p_name");
						obj.icon_url2=jo.optString("icon_url_2");
						// Categories with exactly this name are left out of the delivered list.
						if(!obj.name.equals("生活与科教")){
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
			MyLog.Loge("GetCategoryListBuild Exception", e.getMessage());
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
