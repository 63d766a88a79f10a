package com.nornezo.platform.bean;

/**
 * 移动节目信息 for the SendPlay XML.
 */
public class MobileShowItem {
	private String desHref;
	private String playLoad;
	private String cid;
	private String title;
	private String playType;
	private String cost;

	public String getDesHref() {
		return desHref;
	}

	public String getPlayLoad() {
		return playLoad;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getPlayType() {
		return playType;
	}

	public String getCost() {
		return cost;
	}
}
