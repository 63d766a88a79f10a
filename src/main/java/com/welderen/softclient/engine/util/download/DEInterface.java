package com.welderen.softclient.engine.util.download;

/**
 * 提供存储下载进度的接口
 */
public interface DEInterface {
	/**************************************************
	 * @return long 已经下载的文件长度
	 **************************************************/
	public long getDownloadSize();
	
	
	/*************************************************
	 * @param saveSize 来存储已下载文件的长度
	 ***************************************************/
	public void setDownloadSize(long saveSize);
}
