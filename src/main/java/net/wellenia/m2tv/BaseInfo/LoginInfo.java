/*
 * Holds the fields of a login reply: account and server details for two IM setups, profile data, a
 * user token and 0/1 permission flags, plus the raw funclist string.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class LoginInfo extends BaseInfo {
	public String im_password;
	
	public int im_port;
		
	public String im_server_addr;
	
	public String im_user;
	
	public String nickname;
	
	public String im_secure_port;
	
	public String username;
	
	public String im_encrypt_data;
	
	//瓦苏IM
	public String mWasu_Im_server;
	
	public String mWasu_Im_Password;
	
	public int mWasu_Im_port;
	
	public String mWasu_Im_user;
	
	public String signature;
	
	public String user_token;
	public String gender;
	
	public String icon_url;


	public String userid;
	public int can_switchtv;  //1可以搓TV  0 不能搓TV
	public int can_playvideo; // 0/1   1可以播放 0 不能播放
	public int can_comment;   // 0/1  是否支持打评论  1 可以  0 不能
	public int can_grade;// 0/1 是否支持分数评论  1 可以  0 不能
	public int can_signin;  // 0/1 是否签到  0 未签到   1 签到
	
	
	
	public String funclist;
	
	/**
	 * Returns null because a login reply carries only single values and no entity list.
	 */
	@Override
	public ArrayList<EntityInterface> getData() {
		return null;
	}

}
