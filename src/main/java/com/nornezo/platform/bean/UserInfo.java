package com.nornezo.platform.bean;

/**
 * 用户信息: filled by SysInitial.readSysData/readLocalData. imei keeps the fifteen zeros until
 * the device id has been read.
 */
public class UserInfo {
	public static String mnc = "";
	public static String imei = "000000000000000";
	public static String imsi = "";
	public static String phone_num = "";
	public static String sms_cat_num = "";
	public static String sms_center_num = "";
	public static int personal_data_update = 0;
}
