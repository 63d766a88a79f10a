/*
 * Binds a client to DownloadService and passes that service's callbacks on to two abstract
 * methods. creat builds an ITaskCallback stub that forwards both calls and binds with
 * BIND_AUTO_CREATE. Once connected, it registers that stub with the service. close unregisters the
 * stub and unbinds, so it only has an effect after creat. Subclasses decide what a progress id or
 * a text means.
 */
package com.welderen.softclient.engine.util.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class ServiceConnect
{

	private ServiceConnection mServiceConnection = null;
	private ITaskCallback mITaskCallback = null;
	public ITaskBinder mService;
	private Context mContext = null;

	/**
	 * construct
	 * 
	 * @param context
	 */
	public ServiceConnect(Context context)
	{
		mContext = context;
	}

	public void creat()
	{
		mITaskCallback = new ITaskCallback.Stub()
		{
			public void actionPerformed(String text)
			{
				setInformation(text);
			}

			@Override
			public void andtionProgress(int id) throws RemoteException
			{
				updateAndtionProgress(id);
			}
		};

		mServiceConnection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName className,
					IBinder service)
			{
				mService = ITaskBinder.Stub.asInterface(service);
				try
				{
					// A failed registration is ignored, so no progress will reach this client.
					mService.registerCallback(mITaskCallback);
				}
				catch (Exception e)
				{

				}
			}

			public void onServiceDisconnected(ComponentName className)
			{
				mService = null;
			}
		};
		mContext.bindService(new Intent(mContext, DownloadService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void close()
	{
		try
		{
			// mService is null if the connection never completed or was lost, so unregistering is
			// skipped.
			if (mITaskCallback != null && mService != null)
				mService.unregisterCallback(mITaskCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (mServiceConnection != null)
			mContext.unbindService(mServiceConnection);
		// Clearing the field makes a second close skip unbindService.
		mServiceConnection = null;
	}

	public abstract void setInformation(String filePath);

	public abstract void updateAndtionProgress(int id);
}
