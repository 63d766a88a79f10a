package com.alteza.uitl;

import android.os.Environment;

/**
 * Paths of the recording files, all in the folder acr on the SD card.
 */
public class CreatePath {

	/**
	 * The recording folder.
	 */
	public static String sanitizePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/acr";
	}

	/**
	 * The file name in the recording folder.
	 */
	public static String sanitizePath(String name) {
		return sanitizePath() + "/" + name;
	}

	/**
	 * Segment n of name, e.g. ("newVoice1", 3, "wav") gives .../acr/newVoice13.wav.
	 */
	public static String sanitizePath(String name, int n, String ext) {
		return sanitizePath(name + n + "." + ext);
	}
}
