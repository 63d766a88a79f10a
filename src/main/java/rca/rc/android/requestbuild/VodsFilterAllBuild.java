/*
 * Builds the request URL for the full set of video filter options and turns the JSON reply into a
 * map of VodFilterDO objects keyed by name, which is handed to the inherited handler in a Message.
 * getRequestUrl ignores its parameter map and only appends the common query part from Tools.
 * pareseData decodes the bytes and lets the base class vet the response. It then feeds each of
 * five category objects under data through parseJson, which fills one shared map. The caller gets
 * results only through the handler, with 10001 carrying the map and 10002 carrying "fail", since
 * the return value is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.VodFilterDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 
 * @Title : VodsFilterAllBuild.java
 * @Package : rca.rc.android.requestbuild
 * @Description : 影视筛选条件
 */
public class VodsFilterAllBuild extends RequestBuild {


	@Override
	public String getRequestUrl(HashMap<String, Object> param) {

		StringBuffer url = new StringBuffer();
		url.append("http://media-api.example/api/v5/vods/kanke_cfg").append(Tools.getCommonParam());
		MyLog.Loge("VodsFilterAllBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {

		try {
			// Decodes with the platform default charset; any JSON syntax error lands in the catch
			// block and is reported as 10002.
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("VodsFilterAllBuild pareseData", json.toString());
			// When PareseBaseParam rejects the response, it has already sent the failure (10002).
			if (super.PareseBaseParam(json)) {
				// Stays null when the reply has no data object, so the success message can carry a
				// null map.
				HashMap<String, VodFilterDO> dataList = null;
				JSONObject json_data = (JSONObject) json.opt("data");


				JSONObject movie;
				JSONObject tv ;
				JSONObject anime ;
				JSONObject arts;
				JSONObject documentary;
				if (json_data != null) {
					dataList = new HashMap<String, VodFilterDO>();
					movie = json_data.optJSONObject("movie");
					tv = json_data.optJSONObject("tv");
					anime = json_data.optJSONObject("anime");
					arts = json_data.optJSONObject("arts");
					documentary = json_data.optJSONObject("documentary");
					// Visits the categories in fixed order: movie, tv, anime, arts, documentary.
					// Because parseJson keys by name, a later category with the same name replaces
					// an earlier one in the map. A category absent from data arrives as null and
					// is skipped.
					for(int j=0;j<5;j++){


						if(j==0) {
							parseJson(movie, dataList);
						}else if(j==1) {
							parseJson(tv, dataList);
						}else if(j==2) {
							parseJson(anime, dataList);
						}else if(j==3) {
							parseJson(arts, dataList);
						}else if(j==4) {
							parseJson(documentary, dataList);
						}
					}


				}
				Message msg = Message.obtain();
				// what is this builder's hash code, so a handler serving several requests can tell
				// which builder the message belongs to.
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = dataList;

				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("VodsFilterAllBuild Exception", e.getMessage());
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

    /**
     * Copies one category object into a new VodFilterDO and stores it under its name; a null
     * object adds nothing. Each of the five option arrays is copied element by element into a
     * String array, and a missing or empty array leaves that field unassigned rather than set to
     * an empty array. Example: {"name":"x","order":["hot","new"]} yields order {"hot","new"}, with
     * type, origion, vintage and source untouched.
     */
    private void parseJson(JSONObject json,HashMap<String, VodFilterDO> dataList){

        if(json!=null) {

            VodFilterDO vod = new VodFilterDO();
            vod.channel = json.optString("channel");
            vod.name = json.optString("name");
            JSONArray order = json.optJSONArray("order");
            if(order!=null&&order.length()>0) {
                String[] orders = new String[order.length()];
                for(int i=0;i<orders.length;i++) {
                    orders[i] = order.optString(i);

                }
                vod.order = orders;
            }
            JSONArray type = json.optJSONArray("type");
            if(type!=null&&type.length()>0) {
                String[] types = new String[type.length()];
                for(int i=0;i<types.length;i++) {
                    types[i] = type.optString(i);

                }
                vod.type = types;
            }
            JSONArray origion = json.optJSONArray("origion");
            if(origion!=null&&origion.length()>0) {
                String[] origions = new String[origion.length()];
                for(int i=0;i<origions.length;i++) {
                    origions[i] = origion.optString(i);

                }
                vod.origion = origions;
            }

            JSONArray vintage = json.optJSONArray("vintage");
            if(vintage!=null&&vintage.length()>0) {
                String[] vintages = new String[vintage.length()];
                for(int i=0;i<vintages.length;i++) {
                    vintages[i] = vintage.optString(i);

                }
                vod.vintage = vintages;
            }
            JSONArray source = json.optJSONArray("source");
            if(source!=null&&source.length()>0) {
                String[] sources = new String[source.length()];
                for(int i=0;i<sources.length;i++) {
                    sources[i] = source.optString(i);

                }
                vod.source = sources;
            }

            // A category without a name is stored under the empty string, since optString returns
            // "" for a missing key.
            dataList.put(vod.name, vod);
        }

    }

}
