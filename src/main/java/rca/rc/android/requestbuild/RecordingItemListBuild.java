/*
 * Requests the recording programme guide, optionally for one channel, and groups the reply by day.
 * pareseData walks data.programs, where each element is a day with a date and its own "programs"
 * array. It builds one RecordingItemDO per day, holding Program objects. Each Program receives the
 * time argument as its current time. The day list goes to the handler with status 10001, or null
 * when no days are present.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.Program;
import rca.rc.android.model.RecordingItemDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class RecordingItemListBuild extends RequestBuild{

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v2/recording/epg")
				.append(Tools.getCommonParam());
		
		if (param != null) {
			String channel_id = (String) param.get("channel_id");
			if (channel_id != null && !channel_id.equals("")) {
				// With a '?' already in the common suffix, the channel joins with '&'; otherwise
				// it opens the query. The id is not URL-encoded.
				if (url.indexOf("?") > 0)
					url.append("&channel_id=" + channel_id);
				else
					url.append("?channel_id=" + channel_id);
			}
		}
		
		MyLog.Loge("RecordingItemListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean result = super.PareseBaseParam(json);
			if (result) {
				List<RecordingItemDO> items = null;
				JSONObject jo= json.optJSONObject("data");
				if(jo!=null){
					JSONArray ja = jo.optJSONArray("programs");
					if(ja != null && ja.length() > 0){
						items = new ArrayList<RecordingItemDO>();
						int len = ja.length();
						for(int i=0;i<len;i++){
							JSONObject joo = ja.optJSONObject(i);
							// Null day entries are skipped, so the result can hold fewer items
							// than the array.
							if(joo==null)
								continue ;
							RecordingItemDO item = new RecordingItemDO();
							item.date = joo.optLong("date");
							JSONArray jaa = joo.optJSONArray("programs");
							// A day whose programs array is absent or empty is still added, with
							// programList left unset.
							if(jaa!=null && jaa.length()>0){
								int leng = jaa.length();
								List<Program> programs = new ArrayList<Program>();
								for(int j=0;j<leng;j++){
									Program obj = new Program();
									JSONObject jooo = jaa.optJSONObject(j);
									obj.assetId = jooo.optString("asset_id");
									obj.endTime = jooo.optLong("end_time");
									obj.name = jooo.optString("name");
									obj.recordStatus = jooo.optInt("record_status");
									obj.id = jooo.optInt("id");
									obj.startTime = jooo.optLong("start_time");
									// Every program in one reply shares the same currentTime,
									// which is the time passed to pareseData.
									obj.currentTime = time;
									// Only a record_status of 0 sets isRecording. A missing status
									// also reads as 0 through optInt, so it too marks the program.
									if(obj.recordStatus==0)
										obj.isRecording = true;
									programs.add(obj);
								}
								item.programList = programs;
							}
							items.add(item);
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = items;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("RecordingItemListBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		return null;
	}

}
