/*
 * Builds the upload URL with optional server and crc query parameters and logs the raw reply text.
 * On the normal path no message reaches the handler; only an exception while decoding sends arg1
 * 10002 with "fail". The return value is always null.
 */
package rca.rc.android.requestbuild;

import android.os.Message;

import java.util.HashMap;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class WasuUploadBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append(Constants.apiTransmit + "/wsupload/uploadOutFile");
		if (param != null) {
			String server = (String) param.get("server");
			if (server != null && !server.equals("")) {
				// server is appended with "?" and crc with "&", in that order. For example, server
				// s1 and crc ab give "?server=s1&crc=ab".
				url.append("?server=" + server);
			}

			String crc = (String) param.get("crc");
			if (crc != null && !crc.equals("")) {
				url.append("&crc=" + crc);
			}
		}
		MyLog.Loge("WasuUploadBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {
			// The reply is only decoded and logged; nothing is parsed or forwarded when this
			// succeeds.
			String temp = new String(data);

			MyLog.Loge("WasuUploadBuild pareseData", temp);

		} catch (Exception e) {
			MyLog.Loge("WasuUploadBuild Exception", e.getMessage());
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
