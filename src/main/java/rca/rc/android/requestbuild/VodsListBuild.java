/*
 * Builds the URL for one page of a video category and parses the reply into VodDO items, each
 * tagged with the category id and name held by this builder. setCateId and setCateName must be
 * called before the reply is parsed, since pareseData copies those fields into every item; left
 * unset they stay 0 and "". Each item carries nested album and media file lists. Results reach the
 * inherited handler in a Message whose what is a fixed number rather than the builder's hash code,
 * so every instance reports under the same ids.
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

/**
 * 
 * @Title : VodsListBuild.java
 * @Package : rca.rc.android.requestbuild
 * @Description : 影视列表栏目
 */
public class VodsListBuild extends RequestBuild {

	/**
	 * Category id and name stamped onto each parsed item; shared by every response this instance
	 * parses.
	 */
	private int cateId = 0;
	private String name = "";
	
	public void setCateId(int cateId){
		
		this.cateId = cateId;
	}
	public void setCateName(String name){
		
		this.name = name;
	}
	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		StringBuffer url = new StringBuffer();
		url.append("http://media-api.example/api/v5/vods").append(Tools.getCommonParam());

		// cate, offset and platform are appended in that order when non-empty, each cast to String
		// and not URL encoded. The separator is '&' once a '?' exists past index 0, otherwise '?'.
		if(param!=null) {
		
			String cate = (String) param.get("cate");
			if(cate!=null&&!cate.equals("")) {
				
				if(url.indexOf("?")>0) {
					url.append("&cate="+cate);
				}else {
					url.append("?cate="+cate);
				}
				
			}
			String offset = (String) param.get("offset");
			if(offset!=null&&!offset.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&offset="+offset);
				}else {
					url.append("?offset="+offset);
				}
			}
			
			String platform = (String) param.get("platform");
			if(platform!=null&&!platform.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&platform="+platform);
				}else {
					url.append("?platform="+platform);
				}
			}
		}

		// Added unconditionally after the optional parameters, always with '&'.
		url.append("&other="+"android");
		MyLog.Loge("VodsListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		
		try {
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);	
			if(super.PareseBaseParam(json)){
				List<VodDO> dataList = null;
				JSONObject json_data = (JSONObject) json.opt("data");
				JSONObject pageinfo = json_data.optJSONObject("page_info");
				// Defaults to 0 without page_info and is returned in arg2.
				int moreindex = 0;
				if(pageinfo!=null){
					
					moreindex = pageinfo.optInt("more_index");
					MyLog.Loge("cccccc", "cccccc"+moreindex);
				}
				
				if(json_data!=null){
					JSONArray ja_data = json_data.optJSONArray("data");				
					if(ja_data!=null){
						int length = ja_data.length();
						for(int i=0;i<length;i++){
							JSONObject jo_data = (JSONObject)ja_data.optJSONObject(i);
							if(jo_data!=null){
								if (dataList == null) {
									dataList = new ArrayList<VodDO>();
								}
								VodDO obj = new VodDO();	
								// Copied from the setters on every item, so all items in one reply
								// share the same category.
								obj.cateName = this.name;
								obj.cateId = this.cateId;
								
								obj.id = jo_data.optInt("id");								
								obj.name = jo_data.optString("name");
								obj.language = jo_data.optString("language");
								obj.program_type = jo_data.optString("program_type");
								obj.release_year = jo_data.optString("release_year");	
								obj.standard_price = jo_data.optString("standard_price");	
								obj.actors = jo_data.optString("actors");
								// JSON nulls read back as the text "null". actors, description and
								// folder_id fall back to "", while episodes_num falls back to "1",
								// so an item with no episode count reads as a single episode.
								if(obj.actors==null||obj.actors.equals("null")){
									obj.actors = "";
								}
								obj.description = jo_data.optString("description");
								if(obj.description==null||obj.description.equals("null")){
									obj.description = "";
								}
								obj.director = jo_data.optString("director");	
								obj.duration = jo_data.optString("duration");	
								obj.episodes_num = jo_data.optString("episodes_num");	
								if(obj.episodes_num==null||obj.episodes_num.equals("null")){
									obj.episodes_num = "1";
								}
								obj.duration = jo_data.optString("duration");	
								obj.fav_count = jo_data.optInt("fav_count");	
								obj.type = jo_data.optString("type");
								obj.contentid = jo_data.optString("content_id");
								obj.bitrate = jo_data.optString("bit_rate");		
								obj.folder_id = jo_data.optString("folder_id");
								obj.vplay = jo_data.optString("vplay");
								
								if(obj.folder_id==null||obj.folder_id.equals("null")){
									obj.folder_id = "";
								}
								obj.platform = jo_data.optString("platform");
								obj.classId = jo_data.optString("class_id");
								
								obj.poster = jo_data.optString("poster");
								
								// albums, and likewise mediaFiles below, stay null when the array
								// is missing or empty. Entries must be objects, since a non-object
								// entry makes jo null and the resulting exception fails the whole
								// reply through the catch block.
								JSONArray ja = jo_data.optJSONArray("album");
								List<AlbumDO> albums = null;
								if(ja!=null&&ja.length()>0){
									albums = new ArrayList<AlbumDO>();
									for(int j=0;j<ja.length();j++){
										AlbumDO alb = new AlbumDO();
										JSONObject jo = (JSONObject)ja.optJSONObject(j);										
										alb.medium_url = jo.optString("medium_url");
										alb.thumb_url = jo.optString("thumb_url");
										alb.type = jo.optInt("type");
										alb.url = jo.optString("url");		
										albums.add(alb);					
									}
								}
								obj.albums = albums;
								
								JSONArray jafiles = jo_data.optJSONArray("media_files");
								List<MediaFilesDO> media_files = null;
								if(jafiles!=null&&jafiles.length()>0){
									media_files = new ArrayList<MediaFilesDO>();
									for(int j=0;j<jafiles.length();j++){
										MediaFilesDO mf = new MediaFilesDO();
										JSONObject jo = (JSONObject)jafiles.optJSONObject(j);										
										mf.bit_rate = jo.optString("bit_rate");
										mf.relative_ppvids = jo.optString("relative_ppvids");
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
				}
				Message msg = Message.obtain();
				// fixed message id for the category list result
				msg.what = 10809018;
				msg.arg1 = 10001;
				msg.obj = dataList;
				// more_index travels in arg2 alongside the list, which is null if no object
				// entries were found.
				msg.arg2 =  moreindex;

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("VodsListBuild Exception", e.getMessage());
			Message msg = Message.obtain();
			// Failure uses its own fixed what value, distinct from the success id, with arg1
			// 10002.
			msg.what = 10809019;
			msg.arg1 = 10002;
			msg.obj = "fail";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
		
	}

}
