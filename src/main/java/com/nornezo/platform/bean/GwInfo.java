package com.nornezo.platform.bean;

/**
 * 网关地址. The carrier gateway is not part of this build, so no address is set.
 */
public class GwInfo {
	public static String PHONE_NUM;
	public static String HTTP_REG;
	public static String SMSC_MOBILE;
	public static String INFO_BACK;
	public static String UPLOAD;
}
