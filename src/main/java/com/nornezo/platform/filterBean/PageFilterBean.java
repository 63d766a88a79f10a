package com.nornezo.platform.filterBean;

/**
 * 分页规则; field names match PageBean.
 */
public class PageFilterBean extends FilterBean {
	private String current_page;
}
