/*
 * Builds the paged post-list URL for a schedule and parses the reply's nested data object into
 * LivePlayListDO entries. The URL is made by putting the schedule id into the "$$" placeholder of
 * a configured template, then adding the shared common parameters and the page number. The parser
 * reads count and the inner "data" array from the outer "data" object and stamps count on each
 * entry. When the inherited base check passes, the list is posted with arg1 10001; an exception
 * posts arg1 10002 with "fail". Messages are tagged with the instance hash code, and the return
 * value is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.LivePlayListDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class WeiboListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		if (param != null) {
			String scheduleID = (String) param.get("schedule_id");
			if (scheduleID != null && !scheduleID.equals("")) {
				// Every "$$" in the template becomes the schedule id; without a schedule id, no
				// template text is added.
				url.append(new String(Constants.api_getWeibo).replace("$$",
						scheduleID));
			}
		}

		url.append(Tools.getCommonParam());

		// The map is read again behind its own null guard because this step runs outside the
		// earlier null check.
		String pageID = param != null ? (String) param.get("live_page_id") : null;
		if (pageID != null && !pageID.equals("")) {
			// Uses "&" when the common parameters already opened a query. For example, "...?a=1"
			// with page 3 becomes "...?a=1&page=3".
			if (url.indexOf("?") > 0) {
				url.append("&page=" + pageID);
			} else {
				url.append("?page=" + pageID);
			}
		}
		MyLog.Loge("WeiboListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);

			if (super.PareseBaseParam(json)) {
				List<LivePlayListDO> dataList = null;
				// The cast expects "data" to be an object; any other JSON type throws, is caught
				// below, and is reported as "fail".
				JSONObject json_data = (JSONObject) json.opt("data");
				if (json_data != null) {
					int count = json_data.optInt("count");
					JSONArray ja_data = json_data.optJSONArray("data");
					if (ja_data != null) {

						// An empty inner array yields an empty list, while a missing one leaves
						// dataList null.
						dataList = new ArrayList<LivePlayListDO>();
						int length = ja_data.length();
						for (int i = 0; i < length; i++) {
							// The entry is created before the null check, so a null array element
							// still adds an entry holding only count.
							LivePlayListDO obj = new LivePlayListDO();
							obj.count = count;
							JSONObject jo_data = ja_data.optJSONObject(i);
							if (jo_data != null) {

								obj.from = jo_data.optString("from");
								obj.head_url = jo_data.optString("head_url");
								obj.id = jo_data.optLong("id");
								obj.mcount = jo_data.optInt("mcount");
								obj.name = jo_data.optString("name");
								obj.nick = jo_data.optString("nick");
								obj.origimg = jo_data.optString("origimg");
								obj.program_id = jo_data
										.optLong("program_id");
								obj.rcount = jo_data.optInt("rcount");
								obj.tag = jo_data.optInt("tag");
								obj.text = jo_data.optString("text");
								obj.thumbimg = jo_data.optString("thumbimg");
								obj.tid = jo_data.optString("tid");
								obj.ts = jo_data.optLong("ts");
								obj.uid = jo_data.optString("uid");
							}

							dataList.add(obj);
						}

					}

				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("WeiboListBuild Exception", e.getMessage());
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
