/*
 * Plain holder; uploadId is a long, while size and crc are strings.
 */
package rca.rc.android.model;

public class UploadDO { 
	public String size = "";
	public String crc = "";
	public String src = "";
	public String serverPath = "";
	public long uploadId = 0;
}
