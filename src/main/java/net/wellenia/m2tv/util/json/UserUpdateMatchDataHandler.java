package net.wellenia.m2tv.util.json;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.m2tv.BaseInfo.UserUpdateMatchInfo;

import org.json.JSONObject;

/**
 * 更新匹配: userid, friend_id, act_type ("1" add or rename, "-1" delete), nick_name.
 */
public class UserUpdateMatchDataHandler extends DataHandler {

	public UserUpdateMatchDataHandler() {
		super("/m2tv/userUpdateMatch");
	}

	@Override
	protected BaseInfo parse(JSONObject body) {
		UserUpdateMatchInfo info = new UserUpdateMatchInfo();
		info.userid = body.optString("userid");
		info.friend_id = body.optString("friend_id");
		info.im_user = body.optString("im_user");
		info.nick_name = body.optString("nick_name");
		return info;
	}
}
