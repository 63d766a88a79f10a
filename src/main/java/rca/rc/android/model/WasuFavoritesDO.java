/*
 * Plain holder; srcType starts at 1 and the other numbers at 0.
 */
package rca.rc.android.model;

public class WasuFavoritesDO {
	
	public long id = 0;
	public String vodId = "";
	public String openId = "";
	public int srcType = 1;
	public long gmtCreate = 0;
	public int total = 0;

}
