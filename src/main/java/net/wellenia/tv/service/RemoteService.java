/*
 * Android service that owns one XMPPFriendsManage, created in onCreate and sharing the service's
 * listener table. Clients bind through connectService to get a RemoteBinder and register listeners
 * that receive the friend list. Starting the service through connectTV with a non-empty target
 * hands that target to the manager, which then notifies all listeners. The static helpers wrap
 * startService, bindService and unbindService.
 */
package net.wellenia.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import net.wellenia.dazzle.data.EntityInterface;

public class RemoteService extends Service{
	private final String TAG = "RemoteService";
	
	
	
	private static final String CONNECT_TV ="ConnectTV";
	
	private XMPPFriendsManage mXmppFriendsManage = null;
	/**
	 * Listener table keyed by client id, shared with the manager, which adds to it, removes from
	 * it and iterates it under its own lock.
	 */
	private Hashtable<String , XMPPListener> mListeners = new Hashtable<String, RemoteService.XMPPListener>();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		to(":onBind");
		return new RemoteBinder();
	}
	
	public class RemoteBinder extends Binder{
		
		public void unregisterListener(String _id){
			if(mXmppFriendsManage != null)
				mXmppFriendsManage.removeListener(_id);
		}
		/**
		 * Registering also starts a fresh friend-list load, so the new listener gets a callback
		 * once that load completes.
		 */
		public void registerListener(String _id, XMPPListener listener){
			if(mXmppFriendsManage != null){
				mXmppFriendsManage.addListener(_id, listener);
				mXmppFriendsManage.readFriendList();
			}
		}
		
		public void readFriendList(){
			if(mXmppFriendsManage != null){
				mXmppFriendsManage.readFriendList();
			}
		}
	}
	
	private void to(String msg){
		System.out.println("TAG:"+TAG+"  "+msg);
	}
	
	
	@Override
	public void onCreate() {
		to(":onCreate");
		if(mXmppFriendsManage == null)
			mXmppFriendsManage = new XMPPFriendsManage(this,mListeners);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("onStart.");
		if(intent != null){
			String  intentparam = intent.getStringExtra(CONNECT_TV);
			System.out.println("onStart...."+intentparam);
			// A missing or empty extra, as sent by startService, leads to nothing beyond the log.
			if(!TextUtils.isEmpty(intentparam)){
				mXmppFriendsManage.connectTV(intentparam);
				to("onStart:"+intentparam);
			}
		}
	} 
	
	public static void connectTV(Context context, String to){
		Intent mIntent = new Intent();
        mIntent.putExtra(CONNECT_TV, to);
		mIntent.setClass(context, RemoteService.class);
		context.startService(mIntent);
		
	}
	
	public static void startService(Context context){
		Intent mIntent = new Intent();
		mIntent.setClass(context, RemoteService.class);
		context.startService(mIntent);
	}
	
	public static void connectService(Context context, ServiceConnection serviceConnection){
		Intent intent = new Intent(context, RemoteService.class);
		context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Calls onServiceDisconnected directly, with a null name, because the framework does not
	 * deliver that callback on a normal unbind.
	 */
	public static void disconnectService(Context context, ServiceConnection serviceConnection){
		serviceConnection.onServiceDisconnected(null);
		context.unbindService(serviceConnection);
	}
	
	public interface XMPPListener{
		
		void onFriends(ArrayList<EntityInterface> list);
	}
}
