/*
 * Changes a password by sending userNo, check_code and the new password as query parameters after
 * the common parameters. The log line masks the password, but the returned URL keeps it. Success
 * is decided by the base-class envelope check. A passing check sends a fixed text with arg1 10001,
 * and a failing one sends the server's "msg" with arg1 10002. A parse exception sends a fixed
 * retry text with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.net.Uri;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

/**
 * 修改密码接口
 * 
 */
public class UapChangePwdBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		_url.append("http://backend.tvlink.example/api/v1/uap/change_passwd");
		String password = null;
		// With a null map, the bare path is returned, password stays null, and no common
		// parameters are added.
		if (param != null) {
			String userNo = (String) param.get("userNo");
			String check_code = (String) param.get("check_code");
			// Of the three values, only the password is Uri-encoded. For example, "a&b" becomes
			// "a%26b", so it cannot split the query.
			password = Uri.encode((String) param.get("password"));
			// The parameters that follow all start with '&', so a well-formed query needs
			// getCommonParam's output to already contain '?'.
			_url.append(Tools.getCommonParam());
			_url.append("&user_no=").append(userNo);
			_url.append("&check_code=").append(check_code);
			_url.append("&password=").append(password);
		}
		/* 日志中隐藏密码 */
		MyLog.Loge("UapChangePwdBuild url", _url.toString().replace("&password=" + password, "&password=***"));
		return _url.toString();
	}

	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("UapChangePwdBuild pareseData", json.toString());
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "注册成功";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				// This branch is reached only when PareseBaseParam returns false without throwing.
				// The server's "msg" text is forwarded.
				Message msg = Message.obtain();
				msg.what = hashCode();
				msg.arg1 = 10002;
				msg.obj = (json.optString("msg") != null ? json.optString("msg")
						: "获取验证码,请重试");
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("UapChangePwdBuild Exception", e.getMessage());
			/* 返回错误信息 */
			Message msg = Message.obtain();
			msg.what = hashCode();
			msg.arg1 = 10002;
			msg.obj = "获取验证码,请重试";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		return null;
	}

}
