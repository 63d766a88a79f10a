package com.nornezo.platform.bean;

/**
 * 省平台用户信息查询结果 (reply of PhoneUserManager.getProviceUserInfo): the same fields as the
 * registration reply.
 */
public class QueryedUserMaterialInfoBean extends CompletedMaterialBean {
}
