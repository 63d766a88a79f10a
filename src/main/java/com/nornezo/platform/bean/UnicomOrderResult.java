package com.nornezo.platform.bean;

/**
 * 联通订购结果 (JSON reply read with Gson).
 */
public class UnicomOrderResult {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "UnicomOrderResult [success=" + success + "]";
	}
}
