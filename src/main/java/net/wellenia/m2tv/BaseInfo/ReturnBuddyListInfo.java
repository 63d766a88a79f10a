/*
 * Reply holding a friend list that getData returns as is; no constructor creates the list, so it
 * stays null unless assigned.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class ReturnBuddyListInfo extends BaseInfo {
	public ArrayList<EntityInterface> mFriendList;

	@Override
	public ArrayList<EntityInterface> getData() {
		return mFriendList;
	}
}
