package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;

/**
 * 启动资源拉取. The columns come from the local seed (SysInitial), not from the carrier
 * gateway: null (no error) while the column table holds columns, error 99 otherwise.
 */
public class MMColumnResource {

	public static WasuError getColumnResource(DBUtil dbUtil) {
		return dbUtil.queryColumnsCount() > 0 ? null : new WasuError(99, "栏目数据为空");
	}
}
