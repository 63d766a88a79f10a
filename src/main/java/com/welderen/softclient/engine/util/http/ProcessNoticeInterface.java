/*
 * Callback pair a running protocol task uses to report progress text and its final result.
 */
package com.welderen.softclient.engine.util.http;

import com.welderen.softclient.engine.util.container.DataInterface;

/**
 * 协议是的处理接口
 */
public interface ProcessNoticeInterface {
	public void setProcessText(String text);
	public void taskComplete(int result,DataInterface mPactDbData,Object o);
}
