package com.nornezo.platform.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends SDK error records to documents/wasu/wasu_log.txt on the SD card, when it is mounted.
 */
public class SDCard {

	private static final String LOG_FILE = "documents/wasu/wasu_log.txt";

	public static synchronized void writeLog(String code, String desc) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
		file.getParentFile().mkdirs();
		try {
			FileWriter w = new FileWriter(file, true);
			w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + code
					+ " " + desc + "\r\n");
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
