/*
 * Building an instance parses the text with org.json and swallows any JSONException after printing
 * its stack trace.
 */
package net.wellenia.tv.user.json;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
	
	/**
	 * 解析json字符串，结果不保存
	 * @param connect
	 */
	public Json(String connect){
		try {
			new JSONObject(connect);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
