/*
 * Plain holder of four strings, each empty by default.
 */
package rca.rc.android.model;

public class PlayUrlDO {
	
	public String high = "";
	public String iphone = "";
	public String link = "";
	public String source = "";

}
