package net.wellenia.m2tv.util.json;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.m2tv.BaseInfo.UserSearchMatchlistInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配列表: userid; the reply body holds the TVs under "list".
 */
public class UserSearchMatchListDataHandler extends DataHandler {

	public UserSearchMatchListDataHandler() {
		super("/m2tv/userSearchMatchList");
	}

	@Override
	protected BaseInfo parse(JSONObject body) throws JSONException {
		UserSearchMatchlistInfo info = new UserSearchMatchlistInfo();
		JSONArray list = body.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			UserSearchMatchlistInfo.Info tv = info.getInfo();
			tv.userid = o.optString("userid");
			tv.nick_name = o.optString("nick_name");
			tv.im_user = o.optString("im_user");
			tv.tvid = o.optString("tvid");
			tv.ip = o.optString("ip");
			tv.status = o.optInt("status");
			tv.online_type = o.optString("online_type");
			tv.access_id = o.optString("access_id");
			tv.from_im_user = o.optString("from_im_user");
			tv.need_check_uap = o.optInt("need_check_uap");
			tv.has_cloud = o.optInt("has_cloud");
		}
		return info;
	}
}
