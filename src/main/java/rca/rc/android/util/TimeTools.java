package rca.rc.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The plain getters take epoch SECONDS, as the server sends them (show_time, end_time, date, ts,
 * created_at); the "Curr" getters take System.currentTimeMillis() (MILLISECONDS).
 * getDateDayStr(sec) and getDateDayCurrStr(ms) use the same pattern, so they match on one day.
 */
public class TimeTools {

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String getDateTimeStr(long seconds) {
		return format("HH:mm", seconds * 1000);
	}

	public static String getDateAllStr(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds * 1000);
	}

	public static String getDateDayStr(long seconds) {
		return format("MM-dd", seconds * 1000);
	}

	public static String getDateDayCurrStr(long millis) {
		return format("MM-dd", millis);
	}

	public static String getDateDayCurrTimeStr(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/**
	 * A span in seconds, as whole minutes.
	 */
	public static String getDuring(long seconds) {
		return String.valueOf(seconds / 60);
	}
}
