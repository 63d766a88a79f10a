/*
 * Unbinds all of a user's set-top boxes and reports success or failure to the inherited handler.
 * As in the single bind builder, the v3 path is chosen whenever a parameter map is passed and v1
 * otherwise, and the map's contents are never read. The reply only has to pass the base-class
 * envelope check to send "success" with arg1 10001. Exceptions send "fail" with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

/**
 * 解除全部设备绑定接口
 */
public class StbUnBindAllBuild extends RequestBuild {

	/**
	 * 传入参数时使用v3接口,否则使用v1接口
	 */
	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		// Even an empty map counts as non-null and selects v3.
		if (param != null) {
			_url.append("http://backend.tvlink.example/api/v3/stball/unbind");
		} else {
			_url.append("http://backend.tvlink.example/api/v1/stball/unbind");
		}
		MyLog.Loge("StbUnBindAllBuild url", _url.toString());
		return _url.toString();
	}


	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("StbUnBindAllBuild pareseData", json.toString());
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("StbUnBindAllBuild Exception", e.getMessage());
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
