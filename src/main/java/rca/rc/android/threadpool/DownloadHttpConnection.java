/*
 * Downloads each URL in the list in order on the calling thread and saves each response body to a
 * fixed folder on external storage. The file is named after the text following the last slash.
 * After each file is written, the handler receives message code 10809015. The first exception ends
 * the whole loop, so later URLs are skipped, and the handler receives code 10809016 instead. The
 * connection and stream fields are reassigned on every pass.
 */
package rca.rc.android.threadpool;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import rca.rc.android.util.MyLog;

/**
 * 功能描述：通过HTTP连接下载数据
 */
public class DownloadHttpConnection implements Runnable {
	private HttpURLConnection conn = null;
	private InputStream instream = null;
	private DataInputStream dips = null;
	private GZIPInputStream is = null;
	private Handler handler = null;
	private List<String> mUrls = null;

	public DownloadHttpConnection(Handler hand, List<String> urls) {
		this.handler = hand;
		this.mUrls = urls;
	}

	@Override
	public void run() {
		try {
			int count = mUrls.size();
			String name;
			for (int k = 0; k < count; k++) {
				name = "";
				if (mUrls.get(k).indexOf("/") >= 0) {
					name = mUrls.get(k).substring(
							mUrls.get(k).lastIndexOf("/") + 1);
				}
				URL url = new URL(this.mUrls.get(k));
				conn = (HttpURLConnection) url.openConnection();
				// 设置定向为false
				conn.setInstanceFollowRedirects(false);
				conn.setRequestProperty("Host", url.getHost());
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("accept", "*/*"); // 可以接收所有类型
				conn.setUseCaches(false);
				// 连接URL
				conn.connect();
				int code = conn.getResponseCode();
				// Redirects are not followed, so a 3xx reply also lands here and goes to the catch
				// block with the remaining URLs skipped.
				if (code < 200 || code >= 300) {
					throw new IOException("HTTP response code " + code);
				}
				// 获取输入流
				instream = conn.getInputStream();
				// 根据返回的内容编码决定是否解压
				if (conn.getContentEncoding() != null
						&& "gzip".compareTo(conn.getContentEncoding()) == 0) {
					is = new GZIPInputStream(instream);
					dips = new DataInputStream(is);
				} else {
					dips = new DataInputStream(instream);
				}
				// A 10240-byte buffer is reused for every read.
				byte[] b = new byte[2048 * 5];
				// 创建目录
				String baseUrl = Environment
						.getExternalStorageDirectory().toString()
						+ "/" + "zhiping_download" + "/";
				File file = new File(baseUrl);
				// The result is ignored; an existing folder is fine, and a failure only shows when
				// the file is opened.
				file.mkdirs();
				String fileName = baseUrl + name;
				FileOutputStream fos = new FileOutputStream(fileName);
				int i = 0;
				// read returns -1 at end of stream, and only the i bytes actually read are
				// written.
				while ((i = dips.read(b, 0, b.length)) != -1) {
					if (b != null) {
						fos.write(b, 0, i);
					}
				}
				fos.flush();
				fos.close();
				// A null handler means the download runs without any notification.
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 10809015;
					handler.sendMessage(msg);
					msg = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Loge("下载网络异常", e.getMessage());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = 10809016;
				handler.sendMessage(msg);
				msg = null;
			}
		} finally {
			// Only the connection left in the field is disconnected here.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}
}
