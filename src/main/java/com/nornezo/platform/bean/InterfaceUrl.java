package com.nornezo.platform.bean;

import com.nornezo.platform.database.DBUtil;

import java.util.Map;

/**
 * 接口地址: interface addresses are rows of the column table, looked up by name.
 */
public class InterfaceUrl {

	public static boolean NOT_ZHEJIANG_PROVINCE = false;

	/**
	 * Cookies of the last portal page (WasuColumnParserImp).
	 */
	public static Map<String, String> cookiesMapList;

	public static Column getInterColumn(DBUtil dbUtil, String name) {
		return dbUtil.queryColumnByName(name);
	}

	public static String getInterUrl(DBUtil dbUtil, String name) {
		Column c = getInterColumn(dbUtil, name);
		return c == null ? null : c.getColumn_url();
	}
}
