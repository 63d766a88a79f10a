/*
 * Builds the URL for a filtered video list from optional string parameters and parses the reply
 * into a list of VodDO items plus a paging index. getRequestUrl appends each non-empty parameter
 * in a fixed order. It joins with '&' once a '?' is present after the first character and with '?'
 * otherwise. pareseData acts only after the base class accepts the response, then sends one
 * Message to the inherited handler. That message is 10001 with the list and more_index in arg2, or
 * 10002 with "fail" when any exception occurs.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 
 * @Title : VodsFilterListBuild.java
 * @Package : rca.rc.android.requestbuild
 * @Description : 影视筛选列表
 */
public class VodsFilterListBuild extends RequestBuild {


	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		StringBuffer url = new StringBuffer();
		url.append("http://media-api.example/api/v5/vods/kanke").append(Tools.getCommonParam());

		// Every value read from param is cast to String, so a non-String value throws
		// ClassCastException out of this method. Values are appended without URL encoding.
		// Example: if the common part contains no '?', kind "1" and offset "20" give
		// .../kanke?kind=1&offset=20.
		if(param!=null) {

			String kind = (String) param.get("kind");
			if(kind!=null&&!kind.equals("")) {

				if(url.indexOf("?")>0) {
					url.append("&kind="+kind);
				}else {
					url.append("?kind="+kind);
				}

			}
			String order = (String) param.get("order");
			if(order!=null&&!order.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&order="+order);
				}else {
					url.append("?order="+order);
				}
			}
			String type = (String) param.get("type");
			if(type!=null&&!type.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&type="+type);
				}else {
					url.append("?type="+type);
				}
			}
			String origion = (String) param.get("origion");
			if(origion!=null&&!origion.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&origion="+origion);
				}else {
					url.append("?origion="+origion);
				}
			}
			String source = (String) param.get("source");
			if(source!=null&&!source.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&source="+source);
				}else {
					url.append("?source="+source);
				}
			}
			String vintage = (String) param.get("vintage");
			if(vintage!=null&&!vintage.equals("")) {
				if(url.indexOf("?")>0) {
					url.append("&vintage="+vintage);
				}else {
					url.append("?vintage="+vintage);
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


		}


		MyLog.Loge("VodsFilterListBuild url", url.toString());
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
				// Stays 0 when page_info is missing; the value is passed back unchanged in arg2.
				int moreindex = 0;
				if(pageinfo!=null){
					
					moreindex = pageinfo.optInt("more_index");
				}
				
				if(json_data!=null){
					JSONArray ja_data = json_data.optJSONArray("data");				
					if(ja_data!=null){
						int length = ja_data.length();
						for(int i=0;i<length;i++){
							JSONObject jo_data = (JSONObject)ja_data.optJSONObject(i);
							if(jo_data!=null){
								// The list is created lazily, so a reply with no object entries
								// leaves msg.obj null rather than an empty list.
								if (dataList == null) {
									dataList = new ArrayList<VodDO>();
								}
								VodDO obj = new VodDO();	
								
								obj.id = jo_data.optInt("id");								
								obj.name = jo_data.optString("name");
								obj.description = jo_data.optString("description");
								// A JSON null comes back from optString as the text "null"; here
								// and for poster it is replaced by an empty string.
								if(obj.description==null||obj.description.equals("null")){
									obj.description = "";
								}
								
								obj.platform = jo_data.optString("platform");
								obj.classId = jo_data.optString("class_id");
								obj.poster = jo_data.optString("poster");
								
								if(obj.poster==null||obj.poster.equals("null")){
									obj.poster = "";
								}
								
								
								dataList.add(obj);
							}
						}
					}
				}
				Message msg = Message.obtain();
				// Tagged with this builder's hash code so the handler can match the message to
				// this request instance.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;
				msg.arg2 =  moreindex;

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("VodsFilterListBuild Exception", e.getMessage());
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
