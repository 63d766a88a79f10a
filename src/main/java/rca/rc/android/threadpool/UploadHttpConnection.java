/*
 * Uploads a local file to the server in 1,048,576-byte blocks. run() reads each block that starts
 * at or beyond the already-uploaded size, copies it to a temporary file, posts that file as
 * multipart form data and takes the verdict from the check response header. Progress and outcome
 * go to the optional Handler as Messages whose what codes come from Constants: uploadBlockSuccess
 * per block, uploadFial on a failed block or an exception, and uploadSuccess once the loop ends.
 * The constructor opens the RandomAccessFile that run() reads, so it must come first; if opening
 * fails, rfile stays null and run() ends in its catch.
 */
package rca.rc.android.threadpool;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPInputStream;

import rca.rc.andriod.MyApplication;
import rca.rc.android.util.Constants;
import rca.rc.android.util.FileOperate;
import rca.rc.android.util.MyLog;

public class UploadHttpConnection implements Runnable {
	private String mServerPath = "";
	private File mFile = null;
	/**
	 * Multipart delimiter written before the single part and, with a trailing --, after it; by the
	 * multipart rules the block bytes sent between must not contain it.
	 */
	private String boundary = "---------------------------7db1c523809b2";
	private HttpURLConnection conn = null;
	private InputStream instream = null;
	private DataInputStream dips = null;
	private ByteArrayOutputStream baos = null;
	private GZIPInputStream is = null;
	private RandomAccessFile rfile = null;
	private Handler handler = null;
	/**
	 * Bytes the server already holds; blocks whose start offset is below this value are skipped.
	 */
	private long fileSize = 0l;

