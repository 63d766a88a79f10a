package com.welderen.softclient.engine.util.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Download progress callback handed to DownloadService (AIDL style; the service runs in this
 * process, so the binder is the callback itself).
 */
public interface ITaskCallback extends IInterface {

	void actionPerformed(String text) throws RemoteException;

	void andtionProgress(int id) throws RemoteException;

	abstract class Stub extends Binder implements ITaskCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
