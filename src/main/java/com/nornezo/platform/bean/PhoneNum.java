package com.nornezo.platform.bean;

/**
 * 网关返回的号码 (phone number or SMS-modem number) and its operation id.
 */
public class PhoneNum {
	private String phoneNum;
	private String optid;

	public PhoneNum(String phoneNum, String optid) {
		this.phoneNum = phoneNum;
		this.optid = optid;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getOptid() {
		return optid;
	}
}
