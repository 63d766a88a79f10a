/*
 * Requests the same guide endpoint as RecordingItemListBuild, with only the common parameters, and
 * flattens the channel groups in the reply into a single list. Each group in data.channels carries
 * a kind and kind_name plus its own channels array. Every channel becomes a RecordingDO stamped
 * with its group's kind and name. The list goes to the handler with status 10001, or null when
 * there are no groups.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.RecordingDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class RecordingListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v2/recording/epg")
				.append(Tools.getCommonParam());
		
		MyLog.Loge("RecordingListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			boolean result = super.PareseBaseParam(json);
			if (result) {
				List<RecordingDO> recorders = null;
				JSONObject jo =json.optJSONObject("data");
				if(jo!=null){
					JSONArray ja = jo.optJSONArray("channels");
					if(ja!=null && ja.length()>0){
						recorders = new ArrayList<RecordingDO>();
						int len = ja.length();
						for(int i=0;i<len;i++){
							JSONObject joo =ja.optJSONObject(i);
							int kind = joo.optInt("kind");
							String name = joo.optString("kind_name");
							JSONArray jaa = joo.optJSONArray("channels");
							// Groups are flattened in order: two groups with 3 and 2 channels give
							// 5 entries, the first 3 tagged with the first group's kind. A group
							// with no channels adds nothing, so groups that are present but all
							// empty give an empty list, not null.
							if(jaa!=null && jaa.length()>0){
								int leng = jaa.length();
								for(int j=0;j<leng;j++){
									JSONObject jooo = jaa.optJSONObject(j);
									RecordingDO obj = new RecordingDO();
									obj.kind = kind;
									obj.kindName = name;
									obj.code = jooo.optString("code");
									obj.icon = jooo.optString("icon");
									obj.id = jooo.optInt("id");
									obj.title = jooo.optString("title");
									recorders.add(obj);
								}
							}
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = recorders;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("RecordingListBuild Exception", e.getMessage());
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
