package com.nornezo.platform.bean;

/**
 * 错误码及描述
 */
public class WasuError {

	private int code;

	private String description;

	public WasuError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
