/*
 * Supplies the fixed key-control endpoint ending in lower and logs it before returning; param is
 * not read.
 */
package rca.rc.android.requestbuild;

import java.util.HashMap;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

public class ControlVolumeDOWNBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		MyLog.Loge("ControlUPBuild url","http://api.mediaservice.example" + "/api/v1/keyctrl/lower");
		return "http://api.mediaservice.example" + "/api/v1/keyctrl/lower";
	}

	/**
	 * Reply bytes are discarded, and no handler message is sent.
	 */
	@Override
	public Object pareseData(byte[] data, long time) {
		return null;
	}

}
