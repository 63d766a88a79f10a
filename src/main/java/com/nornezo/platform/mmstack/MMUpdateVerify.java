package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;

/**
 * 软件更新策略. The update policy comes from the carrier gateway, which is not part of this
 * build: no update is offered (updateFile stays null).
 */
public class MMUpdateVerify {

	public static UpdateFile updateFile = null;

	public static WasuError softwareUpdateVerify(DBUtil dbUtil) {
		return null;
	}

	/**
	 * 升级包: download address, version and gateway operation id.
	 */
	public static class UpdateFile {
		private String softwareurl;
		private String version;
		private String optid;

		public String getSoftwareurl() {
			return softwareurl;
		}

		public String getVersion() {
			return version;
		}

		public String getOptid() {
			return optid;
		}
	}
}
