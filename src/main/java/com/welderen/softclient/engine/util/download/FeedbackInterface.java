/*
 * Result codes and messages sent to the view; the codes are negative, and the download classes
 * also pass a task's id to feedBack to refresh that entry.
 */
package com.welderen.softclient.engine.util.download;

/**
 * 类说明：
 * 
 * 添加下载时的提示信息 为回馈类型
 */
public interface FeedbackInterface {
	//正在下载
	public static final int FILE_IS_DOWNLOADING = -1;
	
	//文件已经存在
	public static final int FILE_EXIST = -2;
	
	//文件下载完成
	public static final int FILE_DOWNLOAD_COMPLETE = -3;
	
	//文件已添加到下载列表
	public static final int FILE_DOWNLOAD_OK = -4;
	
	//文件下载错误
	public static final int FILE_DOWNLOAD_ERROR = -5;

	public void feedBack(int value);

	public void tipToast(String msg);
	
}
