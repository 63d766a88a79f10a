package net.wellenia.m2tv.util.json;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.m2tv.BaseInfo.MatchTV2DCodeInfo;

import org.json.JSONObject;

/**
 * 二维码匹配: userid, match_code; the reply names the TV and the XMPP account to reach it.
 */
public class MatchTV2DCodeDataHandler extends DataHandler {

	public MatchTV2DCodeDataHandler() {
		super("/m2tv/matchTV2DCode");
	}

	protected MatchTV2DCodeDataHandler(String path) {
		super(path);
	}

	@Override
	protected BaseInfo parse(JSONObject body) {
		MatchTV2DCodeInfo info = new MatchTV2DCodeInfo();
		info.userid = body.optString("userid");
		info.friend_id = body.optString("friend_id");
		info.im_user = body.optString("im_user");
		info.access_id = body.optString("access_id");
		info.from_im_server = body.optString("from_im_server");
		info.from_im_user = body.optString("from_im_user");
		info.from_im_password = body.optString("from_im_password");
		info.from_im_port = body.optInt("from_im_port");
		return info;
	}
}
