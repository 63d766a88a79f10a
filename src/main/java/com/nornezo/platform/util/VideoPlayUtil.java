package com.nornezo.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.httpconnect.WasuWebUtils;

import java.io.IOException;

/**
 * Plays a portal play link: the link is POSTed, its redirect Location is the stream, and the
 * stream is handed to the system video player.
 */
public class VideoPlayUtil {

	private static final String TAG = "VideoPlayUtil";

	private String pname;

	public VideoPlayUtil(String pname, AssetBean asset, Handler handler) {
		this.pname = pname;
	}

	public VideoPlayUtil(String pname, Handler handler) {
		this(pname, null, handler);
	}

	public VideoPlayUtil(Handler handler) {
		this(null, null, handler);
	}

	public void playVideo(String url, Context context) {
		playVideo(url, context, false);
	}

	/**
	 * isNet is handed to the player as the extra "isNet".
	 */
	public void playVideo(final String url, final Context context, final boolean isNet) {
		new Thread(new Runnable() {
			public void run() {
				String stream = getRtspPlayUrl(url);
				WasuLog.i(TAG, pname + " play " + stream);
				if (stream == null || stream.length() == 0) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(stream), "video/*");
				intent.putExtra("isNet", isNet);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}).start();
	}

	/**
	 * The stream address behind a play link (its redirect Location), or null.
	 */
	public String getRtspPlayUrl(String url) {
		try {
			return WasuWebUtils.doPostReturnAsStreamForLocation(url,
					"application/x-www-form-urlencoded;charset=UTF-8", null, 10000, 3000);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
