package com.welderen.softclient.engine.util.download;

/**
 * 下载提供的操作文件接口类
 */
public interface DEFileOperateInterface {
	/***********************************************
	 * 向文件中写数据
	 * @param data  向文件中写入的数据
	 * @param offset  偏移量
	 * @param length  写入的长度
	 * @return boolean  true:成功  false:失败
	 ************************************************/
	public boolean write(byte[] data,int offset,int length);
	
	/********************************************
	 * 得到已经写入文件的长度
	 * @return  int 已写入文件的长度
	 *********************************************/
	public int available();
}
