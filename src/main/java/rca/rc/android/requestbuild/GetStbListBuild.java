/*
 * Fetches the user's STB list from a fixed URL plus the common parameters and maps each stb_list
 * entry to a StbDO. The outer entry supplies id, name, user and numeric stb_id. A nested "stb"
 * object adds timestamps, area, platform, region, open_id and a string stb code, and a nested
 * "feature" object adds three allow flags. The list, or null, goes to the inherited handler with
 * arg1 10001; any exception posts "fail" with 10002 instead.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.StbDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class GetStbListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String,Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.remote.example/api/v3/user_stb/list").append(Tools.getCommonParam());
		MyLog.Loge("GetStbListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data,long totalTime) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetStbListBuild pareseData", json.toString());

			if (super.PareseBaseParam(json)){
				JSONObject jo = json.optJSONObject("data");
				// Stays null when data or stb_list is missing or the array is empty, so the
				// receiver gets null rather than an empty list.
				List<StbDO> stbList=null;
				if(jo != null){
					JSONArray ja = jo.optJSONArray("stb_list");
					if(ja != null && ja.length() > 0){
						int len = ja.length();
						stbList = new ArrayList<StbDO>();
						for(int i=0;i<len;i++){
							StbDO stb = new StbDO();
							// A non-object element gives null here; the NullPointerException on
							// the next line falls to the catch and turns the whole reply into a
							// failure.
							JSONObject obj = ja.optJSONObject(i);
							stb.id = obj.optInt("id");
							stb.name = obj.optString("name");
							stb.userId = obj.optInt("user_id");
							// The numeric stb_id of the entry is kept apart from the string stb_id
							// inside "stb", which is stored in stb_code.
							stb.stb_id = obj.optInt("stb_id");
							JSONObject joo = obj.optJSONObject("stb");
							// When "stb" or "feature" is missing, the matching StbDO fields keep
							// whatever values a new StbDO starts with.
							if(joo != null){
								stb.created = joo.optString("created_at");
								stb.areaId = joo.optString("area_id");
								stb.updated = joo.optString("updated_at");
								stb.platform = joo.optString("platform");
								stb.stb_code = joo.optString("stb_id");
								stb.open_id = joo.optString("open_id");
								stb.regionId = joo.optString("region_id");
							}
							JSONObject jooConf = obj.optJSONObject("feature");
							if(jooConf != null){
								// optInt gives 0 for each flag when its key is absent or its value
								// is not numeric.
								stb.allow_album = jooConf.optInt("allow_album");
								stb.allow_record = jooConf.optInt("allow_record");
								stb.allow_favorite = jooConf.optInt("allow_favorite");
							}
							stbList.add(stb);
						}
					}
				}
				
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = stbList;
				if (handler != null)
					handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("GetStbListBuild Exception", e.getMessage());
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
