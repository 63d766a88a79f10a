package com.nornezo.platform.bean;

/**
 * 个性化数据上传的网关回复.
 */
public class Uploadchannels {
	private String optid;

	public Uploadchannels(String optid) {
		this.optid = optid;
	}

	public String getOptid() {
		return optid;
	}
}
