package com.nornezo.platform.parser;

import com.nornezo.platform.bean.parse.ProvinceUserInfoBean;

/**
 * 北京联通登录注册信息. A carrier interface that is not part of this build: no request is made
 * and the bean stays empty.
 */
public class ProvinceUserInfoParserImpl extends BaseParser {

	public ProvinceUserInfoParserImpl() {
	}

	public ProvinceUserInfoBean parser(String parserUrl, String filterStr) {
		return new ProvinceUserInfoBean();
	}
}
