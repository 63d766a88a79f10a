/*
 * Builds the set-top box bind URL and turns the JSON reply into one StbAuthDO, which it posts to
 * the inherited handler. getRequestUrl picks the v3 or v1 path only by whether a parameter map is
 * passed and never reads the map's contents. pareseData decodes the bytes, lets the base class
 * check the envelope, then fills the object from the "data" and "feature" objects and sends it as
 * msg.obj with arg1 10001. Any exception sends the string "fail" with arg1 10002 instead. The
 * method always returns null, so the handler message is the only result.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.model.StbAuthDO;
import rca.rc.android.util.MyLog;

/**
 * 电视设备绑定接口
 */
public class StbBindBuild extends RequestBuild {

	/**
	 * 传入参数时使用v3接口,否则使用v1接口
	 */
	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		if (param != null) {
			_url.append("http://backend.tvlink.example/api/v3/stb/bind");
		} else {
			_url.append("http://backend.tvlink.example/api/v1/stb/bind");
		}
		MyLog.Loge("StbBindBuild url", _url.toString());
		return _url.toString();
	}


	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			// The bytes are decoded with the platform default charset before JSON parsing;
			// malformed JSON throws and ends in the "fail" branch.
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("StbBindBuild pareseData", json.toString());
			if (super.PareseBaseParam(json)) {
				StbAuthDO stb = null;
				JSONObject jo = json.optJSONObject("data");
				if (jo != null) {
					stb = new StbAuthDO();
					// Every field is read with an opt getter, so a missing key gives an empty
					// string or 0 rather than an exception.
					stb.area_id = jo.optString("area_id");
					stb.id = jo.optInt("id");
					stb.stb_version = jo.optString("stb_version");
					stb.stb_ability = jo.optString("stb_ability");
					stb.stb_id = jo.optString("stb_id");
					stb.stb_type = jo.optString("stb_type");
					stb.created = jo.optString("created_at");
					stb.deleted = jo.optString("deleted_at");
					stb.updated = jo.optString("updated_at");
					stb.auth_code = jo.optString("auth_code");
					stb.platform = jo.optString("platform");
					stb.region_id = jo.optString("region_id");
				}

				// "feature" is read separately from "data". If only "feature" is present, a new
				// StbAuthDO holds just the three allow flags. If neither is present, msg.obj stays
				// null while arg1 is still 10001.
				JSONObject jooConf = json.optJSONObject("feature");
				if (jooConf != null) {
					if (stb == null) {
						stb = new StbAuthDO();
					}
					stb.allow_album = jooConf.optInt("allow_album");
					stb.allow_record = jooConf.optInt("allow_record");
					stb.allow_favorite = jooConf.optInt("allow_favorite");
				}
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = stb;
				// When PareseBaseParam returns false without throwing, no message is sent for this
				// reply.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("StbBindBuild Exception", e.getMessage());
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
