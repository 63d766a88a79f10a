/*
 * Runs downloads in an Android service and reports their progress to clients bound from other
 * components. onCreate builds a DownloadTaskList that gets this service as its feedback target,
 * and publishes it through static fields so code outside the service can reach it. Start intents
 * that carry extras are queued as tasks on that list. feedBack then sends each progress id to
 * every registered remote callback. tipToast routes text through a handler so the toast is shown
 * on the handler's thread. endService shuts the list down and stops the service.
 */
package com.welderen.softclient.engine.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.contants.Common;
import com.welderen.softclient.engine.util.download.ActionInterface;
import com.welderen.softclient.engine.util.download.DownloadTaskList;
import com.welderen.softclient.engine.util.download.FeedbackInterface;

public class DownloadService extends Service implements FeedbackInterface
{
	/**
	 * Stays null until onCreate runs, and endService sets it back to null, so static callers must
	 * check it first.
	 */
	public static DownloadTaskList taskList = null;
	public static ActionInterface action = null;

	public static boolean DownLoadAPK = false;

	/**
	 * Created when the service object is constructed, so it is bound to that thread's looper;
	 * tipToast may therefore be called from a worker thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Only what 1 is handled, and tipToast is what sends it; sendMsg posts what -3 to a
			// different handler.
			if (msg.what == 1)
			{
				String str = msg.getData().getString("DOWNLOAD_TIPS");
				Common.setToastHint(getBaseContext(), str);
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		taskList = new DownloadTaskList(this, this);
		action = taskList;
	}

	public IBinder onBind(Intent mIntent)
	{
		return mBinder;
	}

	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	public void onStart(Intent intent, int startId)
	{
		Bundle bundle = intent.getExtras();

		// An intent with no extras, such as one from startService with a null bundle, only starts
		// or keeps the service running and queues nothing.
		if (bundle != null)
			taskList.addTask(intent.getExtras());
	}

	protected final ITaskBinder.Stub mBinder = new ITaskBinder.Stub()
	{
		public boolean isTaskRunning()
		{
			return false;
		}

		public void stopRunningTask()
		{}

		public void registerCallback(ITaskCallback cb)
		{
			if (mCallbacks != null && cb != null)
			{
				mCallbacks.register(cb);
			}
		}

		public void unregisterCallback(ITaskCallback cb)
		{
			if (mCallbacks != null && cb != null)
			{
				mCallbacks.unregister(cb);
			}
		}
	};

	/**
	 * A RemoteCallbackList drops callbacks whose client process has died, so feedBack never
	 * reaches dead clients.
	 */
	final RemoteCallbackList<ITaskCallback> mCallbacks = new RemoteCallbackList<ITaskCallback>();

	public void feedBack(int id)
	{
		try
		{
			// beginBroadcast must always be paired with finishBroadcast, so it is finished even
			// when a client throws.
			final int N = mCallbacks.beginBroadcast();
			try
			{
				for (int i = 0; i < N; i++)
				{
					// Every registered client receives the same id.
					mCallbacks.getBroadcastItem(i).andtionProgress(id);
				}
			}
			finally
			{
				mCallbacks.finishBroadcast();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts text under the key "text" with what -3 to the caller's handler; StartDownload uses it
	 * to report results.
	 */
	public static void sendMsg(Handler handler, String text)
	{
		Message msg = new Message();
		msg.what = -3;
		Bundle b = new Bundle();
		b.putString("text", text);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public static void startService(Context context, Bundle bundle)
	{
		Intent mIntent = new Intent();
		if (bundle != null)
			mIntent.putExtras(bundle);
		mIntent.setClass(context, DownloadService.class);
		context.startService(mIntent);
	}

	public static void startService(Context context, Handler handler,
			String productId, DataInterface data)
	{
		// The StartDownload is built for this product, and no reference to it is kept here.
		new StartDownload(context, handler, productId, data);
	}

	public static void endService(Context context)
	{
		if (taskList != null)
		{
			// The list is told to exit before it is emptied. Clearing under the list's own lock
			// keeps any other holder of that lock from working on it at the same moment.
			taskList.exitDownloadTaskList();
			synchronized (taskList)
			{
				taskList.clear();
			}
		}
		taskList = null;
		context.stopService(new Intent(context, DownloadService.class));
	}

	public static boolean getDownAPK()
	{
		return DownLoadAPK;
	}

	public static void setDownLoadAPK(boolean isTrue)
	{
		DownLoadAPK = isTrue;
	}

	public void tipToast(String str)
	{
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("DOWNLOAD_TIPS", str);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
