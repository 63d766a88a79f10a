package rca.rc.android.util;

import android.os.Environment;

public class MemoryMgr {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
