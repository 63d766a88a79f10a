/*
 * Requests one VOD item's details and maps the reply into a VodDO for the handler. getRequestUrl
 * appends the common parameters and then the optional id, platform and class_id values. pareseData
 * checks the base fields and copies the "data" object field by field, including the episode, album
 * and media-file arrays, then sends the result with status 10001. Any parsing exception is
 * reported as 10002 with "fail"; the method returns null, so callers get data only through the
 * handler.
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
import rca.rc.android.model.MediaFilesDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class PushVodBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://media.example/api/v5/vods/show")
				.append(Tools.getCommonParam());
		if (param != null) {
			String id = (String) param.get("id");
			if (id != null && !id.equals("")) {
				// The separator depends on whether the common suffix already opened a query: with
				// a '?' present, id "42" becomes "&id=42", otherwise "?id=42". Values are appended
				// as given, without URL encoding.
				if (url.indexOf("?") > 0)
					url.append("&id=" + id);
				else
					url.append("?id=" + id);
			}
			String platform = (String) param.get("platform");
			if (platform != null && !platform.equals("")) {
				if (url.indexOf("?") > 0)
					url.append("&platform=" + platform);
				else
					url.append("?platform=" + platform);
			}
			String class_id = (String) param.get("class_id");
			if (class_id != null && !class_id.equals("")) {
				if (url.indexOf("?") > 0)
					url.append("&class_id=" + class_id);
				else
					url.append("?class_id=" + class_id);
			}
		}
		MyLog.Loge("PushVodBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("PushVodBuild pareseData", json.toString());
			// When the base check returns false, no message is sent from this method.
			boolean result = super.PareseBaseParam(json);
			if (result) {
				VodDO obj = null;
				// If the reply has no "data" object, obj stays null and the success message still
				// carries null.
				JSONObject jo_data = (JSONObject) json.opt("data");
				if (jo_data != null) {
					obj = new VodDO();
					obj.id = jo_data.optInt("id");
					obj.name = jo_data.optString("name");
					obj.language = jo_data.optString("language");
					obj.program_type = jo_data.optString("program_type");
					obj.release_year = jo_data.optString("release_year");
					obj.standard_price = jo_data.optString("standard_price");
					obj.actors = jo_data.optString("actors");
					// Android's org.json optString turns a JSON null into the text "null", so such
					// values are replaced with an empty string; a missing key already yields "".
					if (obj.actors == null || obj.actors.equals("null"))
						obj.actors = "";
					obj.description = jo_data.optString("description");
					if (obj.description == null
							|| obj.description.equals("null"))
						obj.description = "";
					obj.director = jo_data.optString("director");
					obj.duration = jo_data.optString("duration");
					obj.episodes_num = jo_data.optString("episodes_num");

					// A JSON null episode count becomes "1". A missing key is left as "", because
					// optString returns an empty string in that case.
					if (obj.episodes_num == null
							|| obj.episodes_num.equals("null"))
						obj.episodes_num = "1";
					obj.duration = jo_data.optString("duration");
					obj.fav_count = jo_data.optInt("fav_count");
					obj.type = jo_data.optString("type");
					obj.contentid = jo_data.optString("content_id");
					obj.bitrate = jo_data.optString("bit_rate");
					obj.folder_id = jo_data.optString("folder_id");
					if (obj.folder_id == null || obj.folder_id.equals("null"))
						obj.folder_id = "";
					obj.platform = jo_data.optString("platform");
					obj.playerId = jo_data.optString("player_id");
					obj.poster = jo_data.optString("poster");
					obj.postLarge = jo_data.optString("poster_large");
					obj.classId = jo_data.optString("class_id");
					// The episodes and links arrays are filled in parallel, so episodes[i] and
					// links[i] come from the same entry; when the array is absent or empty, both
					// fields are left unset.
					JSONArray ja_epi = jo_data.optJSONArray("episodes");
					if (ja_epi != null && ja_epi.length() > 0) {
						int len = ja_epi.length();
						obj.episodes = new String[len];
						obj.links = new String[len];
						for (int i = 0; i < len; i++) {
							JSONObject jo_ep = ja_epi.optJSONObject(i);
							obj.episodes[i] = jo_ep.optString("player_id");
							obj.links[i] = jo_ep.optString("link");
						}
					}
					// albums stays null rather than an empty list when "album" is absent or empty;
					// each entry's type defaults to 0 through optInt.
					List<AlbumDO> albums = null;
					JSONArray ja = jo_data.optJSONArray("album");
					if (ja != null && ja.length() > 0) {
						albums = new ArrayList<AlbumDO>();
						for (int i = 0; i < ja.length(); i++) {
							AlbumDO alb = new AlbumDO();
							JSONObject jo = ja.optJSONObject(i);
							alb.medium_url = jo.optString("medium_url");
							alb.thumb_url = jo.optString("thumb_url");
							alb.type = jo.optInt("type");
							alb.url = jo.optString("url");
							albums.add(alb);
						}
					}
					obj.albums = albums;
					// media_files follows the same rule: it is null unless the array has at least
					// one entry.
					List<MediaFilesDO> media_files = null;
					JSONArray jafiles = jo_data.optJSONArray("media_files");
					if (jafiles != null && jafiles.length() > 0) {
						media_files = new ArrayList<MediaFilesDO>();
						for (int i = 0; i < jafiles.length(); i++) {
							MediaFilesDO mf = new MediaFilesDO();
							JSONObject jo = jafiles.optJSONObject(i);
							mf.bit_rate = jo.optString("bit_rate");
							mf.relative_ppvids = jo.optString("relative_ppvids");
							mf.play_length = jo.optString("play_length");
							mf.tag = jo.optString("tag");
							media_files.add(mf);
						}
					}
					obj.mediaFiles = media_files;
				}
				// what holds this builder's hashCode(), arg1 the status 10001, and obj the VodDO
				// or null.
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = obj;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			MyLog.Loge("PushVodBuild Exception", e.getMessage());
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
