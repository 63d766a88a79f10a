/*
 * Result of updating a match: user, friend, IM user and nickname. toString gives a log line with
 * all four values, and getData returns null.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class UserUpdateMatchInfo extends BaseInfo {
	public String userid = null;
	public String friend_id = null;
	public String im_user = null;
	public String nick_name = null;
	public String toString() {
		return "userid :" + userid + " friend_id : " + friend_id + " im_user:" + im_user + " nick_name:" + nick_name;
	}
	@Override
	public ArrayList<EntityInterface> getData() {
		return null;
	}
}
