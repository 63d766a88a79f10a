package com.nornezo.sendplay;

import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UserInfo;

/**
 * 手机数据 for the SendPlay XML, read from UserInfo and SysInfo.
 */
public class SystemData {

	public String getSimCode() {
		return UserInfo.imsi;
	}

	public String getChannelPMCode() {
		return SysInfo.sale_channel;
	}

	public String getMnc() {
		return UserInfo.mnc;
	}

	public String getPhone() {
		return UserInfo.phone_num;
	}

	public String getModel() {
		return SysInfo.model;
	}

	public String getDeviceCode() {
		return UserInfo.imei;
	}

	public String getChannelGWCode() {
		return SysInfo.channel;
	}

	public String getVersion() {
		return SysInfo.client_ver;
	}

	public String getOsVersion() {
		return SysInfo.sw_rel_ver;
	}
}
