/*
 * Builds the paginated records listing URL from optional open_id, page_size and page_no
 * parameters, then turns the "models" array of the JSON reply into a list of WasuFavoritesDO
 * items. The result goes to the inherited handler as an android Message rather than through the
 * return value, which is always null. The message's what is this instance's hash code, and arg1 is
 * 10001 for the parsed list or 10002 with "fail" when parsing throws.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.WasuFavoritesDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuRecorderListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append(Constants.apiRecording + "/partner/records");
		if (param != null) {
			String openid = (String) param.get("open_id");
			if (openid != null && !openid.equals("")) {
				// The first parameter present is joined with '?', the later ones with '&'.
				url.append("?open_id=" + openid);
			}

			String pageSize = (String) param.get("page_size");
			if (pageSize != null && !pageSize.equals("")) {
				// The "?" check picks the separator from what came before. For example, with no
				// open_id, page size 20 and page 2 give "?page_size=20&page_no=2".
				url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_size=" + pageSize);
			}

			String pageNo = (String) param.get("page_no");
			if (pageNo != null && !pageNo.equals("")) {
				url.append((url.indexOf("?") < 0 ? "?" : "&") + "page_no=" + pageNo);
			}
		}
		MyLog.Loge("WasuRecorderListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("WasuRecorderListBuild pareseData", json.toString());

			JSONArray ja = json.optJSONArray("models");
			// optInt gives 0 when total_number is missing; the same total is copied onto every
			// item, so any element carries it.
			int total = json.optInt("total_number");
			// Stays null when "models" is absent or empty, so the receiver gets a null obj rather
			// than an empty list.
			List<WasuFavoritesDO> list = null;
			if (ja != null && ja.length() > 0) {
				int len = ja.length();
				list = new ArrayList<WasuFavoritesDO>();
				for (int i = 0; i < len; i++) {
					WasuFavoritesDO obj = new WasuFavoritesDO();
					JSONObject jo = ja.optJSONObject(i);
					obj.id = jo.optLong("id");
					obj.vodId = jo.optString("vodId");
					obj.openId = jo.optString("openId");
					obj.srcType = jo.optInt("srcType");
					obj.gmtCreate = jo.optLong("gmtCreate");
					obj.total = total;

					list.add(obj);

				}
			}
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10001;
			msg.obj = list;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			MyLog.Loge("WasuRecorderListBuild Exception", e.getMessage());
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
