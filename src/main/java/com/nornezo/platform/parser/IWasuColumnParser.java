package com.nornezo.platform.parser;

import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.ShowBean;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.jsoup.nodes.Document;

/**
 * 栏目页面解析接口: a page (by URL, document or stream) plus its filter JSON gives a ShowBean.
 */
public interface IWasuColumnParser {

	ShowBean parser(Column column);

	InputStream parser(Column column, String returnType);

	ShowBean parser(Document doc, String filterStr);

	ShowBean parser(String parserUrl, String filterStr) throws SocketException, SocketTimeoutException;

	InputStream parser(String parserUrl, String filterStr, String returnType);

	ShowBean parser(InputStream parserIn, String filterStr);

	ShowBean parser(InputStream parserIn, InputStream filterIn);

	InputStream parser(InputStream parserIn, InputStream filterIn, String returnType);

	boolean filterValid(String filterStr);

	IWasuColumnParser userAgent(String userAgent);

	IWasuColumnParser header(String key, String value);

	IWasuColumnParser cookie(String name, String value);

	IWasuColumnParser data(Map<String, String> data);

	IWasuColumnParser data(String key, String value);

	IWasuColumnParser followRedirects(boolean followRedirects);
}
