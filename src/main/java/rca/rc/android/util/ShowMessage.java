package rca.rc.android.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import rca.rc.andriod.MyApplication;

/**
 * Toasts through the application context; safe to call from any thread.
 */
public class ShowMessage {

	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void TostMsg(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void connToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.context, msg, duration).show();
			}
		});
	}
}
