/*
 * Plain holder of twelve string fields, all empty by default; even userId is a string here.
 */
package rca.rc.android.model;

public class StbUserDO2 {
	 
	public String nickName = "";
	public String tvId="";
	public String onlineType = "";
	public String needCheckUap = "";
	public String fromImUser = "";
	public String accessId = "";
	public String openId = "";
	public String userType = "";
	public String status = "";
	public String imUser = "";

	public String userId = "";
	public String hasCloud = "";
}
