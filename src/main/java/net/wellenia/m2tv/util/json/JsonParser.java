package net.wellenia.m2tv.util.json;

import net.wellenia.m2tv.BaseInfo.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Reads {"response":{"header":{"code","desc"},"body":{...}}}: the handler turns the body into
	 * its info, which takes code and desc from the header. null when the text is not such a reply
	 * or the handler has no info.
	 */
	public static Object xmlParser(String json, DataHandler handler) {
		try {
			JSONObject response = new JSONObject(json).getJSONObject("response");
			JSONObject header = response.getJSONObject("header");
			JSONObject body = response.optJSONObject("body");
			BaseInfo info = handler.parse(body != null ? body : new JSONObject());
			if (info != null) {
				info.code = header.optInt("code");
				info.desc = header.optString("desc");
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
