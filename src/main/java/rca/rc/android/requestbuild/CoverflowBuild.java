/*
 * Fetches the coverflow video list and turns each JSON entry into a VodDO with its album images
 * and media files, then posts the list to the inherited handler. The URL starts from the common
 * parameters and may add a platform. Parsing fills defaults for fields the server sends as JSON
 * null. pareseData always returns null, so the list reaches callers only through the message.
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

public class CoverflowBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.mediaservice.example").append("/api/v5/vods/coverflow")
				.append(Tools.getCommonParam());
		// A platform is added only when param holds a non-empty string, and the separator depends
		// on whether the URL already has a question mark after its first character.
		if (param != null) {
			String platform = (String) param.get("platform");
			if (platform != null && !platform.equals("")) {
				if (url.indexOf("?") > 0) {
					url.append("&platform=" + platform);
				} else {
					url.append("?platform=" + platform);
				}
			}
		}
		// other=1 is appended with an ampersand in every case.
		url.append("&other=1");
		MyLog.Loge("CoverflowBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {

			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			if (super.PareseBaseParam(json)) {
				// Stays null, and is sent as null, when data is not an array; an empty array gives
				// an empty list.
				List<VodDO> dataList = null;
				JSONArray ja_data = json.optJSONArray("data");
				if (ja_data != null) {
					dataList = new ArrayList<VodDO>();
					int length = ja_data.length();
					VodDO obj = null;
					for (int i = 0; i < length; i++) {
						// Entries that are not objects are skipped, so the list can be shorter
						// than the array.
						JSONObject jo_data = ja_data.optJSONObject(i);
						if (jo_data != null) {
							obj = new VodDO();
							obj.id = jo_data.optInt("id");
							obj.name = jo_data.optString("name");
							obj.language = jo_data.optString("language");
							obj.program_type = jo_data.optString("program_type");
							obj.release_year = jo_data.optString("release_year");
							obj.standard_price = jo_data.optString("standard_price");
							obj.actors = jo_data.optString("actors");
							obj.description = jo_data.optString("description");
							obj.director = jo_data.optString("director");
							obj.duration = jo_data.optString("duration");
							obj.episodes_num = jo_data.optString("episodes_num");
							obj.coverPoster = jo_data.optString("coverflow_poster");
							// optString turns a JSON null into the text null, which is replaced
							// here by an empty string.
							if (obj.coverPoster == null
									|| obj.coverPoster.equals("null")) {
								obj.coverPoster = "";
							}
							obj.classId = jo_data.optString("class_id");
							// Only a JSON null episode count becomes 1; an absent key leaves an
							// empty string.
							if (obj.episodes_num == null
									|| obj.episodes_num.equals("null")) {
								obj.episodes_num = "1";
							}
							obj.duration = jo_data.optString("duration");
							obj.type = jo_data.optString("type");
							obj.contentid = jo_data.optString("content_id");
							obj.bitrate = jo_data.optString("bit_rate");
							obj.folder_id = jo_data.optString("folder_id");
							if (obj.folder_id == null
									|| obj.folder_id.equals("null")) {
								obj.folder_id = "";
							}
							obj.platform = jo_data.optString("platform");

							JSONArray ja = jo_data.optJSONArray("album");
							// Stays null unless album is a non-empty array, so consumers must
							// check for null as well as for an empty list.
							List<AlbumDO> albums = null;
							if (ja != null) {
								if (ja.length() > 0) {
									albums = new ArrayList<AlbumDO>();
									for (int j = 0; j < ja.length(); j++) {
										AlbumDO alb = new AlbumDO();
										JSONObject jo = ja.optJSONObject(j);
										alb.medium_url = jo
												.optString("medium_url");
										alb.thumb_url = jo
												.optString("thumb_url");
										// Type is read as an int and is 0 when absent.
										alb.type = jo.optInt("type");
										alb.url = jo.optString("url");
										albums.add(alb);
									}
								}
							}
							obj.albums = albums;

							JSONArray jafiles = jo_data
									.optJSONArray("media_files");
							// Same rule as albums: null unless media_files has at least one
							// element.
							List<MediaFilesDO> media_files = null;
							if (jafiles != null && jafiles.length() > 0) {
								media_files = new ArrayList<MediaFilesDO>();
								for (int j = 0; j < jafiles.length(); j++) {
									MediaFilesDO mf = new MediaFilesDO();
									JSONObject jo = jafiles.optJSONObject(j);
									mf.bit_rate = jo.optString("bit_rate");
									mf.relative_ppvids = jo
											.optString("relative_ppvids");
									mf.play_length = jo.optString("play_length");
									mf.tag = jo.optString("tag");
									media_files.add(mf);
								}
							}
							obj.mediaFiles = media_files;
							dataList.add(obj);
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				// arg1 10001 marks the parsed path; the catch block below uses 10002 with the text
				// fail.
				msg.arg1 = 10001;
				msg.obj = dataList;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("CoverflowBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
