package com.nornezo.platform.parser;

import org.jsoup.nodes.Document;

/**
 * 页面解析接口: a page (document or URL) plus its filter JSON gives a result bean.
 */
public interface IWasuParser {

	Object parser(Document doc, String filterStr);

	Object parser(String parserUrl, String filterStr);
}
