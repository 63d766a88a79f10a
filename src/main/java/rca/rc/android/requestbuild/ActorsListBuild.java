/*
 * Builds the live-actors URL from a schedule id and platform, then parses the response into a list
 * of ActorDO, each carrying pictures and related VodDO items with their albums. The JSON must
 * first pass PareseBaseParam. On success the list, which may be null, goes to the handler with
 * what set to this instance's hashCode and arg1 10001, and any exception sends 10002 with "fail".
 * The return value is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.ActorDO;
import rca.rc.android.model.AlbumDO;
import rca.rc.android.model.Picture;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class ActorsListBuild extends RequestBuild {
	
	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		//arg6: schedule_id
		String scheduleID = (String)param.get("schedule_id");
		//arg7: platform 平台：1 直播；2 点播

		String platform = (String)param.get("platform");
		// A missing or empty schedule id yields an empty URL; when one is given, platform must be
		// non-null, because replace throws on a null replacement.
		if(scheduleID != null && !scheduleID.equals("")) {
			// With schedule_id "12" and platform "1", each "$$" in the template becomes "12" and
			// each "^^" becomes "1", followed by the common parameters.
			url.append((new String(Constants.api_getLiveActors2).replace("$$", scheduleID)).replace("^^", platform)).append(Tools.getCommonParam());
		}
		
		MyLog.Loge("ActorsListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		String temp;
		JSONObject json;
		try {
			temp = new String(data);
			json = new JSONObject(temp);
			// When the base check fails, PareseBaseParam has already sent the failure (10002).
			if(PareseBaseParam(json)) {
				JSONArray ja=null, jaa=null;
				JSONObject jo=null, job=null, jooo=null, jo_data=null;
				ja = json.optJSONArray("data");
				// actors stays null when the data array is missing or empty, so the handler then
				// receives null rather than an empty list.
				List<ActorDO> actors = null;
				if(ja != null && ja.length() > 0) {
					actors = new ArrayList<ActorDO>();
					int len = ja.length();
					for(int i = 0; i < len; i ++) {
						jo_data = (JSONObject)ja.optJSONObject(i);
						if(jo_data != null) {
							jo = (JSONObject)jo_data.optJSONObject("data");
							if(jo != null) {
								JSONObject actor = (JSONObject)jo.optJSONObject("actor");
								if(actor != null) {
									ActorDO obj = new ActorDO();
									obj.birthday = actor.optString("birthday");
									obj.birthplace = actor.optString("birthplace");
									obj.introduction = actor.optString("introduction");
									obj.name = actor.optString("name");
									JSONObject avatar = actor.optJSONObject("avatar");
									// An actor without an avatar object is dropped entirely,
									// together with its pictures and vods, because actors.add sits
									// inside this block.
									if(avatar != null) {
										obj.avatar = avatar.optString("medium");
										
										JSONArray pics = actor.optJSONArray("picture");
										if(pics != null && pics.length() > 0) {
											int l = pics.length();
											List<Picture> picList = new ArrayList<Picture>();
											for(int j = 0; j < l; j ++) { 
												// A Picture is added even for a non-object element,
												// leaving its fields unset, so the list keeps the
												// JSON array's length.
												Picture p = new Picture();
												JSONObject pic = pics.optJSONObject(j);
												if(pic != null) {
													JSONObject med = pic.optJSONObject("medium");
													if(med != null) {
														p.me_url = med.optString("url");
														p.medium_size = med.optString("size");
													}
													JSONObject ori = pic.optJSONObject("original");
													if(ori != null) {
														p.ori_url = ori.optString("url");
														p.original_size = ori.optString("size");
													}
												}
												picList.add(p);
											}
											obj.pictures = picList;
										}
										
										jaa = jo.optJSONArray("vods");
										if(jaa != null && jaa.length() > 0) {
											List<VodDO> vodList = new ArrayList<VodDO>();
											int ll = jaa.length();
											for(int k = 0; k < ll; k ++) {
												jooo = (JSONObject)jaa.optJSONObject(k);
												if(jooo != null) {
													VodDO vodo = new VodDO();
													vodo.id = jooo.optInt("id");
													vodo.name = jooo.optString("name");
													vodo.language = jooo.optString("language");
													vodo.program_type = jooo.optString("program_type");
													vodo.release_year = jooo.optString("release_year");
													vodo.standard_price = jooo.optString("standard_price");
													vodo.actors = jooo.optString("actors");
													vodo.description = jooo.optString("description");
													// optString returns a JSON null as the text "null",
													// which is normalised to "" here; a null episode
													// count likewise becomes "1".
													if(vodo.description == null || vodo.description.equals("null"))
														vodo.description = "";
													vodo.director = jooo.optString("director");
													vodo.duration = jooo.optString("duration");
													vodo.episodes_num = jooo.optString("episodes_num");
													if(vodo.episodes_num == null || vodo.episodes_num.equals("null"))
														vodo.episodes_num = "1";
													vodo.duration = jooo.optString("duration");
													vodo.fav_count = jooo.optInt("fav_count");
													
													JSONArray jaaaa = jooo.optJSONArray("album");
													// albums stays null when the vod has no album
													// entries.
													List<AlbumDO> albums = null;
													if(jaaaa != null && jaaaa.length() > 0) {
														albums = new ArrayList<AlbumDO>();
														for(int j = 0; j < jaaaa.length(); j ++) {
															AlbumDO alb = new AlbumDO();
															job = (JSONObject)jaaaa.optJSONObject(j);
															// An album element that is not an object leaves job
															// null, and the resulting exception turns the whole
															// response into the failure message.
															alb.medium_url = job.optString("medium_url");
															alb.thumb_url = job.optString("thumb_url");
															alb.type = job.optInt("type");
															alb.url = job.optString("url");
															
															albums.add(alb);
														}
													}
													vodo.albums = albums;
													vodList.add(vodo);
												}
											}
											obj.relativeOpus = vodList;
										}
										actors.add(obj);
									}
								}
							}
						}
					}
				}
				Message msg = Message.obtain();
				// what carries this builder's hashCode, so a handler can tell which request the
				// result belongs to.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = actors;
				if(null != handler) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("ActorsListBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			msg.what = this.hashCode();
			msg.arg1 = 10002;
			msg.obj = "fail";
			if(null != handler) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
