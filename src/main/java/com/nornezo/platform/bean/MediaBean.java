package com.nornezo.platform.bean;

/**
 * 视频节目
 */
public class MediaBean {
	private String media_id;

	public String getMedia_id() {
		return media_id;
	}
}
