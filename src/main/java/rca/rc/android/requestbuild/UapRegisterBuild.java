/*
 * Registers an account on the portal host by sending userNo and the encoded password in the query
 * string, and masks the password in the log. The reply is judged by its "return-code" field, not
 * the base-class check. "0" sends a fixed success text with arg1 10001. Any other code sends the
 * server's "return-message" with arg1 10002. A parse exception sends a fixed retry text with arg1
 * 10002.
 */
package rca.rc.android.requestbuild;

import android.net.Uri;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

/**
 * 注册接口
 * 
 */
public class UapRegisterBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		_url.append("http://portal.tvlink.example/v1/uap/register_user?");
		String password = null;
		if (param != null) {
			String userNo = (String) param.get("userNo");
			// Only the password is Uri-encoded. For example, "p&q" becomes "p%26q" so it stays one
			// parameter, while userNo goes in as given.
			password = Uri.encode((String) param.get("password"));
			_url.append("userNo=").append(userNo).append("&password=")
					.append(password);
		}
		/* 日志中隐藏密码 */
		MyLog.Loge("UapRegisterBuild url", _url.toString().replace("&password=" + password, "&password=***"));
		return _url.toString();
	}

	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("UapRegisterBuild pareseData", json.toString());
			// A numeric 0 also counts as success, because optString turns numbers into their text
			// form.
			if (json.optString("return-code") != null
					&& json.optString("return-code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "注册成功";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10002;
				// For any non-"0" code, the server's return-message text becomes msg.obj.
				msg.obj = (json.optString("return-message") != null ? json
						.optString("return-message") : "抱歉,注册失败");
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("UapRegisterBuild Exception", e.getMessage());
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
