package com.nornezo.platform.mmstack;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡目录
 */
public class HttpDownloader {

	public HttpDownloader() {
	}

	/**
	 * Creates dirName (and its parents) under the SD card root.
	 */
	public File createSDDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir;
	}
}
