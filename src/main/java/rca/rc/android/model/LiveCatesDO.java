/*
 * Plain holder of a count and four strings, starting at 0 and empty.
 */
package rca.rc.android.model;

public class LiveCatesDO {
	public int count = 0;
	public String icon_url = "";
	public String name = "";
	public String p_name = "";
	public String icon_url2 = "";
}
