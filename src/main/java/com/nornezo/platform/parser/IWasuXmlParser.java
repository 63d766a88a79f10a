package com.nornezo.platform.parser;

import java.io.InputStream;

/**
 * XML 解析接口
 */
public interface IWasuXmlParser {

	Object parse(InputStream in, int type);

	void parse();
}
