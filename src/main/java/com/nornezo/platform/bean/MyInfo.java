package com.nornezo.platform.bean;

/**
 * 登录用户信息 (from the portal cookies, see UncodeTest).
 */
public class MyInfo {
	private String userID;
	private String userAccount;

	public MyInfo(String userID, String userAccount) {
		this.userID = userID;
		this.userAccount = userAccount;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserAccount() {
		return userAccount;
	}
}
