/*
 * Fetches the user's favorites, optionally starting from an offset, and turns the JSON reply into
 * VodDO items with their album images. getRequestUrl supplies the address and pareseData handles
 * the reply bytes. Results go out only through the inherited handler, because pareseData returns
 * null. Each message's what is this builder's hashCode, so a reply can be matched to this builder;
 * arg1 is 10001 on success and 10002 from the catch block.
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
import rca.rc.android.util.Tools;

public class FavoriteListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append("http://api.tvservice.example/api/v1/favorites").append(Tools.getCommonParam());
		if(param != null){
			String offset=(String) param.get("offset");
			if(offset != null && !offset.equals("")){
				// If the common parameters already contain a "?", offset "20" is joined as
				// "&offset=20"; otherwise it opens the query as "?offset=20". A missing or empty
				// offset adds nothing.
				if (url.indexOf("?") > 0) {
					url.append("&offset=" + offset);
				} else {
					url.append("?offset=" + offset);
				}
			}
		}
		MyLog.Loge("FavoriteListBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {		
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("FavoriteListBuild pareseData", json.toString());	
			boolean bPare = super.PareseBaseParam(json);
			// If the base check rejects the reply, this method posts no message. Malformed JSON or
			// any other exception ends in the catch block.
			if(bPare){
				List<VodDO> dataList = null;		
				JSONArray ja_data = json.optJSONArray("data");
				// A missing or empty data array leaves dataList null, so the success message then
				// carries null rather than an empty list.
				if (ja_data != null && ja_data.length() > 0) {
					dataList = new ArrayList<VodDO>();
					int length = ja_data.length();
					for (int i = 0; i < length; i++) {
						JSONObject jo_data=ja_data.optJSONObject(i);
						// Entries that are not JSON objects are skipped, so the list can be
						// shorter than the array.
						if(jo_data!=null){
							VodDO obj = new VodDO();
							obj.id = jo_data.optInt("id");
							obj.name = jo_data.optString("name");
							obj.language = jo_data.optString("language");
							obj.program_type = jo_data.optString("program_type");
							obj.release_year = jo_data.optString("release_year");
							obj.standard_price = jo_data.optString("standard_price");
							obj.actors = jo_data.optString("actors");
							obj.description = jo_data.optString("description");
							// optString renders a JSON null as the text "null", and that text is
							// replaced here by an empty description.
							if(obj.description == null||obj.description.equals("null")){
								obj.description = "";
							}
							obj.director = jo_data.optString("director");
							obj.deleted=jo_data.optBoolean("deleted");
							obj.duration=jo_data.optString("duration");
							obj.episodes_num=jo_data.optString("episodes_num");
							obj.platform=jo_data.optString("platform");
							// A JSON null episode count becomes "1". A missing key gives "" from
							// optString, and that value is kept.
							if(obj.episodes_num == null||obj.episodes_num.equals("null")){
								obj.episodes_num = "1";
							}
							obj.duration = jo_data.optString("duration");
							obj.fav_count = jo_data.optInt("fav_count");							
							JSONArray ja=jo_data.optJSONArray("album");
							List<AlbumDO> albums=null;
							if(ja!=null && ja.length()>0){
								albums=new ArrayList<AlbumDO>();
								for (int j = 0; j < ja.length(); j++) {
									AlbumDO alb=new AlbumDO();
									JSONObject jo = (JSONObject) ja.optJSONObject(j);
									alb.medium_url=jo.optString("medium_url");
									alb.thumb_url=jo.optString("thumb_url");
									alb.type=jo.optInt("type");
									alb.url=jo.optString("url");
									albums.add(alb);
								}
							}
							obj.albums=albums;
							dataList.add(obj);
						}						
					}
				}				
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("FavoriteListBuild Exception", e.getMessage());
			Message msg = Message.obtain();		
			msg.what = this.hashCode();	
			msg.arg1 = 10002;
			msg.obj = "fail";
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
