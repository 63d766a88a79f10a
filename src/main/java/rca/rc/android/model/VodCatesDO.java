/*
 * Plain holder of an int id and three strings.
 */
package rca.rc.android.model;

public class VodCatesDO {
	public String platform = "";
	public String icon_url = "";
	public int id = 0;
	public String name = "";
}
