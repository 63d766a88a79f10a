package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;

/**
 * 栏目导航更新. The menu update file comes from the carrier gateway, which is not part of this
 * build: none is fetched (updateMenuFile stays null) and the columns stay those of the local
 * seed (see SysInitial).
 */
public class MMUpdateMenu {

	public static Object updateMenuFile = null;

	public static WasuError columnFileRequest() {
		return null;
	}

	/**
	 * 0 when the menu must be refreshed; with no update file it never is.
	 */
	public static int isUpdate() {
		return updateMenuFile == null ? 1 : 0;
	}

	public static WasuError getColumnResource(DBUtil dbUtil) {
		return MMColumnResource.getColumnResource(dbUtil);
	}
}
