package com.nornezo.platform.bean;

/**
 * 省平台用户信息 (reply of PhoneUserManager).
 */
public class QueryedUserMaterialInfoBean {
	private String return_value;
	private String return_message;
	private String user_id;
	private String user_code;
	private String user_name;
	private String user_mobile;
	private String system_id;
	private String request_id;

	public QueryedUserMaterialInfoBean() {
	}

	public void setReturn_value(String return_value) {
		this.return_value = return_value;
	}

	public void setReturn_message(String return_message) {
		this.return_message = return_message;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
}
