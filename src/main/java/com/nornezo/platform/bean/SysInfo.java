package com.nornezo.platform.bean;

/**
 * 系统信息: filled by SysInitial.readSysData.
 */
public class SysInfo {
	public static String client_ver = "";
	public static String model = "";
	public static String channel = "";
	public static String sw_rel_ver = "";
	public static String sale_channel = "";
	public static String sw_dev_ver = "";
}
