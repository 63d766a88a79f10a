package com.welderen.softclient.engine.util.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadService's binder interface (AIDL style; the service runs in this process, so
 * asInterface hands back the service's own Stub).
 */
public interface ITaskBinder extends IInterface {

	boolean isTaskRunning() throws RemoteException;

	void stopRunningTask() throws RemoteException;

	void registerCallback(ITaskCallback cb) throws RemoteException;

	void unregisterCallback(ITaskCallback cb) throws RemoteException;

	abstract class Stub extends Binder implements ITaskBinder {
		private static final String DESCRIPTOR = "com.welderen.softclient.engine.util.service.ITaskBinder";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITaskBinder asInterface(IBinder obj) {
			return obj == null ? null : (ITaskBinder) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
