/*
 * Supplies the fixed home key-control endpoint and logs it before returning; param is not read.
 */
package rca.rc.android.requestbuild;

import java.util.HashMap;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class ControlHOMEBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		 MyLog.Loge("ControlHOMEBuild url","http://api.mediaservice.example" + "/api/v1/keyctrl/home");
		 return "http://api.mediaservice.example" + "/api/v1/keyctrl/home";
	}

	/**
	 * Reply bytes are discarded, and no handler message is sent.
	 */
	@Override
	public Object pareseData(byte[] data, long time) {
		return null;
	}

}
