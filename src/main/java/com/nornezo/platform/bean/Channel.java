package com.nornezo.platform.bean;

/**
 * 频道: a displayed column name with its MM id, for the personal data upload.
 */
public class Channel {
	private String name;
	private String mmId;

	public Channel(String name, String mmId) {
		this.name = name;
		this.mmId = mmId;
	}

	public String getName() {
		return name;
	}

	public String getMmId() {
		return mmId;
	}
}
