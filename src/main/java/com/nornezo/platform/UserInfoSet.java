package com.nornezo.platform;

/**
 * 手机用户的号码和密码 (for PhoneUserManager).
 */
public class UserInfoSet {

	private String phoneNumber;

	private String passWord;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPassWord() {
		return passWord;
	}
}
