/*
 * Looks up actors by name and turns the reply into ActorDO objects, each with pictures and a list
 * of related works. getRequestUrl URL-encodes the names parameter as UTF-8 and appends it and
 * platform to the common query part. pareseData walks data[i].data.actor for each entry, reading
 * pictures from the actor and related VodDO items from the enclosing inner data object. It sends
 * the list to the inherited handler with arg1 10001, or "fail" with 10002 on any exception. Only
 * actors that have an avatar object are kept.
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
import rca.rc.android.model.ActorDO;
import rca.rc.android.model.AlbumDO;
import rca.rc.android.model.Picture;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 
 * @Title : WWWActorsBuild.java
 * @Package : rca.rc.android.requestbuild
 * @Description : 演员信息查询
 */
public class WWWActorsBuild extends RequestBuild {


	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		StringBuffer url = new StringBuffer();
		url.append("http://media-api.example/api/v5/vods/actors_query").append(Tools.getCommonParam());

		if(param!=null) {

			String names = (String) param.get("names");
			if(names!=null&&!names.equals("")) {
				// Encoding turns spaces into '+' and non-ASCII text into %XX bytes, so "a b"
				// becomes "a+b"; if the charset is unavailable the raw value is sent.
				try {
					names = URLEncoder.encode(names, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(url.indexOf("?")>0) {
					url.append("&names="+names);
				}else {
					url.append("?names="+names);

				}

			}
			
			// platform is appended as is, without encoding.
			String platform = (String) param.get("platform");
			if(platform!=null&&!platform.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&platform="+platform);
				}else {
					url.append("?platform="+platform);
				}
			}
			
		}


		MyLog.Loge("WWWActorsBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {

		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);	
			if(super.PareseBaseParam(json)){
				// Stays null when data is missing or empty; a non-empty data array whose entries
				// all lack an actor yields an empty list instead.
				List<ActorDO> actors = null;
				JSONArray ja_data = (JSONArray) json.optJSONArray("data");

				if(ja_data!=null&&ja_data.length()>0){
					actors = new ArrayList<ActorDO>();
					int len = ja_data.length();
					for(int i=0;i<len;i++){	
						JSONObject jo_data = ja_data.optJSONObject(i);
						if(jo_data!=null) {
							JSONObject jo = jo_data.optJSONObject("data");
							if(jo!=null) {
								JSONObject actor = (JSONObject)jo.optJSONObject("actor");
								if(actor!=null) {
									
									ActorDO obj = new ActorDO();
									obj.profession = actor.optString("profession");
									obj.birthday = actor.optString("birthday");
									obj.birthplace = actor.optString("birthplace");
									obj.introduction = actor.optString("introduction");
									obj.name = actor.optString("name");
									
									JSONObject avatar = (JSONObject)actor.optJSONObject("avatar");
									// Pictures, related works and the add to the list all happen
									// only when avatar is an object, so an actor without one is
									// dropped.
									if(avatar!=null) {
										obj.avatar = avatar.optString("medium");
										
										JSONArray pics = (JSONArray) actor.optJSONArray("picture");
										
										if(pics!=null&&pics.length()>0) {
											
											int l = pics.length();
											
											List<Picture> picList = new ArrayList<Picture>();
											for(int j=0;j<l;j++){
												// A Picture is added for every index; when the entry
												// is not an object its fields are left unassigned.
												Picture p = new Picture();
												JSONObject pic = (JSONObject)pics.optJSONObject(j);
												if(pic!=null) {
													JSONObject med = (JSONObject)pic.optJSONObject("medium");
													if(med!=null) {
														p.me_url = med.optString("url");
														p.medium_size = med.optString("size");
													}
													
													JSONObject ori = (JSONObject)pic.optJSONObject("original");
													if(ori!=null) {
														p.ori_url = ori.optString("url");
														p.original_size = ori.optString("size");
													}
												}
											
												picList.add(p);
											}
											obj.pictures = picList;
										}
										
										// Related works are read from jo, the entry's inner data
										// object, not from the actor object.
										JSONArray jaa = (JSONArray)jo.optJSONArray("vods");
										
										if(jaa!=null&&jaa.length()>0) {
											List<VodDO> vodList = new ArrayList<VodDO>();
											int ll = jaa.length();
											for(int k=0;k<ll;k++) {
												JSONObject jooo = (JSONObject)jaa.optJSONObject(k);
												if(jooo!=null) {
													VodDO vodo = new VodDO();												
													vodo.id = jooo.optInt("id");								
													vodo.name = jooo.optString("name");
													vodo.language = jooo.optString("language");
													vodo.program_type = jooo.optString("program_type");
													vodo.release_year = jooo.optString("release_year");	
													vodo.standard_price = jooo.optString("standard_price");	
													vodo.actors = jooo.optString("actors");
													vodo.description = jooo.optString("description");
													// The text "null" stands for a JSON null.
													// description becomes "" and episodes_num becomes
													// "1", while actors keeps whatever optString
													// returned.
													if(vodo.description==null||vodo.description.equals("null")){
														vodo.description = "";
													}
													vodo.director = jooo.optString("director");	
													vodo.duration = jooo.optString("duration");	
													vodo.episodes_num = jooo.optString("episodes_num");	
													if(vodo.episodes_num==null||vodo.episodes_num.equals("null")){
														vodo.episodes_num = "1";
													}
													vodo.duration = jooo.optString("duration");	
													vodo.fav_count = jooo.optInt("fav_count");
													
													JSONArray jaaaa = (JSONArray)jooo.optJSONArray("album");
													List<AlbumDO> albums = null;
													
													if(jaaaa!=null&&jaaaa.length()>0) {													
														
														albums = new ArrayList<AlbumDO>();
														int l2 = jaaaa.length();
														for(int j=0;j<l2;j++) {
															AlbumDO alb = new AlbumDO();
															// Album entries must be objects, since a non-object
															// entry leaves job null and the exception reports
															// the whole reply as failure 10002.
															JSONObject job = (JSONObject)jaaaa.optJSONObject(j);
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
				// what is this builder's hash code, letting a handler match the message to the
				// request that produced it.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = actors;

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("WWWActorsBuild Exception", e.getMessage());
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
