package com.nornezo.platform.parser;

import com.nornezo.platform.bean.parse.DataStreamQueryBean;
import com.nornezo.platform.bean.parse.ShowBean;
import com.nornezo.platform.bean.parse.TuijShowBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 搜索/推荐页解析
 */
public interface ParserHelper {

	ShowBean parser(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException;

	TuijShowBean parserTj(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException;

	DataStreamQueryBean parserDataStreamQuery(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException;
}
