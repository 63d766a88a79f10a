/*
 * Searches VOD items by keyword and returns a reduced VodDO list. getRequestUrl appends the common
 * parameters and the URL-encoded key. pareseData reads the data.data array and copies id, name,
 * description, poster, class_id and platform for each item. A failed base check also sends 10002
 * here, with a null payload that differs from the "fail" text sent on exceptions.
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
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class SearchResultBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v5/vods/kanke_search")
				.append(Tools.getCommonParam());
		if (param != null) {
			String key = (String) param.get("key");
			if (key != null && !key.equals("")) {
				try {
					// URLEncoder encodes as form data, so "a b" becomes "a+b"; if the charset is
					// unsupported, the raw key is used unchanged.
					key = URLEncoder.encode(key, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (url.indexOf("?") > 0)
					url.append("&key=" + key);
				else
					url.append("?key=" + key);
			}
		}
		MyLog.Loge("SearchResultBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("SearchResultBuild pareseData", json.toString());
			boolean result = super.PareseBaseParam(json);
			if (result) {
				JSONObject jo = json.optJSONObject("data");
				List<VodDO> vodList = null;
				if (jo != null) {
					// The result array sits one level down, under data.data.
					JSONArray ja = jo.optJSONArray("data");
					if (ja != null && ja.length() > 0) {
						int len = ja.length();
						vodList = new ArrayList<VodDO>();
						for (int i = 0; i < len; i++) {
							VodDO vod = new VodDO();
							JSONObject obj = ja.optJSONObject(i);
							vod.id = obj.optInt("id");
							vod.name = obj.optString("name");
							vod.description = obj.optString("description");
							// A JSON null description, which optString returns as "null", is
							// replaced with "".
							if (vod.description == null
									|| vod.description.equals("null"))
								vod.description = "";
							vod.poster = obj.optString("poster");
							vod.classId = obj.optString("class_id");
							vod.platform = obj.optString("platform");
							vodList.add(vod);
						}
					}
				}
				// vodList is null when data or its array is missing or empty, yet the message
				// still carries 10001.
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = vodList;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10002;
				msg.obj = null;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("SearchResultBuild Exception", e.getMessage());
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
