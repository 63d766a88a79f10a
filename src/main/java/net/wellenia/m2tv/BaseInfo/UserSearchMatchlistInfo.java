/*
 * Holds a user's match list. The list is created empty in the constructor and filled through
 * getInfo, which builds an Info, appends it, and returns it for the caller to fill in. Both the
 * holder and Info are Serializable, so the whole result can be passed as one object.
 */
package net.wellenia.m2tv.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class UserSearchMatchlistInfo extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<EntityInterface> mFriendList;

	public UserSearchMatchlistInfo() {
		mFriendList = new ArrayList<EntityInterface>();
	}
	@Override
	public ArrayList<EntityInterface> getData() {
		return mFriendList;
	}
	
	/**
	 * Appends before any field is set, so each call adds exactly one entry, even if the caller
	 * never fills it.
	 */
	public Info getInfo() {
		Info info = new Info();
		mFriendList.add(info);
		return info;
	}
	
	/**
	 * Non-static inner class, so each Info keeps a reference to its holder, and serializing an
	 * Info serializes the holder and its whole list too.
	 */
	public class Info implements EntityInterface, Serializable {
		//用户id
		public String userid;
		public String nick_name;
		public String im_user;
		public String tvid;
		public String ip;
		//status  0 未配  1 已配
		public int status;
		public boolean onLine;
		public String online_type;
		public String access_id;
		
		public String from_im_user;
		public int need_check_uap;
		public int has_cloud;
		public String toString() {
			return "userid:" + userid 
					+ " nick_name:" + nick_name
					+ " im_user:" + im_user
					+ " tvid:" + tvid
					+ " ip:" + ip
					+ " status:" + status
					+ " onLine:" + onLine
					+ " online_type:" + online_type;
		}
	}
}
