/*
 * Holds a folder's id, type name, name, description, link and two image values as strings. They
 * can be set one at a time through setters, or four of them at once through a constructor. Nothing
 * is validated, and any field not given a value stays null.
 */
package com.nornezo.platform.filterBean;

/**
 * 
 * 包实体类
 *
 */
public class FolderFilterBean extends FilterBean {

	private String folder_id;
	private String folder_imgurl2;
	private String folder_type_name;
	private String folder_imgurl;
	private String folder_name;
	private String folder_description;
	private String folder_url;
	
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
	 * This constructor sets only the image, name, description and link, leaving folder_id,
	 * folder_imgurl2 and folder_type_name null until their setters run. All four parameters are
	 * String, so passing them in the wrong order still compiles and silently stores values in the
	 * wrong fields.
	 */
	public FolderFilterBean(String folder_imgurl, String folder_name,
			String folder_description, String folder_url) {
		super();
		this.folder_imgurl = folder_imgurl;
		this.folder_name = folder_name;
		this.folder_description = folder_description;
		this.folder_url = folder_url;
	}
	public String getFolder_id() {
		return folder_id;
	}
	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}
	public String getFolder_imgurl2() {
		return folder_imgurl2;
	}
	public void setFolder_imgurl2(String folder_imgurl2) {
		this.folder_imgurl2 = folder_imgurl2;
	}
	public String getFolder_type_name() {
		return folder_type_name;
	}
	public void setFolder_type_name(String folder_type_name) {
		this.folder_type_name = folder_type_name;
	}
	/**
	 * This constructor is needed because declaring the four-argument one removes Java's implicit
	 * default constructor; without it, new FolderFilterBean() would not compile.
	 */
	public FolderFilterBean() {
		super();
	}
	
	
	/**
	 * Prints image, name, description, link, type name and id in that order, and a null field
	 * appears as the word null.
	 */
	@Override
	public String toString() {
		return "FolderFilterBean [folder_imgurl=" + folder_imgurl
				+ ", folder_name=" + folder_name + ", folder_description="
				+ folder_description + ", folder_url=" + folder_url
				+ ", folder_type_name=" + folder_type_name + ", folder_id="
				+ folder_id + "]";
	}
	
	
}
