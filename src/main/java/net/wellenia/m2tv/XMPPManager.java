/*
 * Binds to RemoteService and registers the shared instance as a listener, keeping the friend list
 * the service pushes so it can answer online-status lookups. Roster presence changes are forwarded
 * to one XMPPManagerListener. init must run before refresh or disConnectRemote, since it supplies
 * the context used to bind and unbind.
 */
package net.wellenia.m2tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.BaseInfo.UserSearchMatchlistInfo;
import net.wellenia.tv.service.RemoteService;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public class XMPPManager implements RemoteService.XMPPListener, RosterListener {
	
	private static XMPPManager instance;
	
	public static XMPPManager getInstance() {
		
		if(instance == null)
			instance = new XMPPManager();
		return instance;
	}
	private RemoteService.RemoteBinder mRemoteBinder = null;
	private Context context;
	/**
	 * Fixed key used both to register and to unregister with the binder, so one instance holds at
	 * most one registration.
	 */
	private String _id = "XMPPManager";
	private ArrayList<EntityInterface> mEntityList = new ArrayList<EntityInterface>();
	private XMPPManagerListener listener;
 
	public interface XMPPManagerListener{
		
		public void receivePresence(String from , boolean isAvailable);
	}
	
	public void setXMPPManagerListener(XMPPManagerListener l){
		this.listener = l;
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Unregisters through the binder kept from the last connection; the field is not
			// cleared afterwards.
			if (mRemoteBinder != null) {
				mRemoteBinder.unregisterListener(_id);

			}
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mRemoteBinder = (RemoteService.RemoteBinder) service;
			// Registers the static singleton rather than this, so callbacks always reach the
			// shared instance.
			mRemoteBinder.registerListener(_id, instance);
		}
	};
 
	public void init(Context ctx) {
		this.context = ctx;
		refresh();
	}

	public void refresh() {
		// Calling this again asks the service to bind once more with the same connection object.
		RemoteService.connectService(context, mServiceConnection);
	}

	public void disConnectRemote() {
		RemoteService.disconnectService(context, mServiceConnection);
	}
	
	@Override
	public void onFriends(ArrayList<EntityInterface> entityList) {
		// The cached list is replaced as a whole; a null list leaves it empty.
		mEntityList.clear();
		if (entityList != null) {
			mEntityList.addAll(entityList);
		}
	}
	
	/**
	 * The status of the entry whose im_user is the argument (false when none is). Every entry
	 * must be a UserSearchMatchlistInfo.Info or the cast throws.
	 */
	public boolean isBuddyOnline(String im_user){
		
		boolean isOnline = false;
		// The loop does not stop at a match, so with duplicate im_user entries the last one
		// decides.
		for (int i = 0; i < mEntityList.size(); i++) {
			UserSearchMatchlistInfo.Info entity = (UserSearchMatchlistInfo.Info) mEntityList.get(i);
			if (!im_user.equals(entity.im_user)) {
				continue;
			}
			if(entity.online_type.equals("1")){
				isOnline = true;
			}else{
				isOnline = entity.onLine;
			}
		}
		return isOnline;
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		
	} 

	@Override
	public void presenceChanged(Presence presence) {
		
		// listener is called without a null check, so setXMPPManagerListener must run before
		// presence events arrive.
		listener.receivePresence(presence.getFrom(), presence.isAvailable());
	}
}
