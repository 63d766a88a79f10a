/*
 * One entry of a buddy search: user and IM ids, nickname, TV id, IP address, pairing status and
 * online state. It implements EntityInterface so it can be stored in the lists that getData
 * returns.
 */
package net.wellenia.m2tv.BaseInfo;

import net.wellenia.dazzle.data.EntityInterface;

public class SearchBuddyListInfo implements EntityInterface {
	//用户id
	public String userid;
	public String nick_name;
	public String im_user;
	public String tvid;
	public String ip;
	//status  0 未配  1 已配
	public int status;
	public boolean onLine = false;
	public String online_type;
	
	/**
	 * Log text leaves out onLine and online_type.
	 */
	@Override
	public String toString() {
		return "userid:" + userid 
				+ " nick_name:" + nick_name
				+ " im_user:" + im_user
				+ " tvid:" + tvid
				+ " ip:" + ip
				+ " status:" + status;
	}

}
