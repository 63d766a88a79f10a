/*
 * Holds one folder's image paths, name, description, url, id, type name and series count as
 * mutable Strings with plain accessors. It can be built empty or with a four-argument constructor
 * and then filled through setters.
 */
package com.nornezo.platform.bean.parse;

import java.io.Serializable;

/**
 * 栏目<br>
 * 栏目名称、栏目描述、栏目id、<br>
 * 栏目图片路径、栏目url、<br>
 * 栏目分类名称(所属区域栏目)<br>
 */
public class FolderBean extends Bean implements Serializable {

	/**
	 * Description:序列化
	 */
	private static final long serialVersionUID = 964156067748325922L;

	/**
	 * 栏目图片
	 */
	private String folder_imgurl;
	
	/**
	 * 新版栏目图片路径
	 */
	private String folder_imgurl2;
	
	/**
	 * 栏目名称
	 */
	private String folder_name;

	/**
	 * 栏目描述
	 */
	private String folder_description;

	/**
	 * 栏目url
	 */
	private String folder_url;

	/**
	 * 栏目id
	 */
	private String folder_id;

	/**
	 * 所属区域栏目
	 */
	private String folder_type_name;

	/**
	 * 系列剧条目
	 */
	private String series_count;

	public String getFolder_imgurl2() {
		return folder_imgurl2;
	}

	public void setFolder_imgurl2(String folder_imgurl2) {
		this.folder_imgurl2 = folder_imgurl2;
	}

	public String getFolder_imgurl() {
		return folder_imgurl;
	}

	public void setFolder_imgurl(String folder_imgurl) {
		this.folder_imgurl = folder_imgurl;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public String getFolder_description() {
		return folder_description;
	}

	public void setFolder_description(String folder_description) {
		this.folder_description = folder_description;
	}

	public String getFolder_url() {
		return folder_url;
	}

	public void setFolder_url(String folder_url) {
		this.folder_url = folder_url;
	}

	/**
	 * Sets only the image, name, description and url; folder_id, folder_type_name, folder_imgurl2
	 * and series_count stay null until their setters are called.
	 */
	public FolderBean(String folder_imgurl, String folder_name,
			String folder_description, String folder_url) {
		super();
		this.folder_imgurl = folder_imgurl;
		this.folder_name = folder_name;
		this.folder_description = folder_description;
		this.folder_url = folder_url;
	}

	public FolderBean() {
		super();
	}

	/**
	 * Concatenates the image, name, description, url, id and type name; null values print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "FolderBean [folder_imgurl=" + folder_imgurl + ", folder_name="
				+ folder_name + ", folder_description=" + folder_description
				+ ", folder_url=" + folder_url + ", folder_id=" + folder_id
				+ ", folder_type_name=" + folder_type_name + "]";
	}

	public String getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}

	public String getFolder_type_name() {
		return folder_type_name;
	}

	public void setFolder_type_name(String folder_type_name) {
		this.folder_type_name = folder_type_name;
	}

	/**
	 * series_count is text, so callers must parse it and handle null.
	 */
	public String getSeries_count() {
		return series_count;
	}

	public void setSeries_count(String series_count) {
		this.series_count = series_count;
	}

}
