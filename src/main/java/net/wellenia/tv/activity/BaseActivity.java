/*
 * Base Activity that keeps app-wide static flags and window fields and offers two helpers: one
 * checks whether this app's process is in the foreground, the other fetches the window service.
 */
package net.wellenia.tv.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.List;

public class BaseActivity extends Activity
{
	/**
	 * Both flags are static, so every activity that extends this class reads and writes the same
	 * two values.
	 */
	public static boolean isAdd = false;
	public static boolean isActive = true;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isActive = true;
	}

	/**
	 * Scans the running processes and returns true only when one whose name equals this package
	 * reports foreground importance. A null process list returns false.
	 */
	public boolean isAppOnForeground()
	{
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		boolean iActivityFlag = false;

		boolean result = false;

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
		{
			return iActivityFlag;
		}
		Iterator<RunningAppProcessInfo> iter = appProcesses.iterator();
		RunningAppProcessInfo appProcess;
		while (iter.hasNext())
		{
			appProcess = iter.next();
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Static, so a call to getWindowsManager on any instance replaces the value seen by all
	 * instances.
	 */
	protected static WindowManager windowManager = null; // 当前应用activity窗口对象
	protected WindowManager.LayoutParams windowManagerParams = null; // activity窗口参数

	/**
	 * @Title: getWindowsManager
	 * @Description: 获取当前activity窗口对象
	 * @return WindowManager
	 */
	public WindowManager getWindowsManager()
	{
		// Fetches the service again on every call and stores it in the shared field before
		// returning it.
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return windowManager;
	}
}
