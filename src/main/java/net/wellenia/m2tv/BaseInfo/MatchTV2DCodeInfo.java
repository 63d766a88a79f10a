/*
 * Result of matching by a two-dimensional code: the user and friend ids, an access id, and the
 * other side's IM server, user, password and port.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class MatchTV2DCodeInfo extends BaseInfo {

	public String userid = null;
	public String friend_id = null;
	public String im_user = null;
	public String access_id = null;
	public String from_im_server = null;
	public String from_im_user = null;
	public String from_im_password = null;
	public int from_im_port;
	/**
	 * Log text covers only the ids and im_user, and leaves out the from_im_* login fields and
	 * port.
	 */
	public String toString() {
		return "userid :" + userid + " friend_id : " + friend_id + " im_user:" + im_user + "access_id" + access_id;
	}
	
	/**
	 * Returns null because this reply has no entity list.
	 */
	@Override
	public ArrayList<EntityInterface> getData() {
		return null;
	}
}
