/*
 * Lists the user names registered on one set-top box. getRequestUrl adds the common parameters and
 * an optional id, and pareseData turns "data.user_list" into StbUserDO objects. After the
 * base-class envelope check passes, the list is sent to the inherited handler with arg1 10001. Any
 * exception, including a null array entry, sends "fail" with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.StbUserDO;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 获取设备上登记过的用户名列表
 */
public class StbUserListBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		// The common parameters go on first, so the check below can see whether a '?' already
		// opens the query.
		_url.append("http://backend.tvlink.example/api/v1/stb_user/list").append(Tools.getCommonParam());
		if (param != null) {
			String id = (String) param.get("stb_id");
			// A missing or empty stb_id adds no id parameter. A non-String value under that key
			// throws ClassCastException here, outside any catch.
			if (id != null && !id.equals("")) {
				// The separator depends on what is already there. If getCommonParam gave "?a=1"
				// and stb_id is "42", the URL ends "list?a=1&id=42". If it gave "", the URL ends
				// "list?id=42".
				if (_url.indexOf("?") > 0) {
					_url.append("&id=" + id);
				} else {
					_url.append("?id=" + id);
				}
			}
		}
		MyLog.Loge("StbUserListBuild url", _url.toString());
		return _url.toString();
	}

	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			if (super.PareseBaseParam(json)) {
				List<StbUserDO> users = null;
				JSONObject jo = json.optJSONObject("data");
				if (jo != null) {
					JSONArray ja = jo.optJSONArray("user_list");
					if (ja != null && ja.length() > 0) {
						users = new ArrayList<StbUserDO>();
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							StbUserDO user = new StbUserDO();
							// optJSONObject returns null for a non-object entry. The next optLong
							// call then throws NullPointerException, which the catch turns into
							// the "fail" message.
							JSONObject joo = ja.optJSONObject(i);
							/* 用户数据包装 */
							user.created = joo.optLong("created_at");
							user.name = joo.optString("name");
							user.registed = joo.optString("registed_by");
							user.updated = joo.optLong("updated_at");
							users.add(user);
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				// users stays null when "data" or "user_list" is missing or empty, so receivers
				// see null rather than an empty list.
				msg.obj = users;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("StbUserListBuild Exception", e.getMessage());
			/* 返回错误信息 */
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
