/*
 * Hands uploads to a fixed pool of four worker threads, held by a lazily created singleton.
 * doUpload starts an UploadHttpConnection only while the uploaded size is below the file's length;
 * otherwise it reports uploadSuccess at once. shutdown interrupts running uploads and drops the
 * pool, and the next doUpload builds a new one.
 */
package rca.rc.android.threadpool;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rca.rc.android.util.Constants;

public class UploadThreadPool {
	private ExecutorService pool = Executors.newFixedThreadPool(4);
	private static UploadThreadPool instance = null;

	public static synchronized UploadThreadPool getInstance() {
		if (instance == null)
			instance = new UploadThreadPool();
		return instance;
	}

	public void doUpload(String localFilePath, String serverFilePath, Handler handler,
			long filesize) {
		try {
			File iFile = new File(localFilePath);
			// A missing file has length 0, so it takes the success branch for any non-negative
			// filesize.
			if (filesize < iFile.length()) {
				if (pool == null) {
					pool = Executors.newFixedThreadPool(4);
				}
				pool.execute(new UploadHttpConnection(serverFilePath,iFile, handler, filesize));
			} else {// 文件已经上传完毕
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = Constants.uploadSuccess;
					msg.obj = serverFilePath;
					handler.sendMessage(msg);
				}
			}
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
