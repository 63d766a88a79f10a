/*
 * Binds to a task service over AIDL and forwards its progress callbacks to abstract methods that a
 * subclass implements. creat builds the callback and the connection and hands the connection to
 * the subclass's connectService to bind. Once connected, the callback is registered; close
 * unregisters it and unbinds through the context given to the constructor.
 */
package net.wellenia.m2tv.util.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.welderen.softclient.engine.util.service.ITaskBinder;
import com.welderen.softclient.engine.util.service.ITaskCallback;

public abstract class ServiceConnect {
	
	public ITaskBinder			mService					= null;
	
	private ServiceConnection	mServiceConnection			= null;
	
	private ITaskCallback		mITaskCallback				= null;
	
	private Context mContext = null;
	
	public ServiceConnect(Context context){
		mContext = context;
	}
	
	public abstract void updateAndtionProgress(String text);
	
	public abstract void updateAndtionProgress(int id);
	
	public abstract void connectService(ServiceConnection serviceConnection);
	
	public void creat(){
		mITaskCallback = new ITaskCallback.Stub() {
			
			public void andtionProgress(int id) throws RemoteException {
				updateAndtionProgress(id);
			}

			public void actionPerformed(String text) {
				updateAndtionProgress(text);
			}
		};
		mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				mService = ITaskBinder.Stub.asInterface(service);
				try {
					// A failed registration is ignored, which leaves mService set while no
					// progress updates arrive.
					mService.registerCallback(mITaskCallback);
				} catch (Exception e) {
					
				}
			}

			public void onServiceDisconnected(ComponentName className) {
				mService = null;
			}
		};
		connectService(mServiceConnection);
	}
	
	public void close(){
		try {
			if(mITaskCallback != null)
				if (mService != null)
					mService.unregisterCallback(mITaskCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mServiceConnection != null) {
			mContext.unbindService(mServiceConnection);
		}
		// With the connection cleared, a second close, or a close before creat, skips
		// unbindService.
		mServiceConnection = null;
	}
}
