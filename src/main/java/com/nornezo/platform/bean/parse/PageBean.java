package com.nornezo.platform.bean.parse;

import java.io.Serializable;

/**
 * 分页: current_page is the URL of the current page, ending in "p=N". Filled by name from
 * PageFilterBean, so the field names must match there.
 */
public class PageBean extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String current_page;

	public String getCurrent_page() {
		return current_page;
	}

	@Override
	public String toString() {
		return "PageBean [current_page=" + current_page + "]";
	}
}
