/*
 * Plain holder of an int and two strings, starting at 0 and empty.
 */
package rca.rc.android.model;

public class AliyunDO {
	public int report = 0;
	public String ad_code = "";
	public String dist = "";
}
