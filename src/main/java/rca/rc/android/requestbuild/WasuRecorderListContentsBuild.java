/*
 * Requests a fixed contents endpoint and converts the "data" array of its JSON reply into VodDO
 * objects, each carrying its album images as AlbumDO entries. The list is delivered through the
 * inherited handler as a Message tagged with this instance's hash code. arg1 is 10001 for the
 * list, or 10002 with "fail" when parsing throws. When the inherited base check rejects the reply,
 * no message is sent at all, and the return value is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.AlbumDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;

public class WasuRecorderListContentsBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		// The endpoint takes no query parameters; the param map is not read.
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v3/vods/contents");
		MyLog.Loge("WasuRecorderListContentsBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("WasuRecorderListContentsBuild pareseData",
					json.toString());

			// Only a reply accepted by the inherited base check produces a message; a rejected one
			// returns without notifying anyone.
			if (super.PareseBaseParam(json)) {
				List<VodDO> dataList = null;
				JSONArray ja_data = json.optJSONArray("data");
				if (ja_data != null && ja_data.length() > 0) {
					int length = ja_data.length();
					if (length > 0) {
						dataList = new ArrayList<VodDO>();
					}
					for (int i = 0; i < length; i++) {

						JSONObject jo_data = ja_data.optJSONObject(i);
						// Null array elements are skipped, so the list can be shorter than the
						// array.
						if (jo_data != null) {
							VodDO obj = new VodDO();
							obj.id = jo_data.optInt("id");

							obj.name = jo_data.optString("name");
							obj.language = jo_data.optString("language");
							obj.program_type = jo_data.optString("program_type");
							obj.release_year = jo_data.optString("release_year");
							obj.standard_price = jo_data.optString("standard_price");
							obj.actors = jo_data.optString("actors");
							obj.description = jo_data.optString("description");
							// optString can return the text "null" for a JSON null, so that text
							// is mapped to an empty description.
							if (obj.description == null
									|| obj.description.equals("null")) {
								obj.description = "";
							}
							obj.director = jo_data.optString("director");
							obj.duration = jo_data.optString("duration");

							obj.episodes_num = jo_data.optString("episodes_num");
							// The text "null" for the episode count is replaced with "1"; an
							// absent key still yields an empty string.
							if (obj.episodes_num == null
									|| obj.episodes_num.equals("null")) {
								obj.episodes_num = "1";
							}

							obj.duration = jo_data.optString("duration");
							obj.fav_count = jo_data.optInt("fav_count");
							obj.type = jo_data.optString("type");
							obj.contentid = jo_data.optString("content_id");
							obj.bitrate = jo_data.optString("bit_rate");

							obj.folder_id = jo_data.optString("folder_id");
							obj.vplay = jo_data.optString("vplay");
							// The text "null" becomes an empty folder id, matching how description
							// is handled.
							if (obj.folder_id == null
									|| obj.folder_id.equals("null")) {
								obj.folder_id = "";
							}
							obj.platform = jo_data.optString("platform");

							JSONArray ja = jo_data.optJSONArray("album");
							// Stays null when the item has no album array or it is empty.
							List<AlbumDO> albums = null;
							if (ja != null && ja.length() > 0) {
								albums = new ArrayList<AlbumDO>();
								for (int j = 0; j < ja.length(); j++) {
									AlbumDO alb = new AlbumDO();
									JSONObject jo = ja.optJSONObject(j);
									alb.medium_url = jo
											.optString("medium_url");
									alb.thumb_url = jo.optString("thumb_url");
									alb.type = jo.optInt("type");
									alb.url = jo.optString("url");
									albums.add(alb);

								}
							}

							obj.albums = albums;
							dataList.add(obj);
						}
					}
				}
				// If "data" is missing or empty, dataList is still null and that null is what the
				// handler receives with arg1 10001.
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("WasuRecorderListContentsBuild Exception", e.getMessage());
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
