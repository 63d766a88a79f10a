/*
 * Plain holder; fileSize is a long and the rest are strings.
 */
package rca.rc.android.model;

public class UploadCheckDO { 
	public String serverPath = "";
	public long fileSize = 0;
	public String message = "";
	public String flag = "";
}