	public UploadHttpConnection(String path, File file, Handler hand,
			long filesize) {
		mServerPath = path;
		mFile = file;
		handler = hand;
		fileSize = filesize;
		try {
			// Mode rw creates the file if it is absent; afterwards it is only read, through its
			// channel and length.
			rfile = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			FileChannel tempChannel = rfile.getChannel();
			long flen = rfile.length();
			int bLength = 1048576;// 1MB
			// Ceiling division: a 2,500,000-byte file gives 2 full blocks plus a remainder, so
			// count becomes 3.
			long count = (flen / bLength);// 区块数
			if (flen % bLength != 0)
				count += 1;
			MyLog.Loge("hahahahaahahahahah", "---" + count);
			ByteBuffer buff = null;
			for (int k = 0; k < count; k++) {// 只传已上传大小之后的区块
				// Example: with fileSize 1,500,000, block 0 (offset 0) and block 1 (offset
				// 1,048,576) are skipped, and sending starts at block 2 (offset 2,097,152).
				if (k * bLength >= fileSize) {
					// 创建空文件
					String loaclDownLoadPath = new StringBuilder(String
							.valueOf(Environment.getExternalStorageDirectory().toString()))
							.append("/")
							.append(MyApplication.context.getPackageName())
							.toString();
					// Temporary block file named after the source file plus the block index and
					// _tp, in a folder named after the package under external storage; it is
					// deleted after its upload.
					File blockFile = new File(
							new StringBuilder(String.valueOf(loaclDownLoadPath))
									.append("/").append(mFile.getName())
									.append(k).append("_tp").toString());
					blockFile.getParentFile().mkdirs();
					if (!blockFile.exists())
						try {
							blockFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
							if (handler != null) {
								handler.sendEmptyMessage(Constants.uploadFial);
							}
							return;
						}
					// 断点续传写入操作
					FileChannel outchannel = null;
					FileOutputStream outstream = null;
					// Only the last, partial block gets a smaller buffer: for a 2,500,000-byte
					// file, block 2 gets 2,500,000 - 2,097,152 = 402,848 bytes.
					if ((k + 1) * bLength > flen && flen > k * bLength)
						buff = ByteBuffer.allocate((int) (flen - k * bLength));
					else
						buff = ByteBuffer.allocate(bLength);

					// The positional read leaves the channel position unchanged, and flip then
					// sets the limit to the bytes read, so the write copies exactly those.
					tempChannel.read(buff, k * bLength);
					buff.flip();
					outstream = new java.io.FileOutputStream(
							blockFile.getAbsolutePath());
					outchannel = outstream.getChannel();
					outchannel.write(buff);
					outchannel.close();
					outstream.close();

					// 区块文件传输
					StringBuffer baseurl = new StringBuffer();
					// The crc is computed from the block file just written, so it covers exactly
					// the bytes posted below.
					baseurl.append(Constants.apiTransmit + "/wsupload/uploadOutFile")
							.append("?server=" + mServerPath)
							.append("&crc="
									+ FileOperate.doChecksum(blockFile
											.getAbsolutePath()));
					MyLog.Loge(
							"wasuUploadFile",
							"url base path:" + baseurl.toString() + "--size="
									+ blockFile.length());
					long startTime = System.currentTimeMillis();
					URL url = new URL(baseurl.toString());
					conn = (HttpURLConnection) url.openConnection();
					conn.setInstanceFollowRedirects(false);
					conn.setRequestProperty("Host", url.getHost());
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("accept", "*/*");
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setInstanceFollowRedirects(true);
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundary);
					conn.connect();
					DataOutputStream os = new DataOutputStream(
							conn.getOutputStream());
					StringBuilder builder = new StringBuilder();
					// Body layout: opening boundary, part headers naming the block file, a blank
					// line, the raw block bytes, then the closing boundary from postbuffer.
					builder.append("--" + boundary + "\r\n");
					builder.append(
							"Content-Disposition: form-data; name=\"filename\"; filename=\""
									+ blockFile.getName() + "\"\r\n");
					builder.append("Content-Type: text/plain\r\n").append("\r\n");
					byte[] prebuffer = builder.toString().getBytes("UTF-8");
					byte[] postbuffer = ("\r\n--" + boundary + "--\r\n")
							.getBytes("UTF-8");
					os.write(prebuffer);

					FileInputStream fis = new FileInputStream(blockFile);
					byte[] tmp = new byte[1024];
					while (true) {
						int len = fis.read(tmp); // 从文件读
						if (len == -1) {
							break;
						}
						os.write(tmp, 0, len); // 写到输出流中
					}

					os.write(postbuffer);
					fis.close();
					os.flush();
					os.close();

					instream = conn.getInputStream();
					// The response body is decompressed only when Content-Encoding is exactly gzip
					// and is read to its end; the result comes from the check header, not from the
					// body.
					if (conn.getContentEncoding() != null
							&& "gzip".compareTo(conn.getContentEncoding()) == 0) {

						is = new GZIPInputStream((InputStream) instream);

						dips = new DataInputStream(is);
					} else {
						dips = new DataInputStream((InputStream) instream);
					}
					byte[] b = new byte[10 * 1024];
					int i;
					// 上传结果
					String qreRs = "";
					while (true) {
						i = dips.read(b, 0, 10 * 1024);
						if (i == -1) {
							break;
						}
						if (baos != null && b != null) {
							baos.write(b, 0, i);
						}
					}
					byte[] data = null;
					if (conn.getHeaderField("check") != null) {
						data = conn.getHeaderField("check").getBytes();
					}
					if (data != null) {
						qreRs = new String(data);
					}
					// 删除上传碎片
					if (blockFile != null && blockFile.exists())
						blockFile.delete();

					if (qreRs.equals("true")) {
						if (handler != null) {
							// Elapsed time is truncated to whole seconds and raised to at least 1
							// so the division cannot be by zero: 1,048,576 bytes in 4 s gives 1024
							// / 4 = 256 KB/s.
							long useTime = (System.currentTimeMillis() - startTime) / 1000;// 秒
							if (useTime == 0)
								useTime = 1;
							int upLoadSise = buff.capacity();
							int speed = (int) (upLoadSise / 1024 / useTime);// 上传速度
																			// KB/s
							Message msg = Message.obtain();
							msg.what = Constants.uploadBlockSuccess;
							// obj carries the block size in bytes as an Integer, and arg1 carries
							// the speed.
							msg.obj = upLoadSise;
							msg.arg1 = speed;
							handler.sendMessage(msg);
						}
					} else {
						// Any check value other than true, including an absent header, counts as
						// failure; the return ends the run only when a handler is set.
						if (handler != null) {
							handler.sendEmptyMessage(Constants.uploadFial);
							return;
						}
					}
				}
			}
			// 所有区块传输完毕
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = Constants.uploadSuccess;
				msg.obj = mServerPath;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Loge("上传网络异常", e.getMessage());
			// An upload stopped by the user's cancel (thread interrupted) reports nothing.
			if (handler != null && !Thread.currentThread().isInterrupted()) {
				handler.sendEmptyMessage(Constants.uploadFial);
			}
		} finally {
			// Runs on every exit path, including the early returns, and disconnects the connection
			// of the last block attempted.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}
}
