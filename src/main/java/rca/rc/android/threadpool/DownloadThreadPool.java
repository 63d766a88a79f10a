/*
 * Lazily created singleton that runs each download list as one task on a fixed pool of three
 * threads, so at most three lists download at once. shutdown stops the pool and clears it; the
 * next doDownload builds a new one.
 */
package rca.rc.android.threadpool;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述：下载线程池
 */
public class DownloadThreadPool {
	private static DownloadThreadPool instance = null;
	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public synchronized static DownloadThreadPool getInstance() {
		if (instance == null) {
			instance = new DownloadThreadPool();
		}
		return instance;
	}

	/**
	 * 启动下载任务
	 * 
	 * @param handler
	 * @param list
	 */
	public void doDownload(Handler handler, List<String> list) {
		try {
			// The pool is null only after shutdown, so this restores it.
			if (pool == null) {
				pool = Executors.newFixedThreadPool(3);
			}
			pool.execute(new DownloadHttpConnection(handler, list));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shutdown() {
		if (pool != null) {
			try {
				pool.shutdownNow();
				pool = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
