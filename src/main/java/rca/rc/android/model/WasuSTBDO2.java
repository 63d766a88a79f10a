/*
 * Plain holder of seventeen string fields, all empty by default, so from_im_port and the other
 * numeric-looking values are text and must be parsed before numeric use.
 */
package rca.rc.android.model;

public class WasuSTBDO2 {
	
	public String userid = "";    // 机顶盒所绑定用户的id
	public String friend_id = "";
	public String im_user = "";
	public String from_im_server_addr = "";
	public String from_im_port = "";
	public String from_im_user = "";
	public String from_im_password = "";
	public String need_check_app = "";
	public String access_id = "";
	public String dvb_qrcodeId = "";
	public String has_cloud = "";
	
	public String nick_name = "";
	public String tvid = "";
	public String onlineType = "";
	public String userType = "";
	public String status = "";
	public String openid = "";
}
