package com.nornezo.platform.bean;

/**
 * 栏目: one row of the column table (see DBUtil). column_filter_str caches the parse rule that
 * FilterLoader fetched from column_filter_url.
 */
public class Column {

	private String column_name;

	private String column_url;

	private String column_filter_url;

	private String column_filter_str;

	private String column_default_display;

	private String column_icon_path;

	private String column_display_p;

	public Column() {
	}

	public Column(String column_name, String column_url, String column_filter_url,
			String column_filter_str, String column_default_display,
			String column_icon_path, String column_display_p) {
		this.column_name = column_name;
		this.column_url = column_url;
		this.column_filter_url = column_filter_url;
		this.column_filter_str = column_filter_str;
		this.column_default_display = column_default_display;
		this.column_icon_path = column_icon_path;
		this.column_display_p = column_display_p;
	}

	public String getColumn_name() {
		return column_name;
	}

	public String getColumn_url() {
		return column_url;
	}

	public String getColumn_filter_url() {
		return column_filter_url;
	}

	public String getColumn_filter_str() {
		return column_filter_str;
	}

	public void setColumn_filter_str(String column_filter_str) {
		this.column_filter_str = column_filter_str;
	}

	public String getColumn_default_display() {
		return column_default_display;
	}

	public String getColumn_icon_path() {
		return column_icon_path;
	}

	public String getColumn_display_p() {
		return column_display_p;
	}
}
