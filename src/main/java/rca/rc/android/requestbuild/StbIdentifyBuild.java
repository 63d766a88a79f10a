/*
 * Requests an authentication code for the device and reports only success or failure to the
 * inherited handler. The URL uses v2 when any parameter map is passed and v1 otherwise. Beyond the
 * base-class envelope check, the reply body is never read. A passing check sends the fixed string
 * "success" with arg1 10001, and a parse exception sends "fail" with arg1 10002.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

/**
 * 获取身份识别号接口
 */
public class StbIdentifyBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer _url = new StringBuffer();
		/* 传入参数时使用v2接口 */
		if (param != null) {
			_url.append("http://backend.tvlink.example/api/v2/mtap/authcode");
		} else {
			_url.append("http://backend.tvlink.example/api/v1/mtap/authcode");
		}
		MyLog.Loge("StbIdentifyBuild url", _url.toString());
		return _url.toString();
	}


	@Override
	public Object pareseData(byte[] datas, long browserId) {
		try {
			String temp = new String(datas);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("StbIdentifyBuild pareseData", json.toString());
			// If the envelope check returns false without throwing, nothing is posted to the
			// handler.
			if (super.PareseBaseParam(json)) {
				Message msg = Message.obtain();
				// The builder's hashCode goes in msg.what so a handler shared by several requests
				// can tell which builder replied.
				msg.what = hashCode();
				msg.arg1 = 10001;
				msg.obj = "success";
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			MyLog.Loge("StbIdentifyBuild Exception", e.getMessage());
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
