/*
 * Activates an account through the portal host, sending userNo and activeCode in the query string.
 * The reply is judged by its own "return-code" field rather than the base-class envelope check.
 * "0" sends a fixed success text with arg1 10001. Any other code sends the server's
 * "return-message" with arg1 10002. A parse exception sends a fixed retry text, also with arg1
 * 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

/**
 * 账号激活接口
 * 
 */
public class UapActiveBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		_url.append("http://portal.tvlink.example/v1/uap/active_user?");
		// Values are appended as given. A missing key appends the literal text "null", and a null
		// map leaves the URL ending in the bare '?'.
		if (param != null) {
			String userNo = (String) param.get("userNo");
			String activeCode = (String) param.get("activeCode");
			_url.append("userNo=").append(userNo).append("&activeCode=")
					.append(activeCode);
		}
		MyLog.Loge("UapActiveBuild url", _url.toString());
		return _url.toString();
	}

	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("UapActiveBuild pareseData", json.toString());
			// Success needs the string "0". A numeric 0 in the JSON also passes, because optString
			// converts numbers to their text form.
			if (json.optString("return-code") != null
					&& json.optString("return-code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "认证成功";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10002;
				// On any non-"0" code, the server's return-message text becomes msg.obj for
				// display.
				msg.obj = (json.optString("return-message") != null ? json
						.optString("return-message") : "抱歉,认证失败");
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("UapActiveBuild Exception", e.getMessage());
			/* 返回错误信息 */
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10002;
			msg.obj = "注册失败,请重试";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
