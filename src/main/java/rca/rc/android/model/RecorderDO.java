/*
 * Serializable record mostly of strings; only beginTime, createTime and endTime are numeric, while
 * size and updateTime stay text and need parsing for arithmetic.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class RecorderDO implements Serializable {
	
	private static final long serialVersionUID = 7179991400660167558L;
	
	public long beginTime = 0;
	public String channelID = "";
	public String channelIcon = "";
	/**
	 * Serialization matches fields by name, so renaming chanenlName changes the serialized form.
	 */
	public String chanenlName = "";
	public String contentID = "";
	public String contentName = "";
	public String contentType = "";
	public long createTime = 0;
	public long endTime = 0;
	public String fileType = "";
	public String imageFormat = "";
	public String imageResolution = "";
	public String orderCode = "";
	public String programID = "";
	public String programName = "";
	public String recordType = "";
	public String size = "";
	public String status = "";
	public String updateTime = "";
	public String url = "";

}
