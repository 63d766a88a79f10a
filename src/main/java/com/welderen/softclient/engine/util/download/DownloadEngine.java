/*
 * Streams an HTTP download into a file and can resume it from a saved byte offset. The calls must
 * come in order: getConnected opens the connection, adding a Range header or following a 302 page
 * by hand. getFileSize then reads the response code, opens the shared stream dis and stores the
 * total length in the fileSize field. startDownload copies dis into a DEFileOperateInterface and
 * reports progress to a DEInterface. The connection mConn, the stream dis and connectTimer come
 * from NewHttpEngine and are shared by all three steps.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;

import com.welderen.softclient.engine.util.contants.Common;
import com.welderen.softclient.engine.util.http.NewHttpEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class DownloadEngine extends NewHttpEngine{
	
	/**
	 * Total length set by getFileSize(); startDownload stops once the saved offset reaches it, so
	 * getFileSize() must run first.
	 */
	private long fileSize = 0;

	
	public DownloadEngine(Context context){
		super(context);
	}
	

	/*******************************************
	 * 获取文件长度  调getFileSize()方法解析文件大小
	 * @return long :-1: 获取文件长度失败
	 *******************************************/
	public long getFileSize(){
		// Stays -1 only on an IOException; any other response code returns the earlier fileSize,
		// which is 0 on a new engine.
		long result = -1;
		
		try { 
			int rspcode = mConn.getResponseCode();
			if(connectTimer != null){
				connectTimer.cancel();
			}
			// 200 and 206 (partial content for a Range request) carry the body; dis is opened here
			// once and then reused by startDownload.
			if (rspcode == 200 || rspcode == 206) {
				if (dis==null) {
					dis = new DataInputStream(mConn.getInputStream());
				}
				int len = mConn.getContentLength();
				
				String contentRange = mConn.getHeaderField("content-range"); // 其中-->bytes 800-1379/1380:值斜线后面的就是文件总长度
					
				// Example: the header "bytes 800-1379/1380" gives 1380, the whole file, even
				// though this response holds only 580 bytes; without that header the
				// Content-Length is used, so an unknown length of -1 is passed on as -1.
				fileSize = getFileSize(contentRange, len + ""); // 其中-->bytes 800-1379/1380:值斜线后面的就是文件总长度		
			}
			result = fileSize;
		} catch (IOException e) {
		}
		
		return result;	
	}
	
	/**
	 * Takes the text after the last '/' of Content-Range as the total; with no slash it parses
	 * contentLength instead and skips an empty or "0" value. A parse failure is printed and leaves
	 * 0.
	 */
	private long getFileSize(String contentRange, String contentLength) {
		long result_ = 0;

		int pos = Common.strIndexRevers(contentRange, '/');
		if (pos >= 0) {
			String tempContentRange = contentRange.substring(pos + 1,
					contentRange.length());
			try {
				result_ = Long.parseLong(tempContentRange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (contentLength != null && contentLength.length() > 0
					&& !contentLength.equals("0")) {
				try {
					result_ = Long.parseLong(contentLength);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result_;	
	}
	
	/**********************************************************
	 * 打开下载连接
	 * @param URLName 下载连接
	 * @param downloadSize 从网络下载下来的文件长度(控制断点下载)
	 * @param fileSize 下载范围的结束位置
	 * @return int -1:连接失败，出错   0：连接成功
	 ***********************************************************/
	public int getConnected(String URLName, long downloadSize, long fileSize,String connectType) {
		// Any exception, including a failed parse of the redirect page, leaves -1; 0 means the
		// final connection was opened.
		int result = -1;
		
		try {
			setParameter(URLName);
			
			// For "0": downloadSize 800 and fileSize 1379 give "bytes=800-1379"; fileSize 0 with
			// downloadSize 800 gives the open-ended "bytes=800-"; when both are 0 no Range is sent
			// and the whole file is requested.
			if (connectType.equals(DownloadConfig.CONNECTTYPE_DIRECT)){
				String sProperty="";
				if(fileSize>0)
					sProperty = "bytes="+downloadSize+ "-" + fileSize;
				else if( downloadSize>0)
					sProperty = "bytes="+downloadSize+ "-";
				if(sProperty.length()>0)
					mConn.setRequestProperty("Range",sProperty);
			}else if(connectType.equals(DownloadConfig.CONNECTTYPE_INDIRECT)){
				// For "1", redirects are not followed on their own, so the 302 body can be parsed
				// below.
				mConn.setInstanceFollowRedirects(false);
			}
			getConnected();
			int rspcode = mConn.getResponseCode();
			System.out.println("code:"+rspcode);
			if(connectTimer != null){
				connectTimer.cancel();
			}
			if(rspcode == 302){
				// 间接下载：从响应内容的 href 中取出真实地址后重新连接
				if (dis==null) {
					dis = new DataInputStream(mConn.getInputStream());
				}
				int len = mConn.getContentLength();
				byte[] indirectData = readBody(dis, len);
				String indirectRspData = new String(indirectData);
				int index1 = indirectRspData.indexOf("href=");
				int index2 = indirectRspData.indexOf(">",index1);
				String httpurl = indirectRspData.substring(index1+6,index2-1);
				System.out.println("httpurl:"+httpurl);
				// The redirect connection is closed before setParameter builds one for the real
				// address, and the same Range header is set again so that a resume still works.
				disConnected();
				setParameter(httpurl);
				String sProperty="";
				if(fileSize>0)
					sProperty = "bytes="+downloadSize+ "-" + fileSize;
				else if( downloadSize>0)
					sProperty = "bytes="+downloadSize+ "-";
				if(sProperty.length()>0)
					mConn.setRequestProperty("Range",sProperty);
				getConnected();
			}
			result = 0;
		
		} catch (Exception ex) {
		}
		
	    return result;
	}
	
	/**
	 * Reads exactly len bytes and throws EOFException if the stream ends early; a negative len
	 * (unknown Content-Length) reads to the end of the stream. The first buffer size is capped at
	 * 8192 bytes.
	 */
	private byte[] readBody(DataInputStream in, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? Math.min(len, 8192) : 8192);
		byte[] buf = new byte[8192];
		long remaining = len;
		while (len < 0 || remaining > 0) {
			int want = len < 0 ? buf.length : (int) Math.min(buf.length, remaining);
			int n = in.read(buf, 0, want);
			if (n < 0) {
				if (len >= 0) {
					throw new EOFException();
				}
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	/**********************************************
	 * 开始下载文件，将文件信息保持到文件中
	 * @param deInterface 下载接口
	 * @param file 存储文件操作接口
	 * @throws Exception Exception下载异常
	 **********************************************/
	public void startDownload(DEInterface deInterface,DEFileOperateInterface file) throws Exception{
		long readedLen = deInterface.getDownloadSize();  // 取得存储的Size，因为就是上次下载的进度；
		int writeLen=0;
		while (true) {
			// Compares against the fileSize field, not an argument, so a download already at or
			// past the total writes nothing.
			if (readedLen >= fileSize) {
				break;
			}
			
            int buflen = 10 * 1024;
			byte[] data = new byte[buflen];
			// Each pass reads up to 10 KB; -1 means the stream has ended, which also ends the
			// loop.
			int readLen = dis.read(data);
			if (readLen < 0) {
				break;
			}
			file.write(data, 0, readLen);
			data = null;
			readedLen += readLen;
			writeLen += readLen;
			
			// Progress is saved about every 50 KB rather than after every read. The value saved is
			// the file's readable length, not readedLen, so it counts only what actually reached
			// the file.
			if (writeLen >= 50 * 1024) {
				writeLen = 0;
				deInterface.setDownloadSize(file.available());		
			}
		}
		// A last save after the loop records the final partial block; if an exception escapes,
		// progress since the last 50 KB checkpoint is not stored.
		deInterface.setDownloadSize(file.available());
	}

	
}
