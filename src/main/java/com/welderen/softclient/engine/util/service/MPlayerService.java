/*
 * Plays one audio track at a time through a single static MediaPlayer that static control methods
 * share. startPlayService sends the track under the "Url" extra. onStart releases any previous
 * player, builds a new one with the listeners stored earlier by the static setters, records the
 * path and passes this service, as a RunInterface, to PactListRun.execute. run, the RunInterface
 * method, loads the track, prepares it and starts it. Listeners must be set before a track is
 * started, because they are copied into the player only in onStart. stopService releases the
 * player and stops the service.
 */
package com.welderen.softclient.engine.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welderen.softclient.engine.util.interfaces.PactListRun;
import com.welderen.softclient.engine.util.interfaces.RunInterface;

import java.io.FileInputStream;
import java.io.IOException;

public class MPlayerService extends Service implements RunInterface
{
	public static final String NOW_PLAYING = "now_playing";
	public static final String PlayState_Prepared = "PLAY_STATES_PREPARED";
	public static final String PlayState_Completed = "PLAY_STATES_COMPLETED";
	public static final String PlayState_Paused = "PLAY_STATES_PAUSED";

	/**
	 * Null when no track has been started or after stopService; the null-checking getters return 0
	 * or false in that state.
	 */
	public static MediaPlayer mPlayer;
	private static MediaPlayer.OnCompletionListener mOnCompletionListener;
	private static MediaPlayer.OnPreparedListener mOnPreparedListener;

	/**
	 * Empty until the first start, and it changes only in onStart.
	 */
	private static String mMusicFilename = "";
	/**
	 * Tracks only pauses made through this class: pause sets it, and play, start and run clear it.
	 */
	private static boolean isPaused = false;
	private PactListRun pactListRun = null;

	public static void setOnCompletionListener(MediaPlayer.OnCompletionListener l)
	{
		MPlayerService.mOnCompletionListener = l;
	}

	public static void setOnPreparedListener(MediaPlayer.OnPreparedListener l)
	{
		MPlayerService.mOnPreparedListener = l;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.v("MPlayerService.onBind", "*****service bound.");
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		Log.v("MPlayerService.onCreate", "*****service created");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.v("MPlayerService.onStart", "*****service started.");

		Bundle bundle = intent.getExtras();

		if (bundle != null)
		{
			// The old player is released before a new one is created.
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}

			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			mPlayer.setOnPreparedListener(mOnPreparedListener);

			String path = bundle.getString("Url");
			MPlayerService.mMusicFilename = path;
			pactListRun = new PactListRun();
			pactListRun.execute(this);
		}
		super.onStart(intent, startId);
	}

	public static boolean isExsit()
	{
		if (mPlayer != null)
			return true;
		else
			return false;
	}

	public static boolean isPlaying()
	{
		if (mPlayer != null)
			return mPlayer.isPlaying();
		return false;
	}

	public static String getMusicFilename()
	{
		return mMusicFilename;
	}

	public static void setMusicFilename(String path)
	{
		// Only logs the path; the stored filename is left unchanged.
		Log.v("setMusicFilename", "******" + path);
	}

	public static void play()
	{
		if (mPlayer != null)
		{
			isPaused = false;
			mPlayer.start();
		}
	}

	public static void setLooping(boolean b)
	{
		mPlayer.setLooping(b);
	}

	public static void pause()
	{
		if (mPlayer != null)
		{
			mPlayer.pause();
			isPaused = true;
		}
	}

	public static boolean isPaused()
	{
		return isPaused;
	}

	public static int getCurrentPosition()
	{
		if (mPlayer != null)
			return mPlayer.getCurrentPosition();
		return 0;
	}

	public static void forward()
	{
		// Moves two seconds ahead, for example from 10000 ms to 12000 ms, and only while playing;
		// unlike the getters it expects mPlayer to exist.
		if (mPlayer.isPlaying())
		{
			int position = mPlayer.getCurrentPosition();
			mPlayer.seekTo(position + 2000);
		}
	}

	public static void back()
	{
		if (mPlayer.isPlaying())
		{
			int position = mPlayer.getCurrentPosition();
			// Moves two seconds back, for example from 5000 ms to 3000 ms; a position of 1500 ms
			// passes -500 to seekTo.
			mPlayer.seekTo(position - 2000);
		}
	}

	public static int getDuration()
	{
		if (mPlayer != null)
			return mPlayer.getDuration();
		return 0;
	}

	public static void seekTo(int position)
	{
		if (mPlayer != null)
			mPlayer.seekTo(position);
	}

	/**
	 * 
	 * start network music play service
	 * 
	 * @param context
	 * @param url
	 */
	public static void startPlayService(Context context, String url)
	{
		// An empty url starts nothing.
		if (url.length() > 0)
		{
			Bundle mBundle = new Bundle();
			mBundle.putString("Url", url);
			startService(context, mBundle);
		}
	}

	public static void startService(Context context, Bundle bundle)
	{
		Intent mIntent = new Intent();
		if (bundle != null)
			mIntent.putExtras(bundle);
		mIntent.setClass(context, MPlayerService.class);
		context.startService(mIntent);
	}

	public static void stopService(Context context, Bundle bundle)
	{
		Log.v("MPlayerService.onStart", "*****service stoped.");
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}

		System.gc();
		Intent mIntent = new Intent();
		if (bundle != null)
			mIntent.putExtras(bundle);
		mIntent.setClass(context, MPlayerService.class);
		context.stopService(mIntent);
	}

	/**
	 * An in-process binder that returns the service instance itself, so bound clients call it
	 * directly.
	 */
	public class LocalBinder extends Binder
	{
		public MPlayerService getService()
		{
			// Return this instance so clients can call public methods
			return MPlayerService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	public void run()
	{
		try
		{
			// The player is stopped and reset first so it returns to the idle state, where
			// setDataSource is allowed.
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.reset();

			if (mMusicFilename.indexOf("ile:///") > 0)
			{
				String[] nameArray = mMusicFilename.split("/");
				String mFileName = null;
				if (nameArray.length > 0)
					mFileName = nameArray[nameArray.length - 1];

				if (mFileName != null)
				{
					FileInputStream fis = openFileInput(mFileName);
					// The stream's available byte count is used as the length to play.
					mPlayer.setDataSource(fis.getFD(), 0, fis.available());
				}
			}
			else
				mPlayer.setDataSource(mMusicFilename);
			mPlayer.prepare();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// The chosen track cannot be opened, so nothing is started.
			e.printStackTrace();
			return;
		}
		// start runs even if preparing failed with another exception; the IllegalStateException
		// that can follow is not caught here.
		isPaused = false;
		mPlayer.start();
	}

	/**
	 * Does the same as the static play, but through the service instance.
	 */
	public void start()
	{
		if (mPlayer != null)
		{
			isPaused = false;
			mPlayer.start();
		}
	}
}
