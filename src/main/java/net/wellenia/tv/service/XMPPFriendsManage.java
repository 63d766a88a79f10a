/*
 * Keeps the current friend list and each friend's online state, and pushes the list to every
 * registered listener. readFriendList starts an HTTP load whose result arrives in taskComplete; on
 * success the list is stored and this object is subscribed to roster events from XMPPClient.
 * Roster additions and deletions reload the list, presence changes recompute the online flags, and
 * each refresh and each connectTV ends by calling all listeners. Along the way the stored target
 * user is cleared when it is removed or goes offline.
 */
package net.wellenia.tv.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.BaseInfo.UserSearchMatchlistInfo;
import net.wellenia.m2tv.action.UserSearchMatchListAction;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.tv.xmpp.XMPPClient;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public class XMPPFriendsManage implements HttpDataListener ,RosterListener{
	private final String TAG = "XMPPFriendsManage";

	private Context mContext = null;
	private ArrayList<EntityInterface> mFriendList = null;
	private Hashtable<String ,RemoteService. XMPPListener> mXMPPListers= null;
	
	public XMPPFriendsManage(Context context, Hashtable<String ,RemoteService. XMPPListener> hashtable){
		mContext = context;
		mXMPPListers= hashtable;
	}
	
	/**
	 * 读好友
	 */
	public void  readFriendList(){
		UserSearchMatchListAction userSearchMatchListAction = new UserSearchMatchListAction(mContext,this);
		userSearchMatchListAction.load();
	}
	
	@Override
	public void setProcessText(String title) {
		
	}

	@Override
	public void taskComplete(int complete/* 0为成功 */, Object result) {
		// 0 means success; on failure the previous list is kept, and it is still refreshed and
		// broadcast.
		if(complete ==0 && result !=null){
			UserSearchMatchlistInfo  userSearchMatchlistInfo = (UserSearchMatchlistInfo)result;
			mFriendList = userSearchMatchlistInfo.getData();
			to("mFriendList : "+mFriendList.size());
			XMPPClient.getApplation(mContext).addListenerForAll(this);
			
		}
		/**
		 * 获取好友列表后，需要更新好友的状态
		 */
		refreshFriendStatus();
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		to( "entriesAdded ............");
		readFriendList();//重新读好友
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		to( "entriesUpdated ............");
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		to( "entriesDeleted ............");
		// If a deleted roster entry is the stored target user, the target is cleared to an empty
		// string before the reload.
		for(String string:addresses){
			System.out.println("string ......."+string);
			if(string.equals(XMPPClient.getToUser(mContext)))
				XMPPClient.setToUser(mContext, "");
		}
		
		readFriendList();//重新读好友
	}

	@Override
	public void presenceChanged(Presence presence) {
		to( "presenceChanged : "+presence.isAvailable());
		refreshFriendStatus();
	}


	/**
	 * 刷新好友在线状态
	 */
	private void refreshFriendStatus(){
		// An empty or not yet loaded list clears the target user, since no friend can match it.
		if(mFriendList !=null && mFriendList.size()>0){
			UserSearchMatchlistInfo.Info mInfo = null;
			int size = mFriendList.size();
			for(int index = size-1;  index>=0; index--){
				mInfo = (UserSearchMatchlistInfo.Info)mFriendList.get(index);
				Presence mPresence = XMPPClient.getApplation(mContext).userPresence(mInfo.im_user);
				// Defaults to offline; only a non-null presence can set it, from isAvailable.
				mInfo.onLine = false;
				if(mPresence != null ){
					mInfo.onLine = mPresence.isAvailable();
					System.out.println("presence onLine:"+mPresence.isAvailable());
				}
				// The target is cleared only for a friend whose online_type is "0", whose im_user
				// matches the stored target, and who is now offline.
				if(mInfo.online_type.equals("0") &&  mInfo.im_user.equals(XMPPClient.getToUser(mContext)) && !mInfo.onLine)
					XMPPClient.setToUser(mContext, "");
			}
			
		}else{
			XMPPClient.setToUser(mContext, "");
		}
		triggerListener();
	}
	
	/**
	 * Lock shared by add, remove and broadcast, so a listener change waits until a running
	 * broadcast finishes.
	 */
	private final Object mObject = new Object();
	public void  addListener(String _id, RemoteService.XMPPListener xmppListener){
		synchronized (mObject) {
			mXMPPListers.put(_id, xmppListener);
			to( "addListener : "+_id);
		}
	}
	public void removeListener(String _id){
		synchronized (mObject) {
			mXMPPListers.remove(_id);
			to( "removeListener : "+_id);
		}
	}
	
	private void triggerListener(){
		synchronized (mObject) {
			to("xmppListener : "+mXMPPListers.size());
			Iterator<Map.Entry<String,RemoteService.XMPPListener>>  iterator= mXMPPListers.entrySet().iterator();
			Map.Entry<String, RemoteService.XMPPListener> entry;
			while (iterator.hasNext()) {
				entry =  iterator.next();
				// Every listener gets the same list instance, which is null if no load has
				// succeeded yet.
				entry.getValue().onFriends(mFriendList);
				
			}
		}
	}
	
	/**
	 * Stores the given user as the target and broadcasts the unchanged list again.
	 */
	public void connectTV(String from){
		XMPPClient.setToUser(mContext, from);
		triggerListener();
	}
	
	private void to(String msg){
		System.out.println("TAG:"+TAG+"  "+msg);
	}
}
