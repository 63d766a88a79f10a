/*
 * Fetches one URL through an HttpRequest on its own Looper thread and reports the outcome to a
 * DownloadNotifier. The constructor links the request back to this object through curBuild.
 * getRequestUrl supplies the current URL, and pareseData hands non-null bytes to finishDownload,
 * which chooses MSG_DL_FINISHED or MSG_DL_FAILURE. startDownload queues MSG_START_DOWNLOAD, and
 * the handler runs doDownload on the loop thread. mState goes from IDLE to PROCESS when queued,
 * then to DOWNLOADING while the request runs, then back to IDLE; it becomes USER_STOP if stop
 * cancels a queued request.
 */
package rca.rc.android.imagemanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import rca.rc.android.http.HttpRequest;
import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.MyLog;

/**
 * run() is executed by the ThreadPage it is handed to (ImagePool.download): it makes a Looper on
 * that thread and issues one request for the URL as soon as the loop is ready.
 */
public class ImageDownload extends RequestBuild implements Runnable
{
	public interface DownloadNotifier
	{
		public void notify(int siginal, Object data, String url);
	}

	/**
	 * Commands for httpHandler on the loop thread; only START_DOWNLOAD and QUIT have cases in
	 * handleMessage.
	 */
	public static final int MSG_STOP_DOWNLOAD = 1012;
	public static final int MSG_START_DOWNLOAD = 1013;
	public static final int MSG_QUIT = 1014;

	/**
	 * Signals passed to DownloadNotifier.notify: finishDownload sends FAILURE or FINISHED,
	 * startDownload sends INVALIDURL.
	 */
	public static final int MSG_DL_FAILURE = 1015;
	public static final int MSG_DL_FINISHED = 1016;
	public static final int MSG_DL_INVALIDURL = 1017;
	public static final int MSG_DL_USER_CANCELED = 1018;

	public static final int SUB_STRING_STARTINDEX = 10;
	public static final int SUB_STRING_OFFSET = 20;

	private static final int STATE_PROCESS = 1;
	private static final int STATE_IDLE = 2;
	private static final int STATE_USER_STOP = 3;
	private static final int STATE_DOWNLOADING = 4;
	/**
	 * Written by the loop thread and by callers of stop; stop and finishDownload read it under
	 * this object's lock.
	 */
	private int mState = STATE_IDLE;

	private String m_URL = "";
	private final int MAX_RETRY_TIMES = 3;

	private HttpRequest request = null;
	private Handler httpHandler;
	private Looper httpLooper = null;

	/* the internal running thread */
	private Thread mCurThread = null;

	private DownloadNotifier mReceiver = null;

	public ImageDownload(DownloadNotifier receiver, String url)
	{
		long start = System.nanoTime();
		mReceiver = receiver;
		request = new HttpRequest();
		request.curBuild = this;
		setURL(url);
		mCurThread = new Thread(this);
		mCurThread.setPriority(Thread.MIN_PRIORITY);
		mCurThread.setDaemon(true);
		MyLog.Logd("imagedowloader", "ImageDownloader.ImageDownloader() done "
				+ (System.nanoTime() - start) / 1000000 + " milliseconds used");
	}

	public int startDownload()
	{
		MyLog.Logi("imagedowloader", "ImageDownload, startDownload() ");
		long start = System.nanoTime();

		// Result is 0 when the request is queued or the URL is rejected, and -1 when httpHandler
		// does not exist yet.
		int token = 0;

		// isAvailableURL accepts any non-null string, so only a null URL is reported as invalid.
		if (!isAvailableURL(m_URL)) // filter out invalid URL
		{
			MyLog.Logi("imagedowloader",
					"ImageDownload, startDownload() error invalid url");
			if (mReceiver != null)
			{
				mReceiver.notify(MSG_DL_INVALIDURL, null, m_URL);
			}
		}
		else if (null != httpHandler)
		{
			MyLog.Logi("imagedowloader",
					"ImageDownload, startDownload() Send request internlly");
			Message msg = new Message();
			msg.what = MSG_START_DOWNLOAD;
			msg.obj = null;
			// A new Message has arg1 equal to 0, so the returned token is 0.
			token = msg.arg1;
			mState = STATE_PROCESS;

			httpHandler.sendMessage(msg);
		}
		else
		{
			MyLog.Logw("imagedowloader",
					"ImageDownload, request() failed, cause by the internall thread is not started");
			token = -1;
		}

		MyLog.Logd("imagedowloader", "ImageDownloader.startDownload() done "
				+ (System.nanoTime() - start) / 1000000 + " milliseconds used");
		return token;
	}

	public void stop()
	{
		MyLog.Logi("marlow", "ImageDownload.stop()");
		synchronized (this)
		{
			// Only a request still waiting in the queue is cancelled; once doDownload sets
			// STATE_DOWNLOADING, stop changes nothing. Clearing m_URL makes getRequestUrl return
			// an empty string.
			if ((null != request) && (STATE_PROCESS == mState))
			{
				request.Cancel();
				mState = STATE_USER_STOP;
				m_URL = null;
			}
		}
	}

	public void destroy()
	{

		// The quit message is only sent once the thread has created httpHandler; before that,
		// destroy only stops.
		stop();
		if (null != mCurThread && null != httpHandler)
		{
			MyLog.Logi("marlow",
					"ImageDownload. destroy(), quit the thread internally");
			Message msg = new Message();
			msg.what = MSG_QUIT;
			httpHandler.sendMessage(msg);
			mCurThread = null;
		}
	}

	public final void setURL(String URL)
	{
		// The reference check skips equals when both are the same object or both null. A null
		// m_URL with a non-null URL also enters, as does a non-null m_URL with a null URL. Any
		// real change first stops a queued request for the old URL.
		if (m_URL != URL && (m_URL == null || !m_URL.equals(URL)))
		{
			stop();
			synchronized (this)
			{
				MyLog.Logw("imagedowloader", "imagedownloader" + this
						+ " set url" + URL);
				m_URL = URL;
			}
		}
	}

	private static boolean isAvailableURL(String url)
	{
		boolean bValid = false;
		if (url == null)
		{
			bValid = false;
		}
		else
		{
			if (url.concat("http://") != null)
			{
				bValid = true;
			}
		}

		return bValid;
	}

	/*
	 * Execute a request
	 */
	private boolean doDownload()
	{
		MyLog.Logd("imagedowloader", "ImageDownloader.doDownload()" + this
				+ " url = " + m_URL);
		// finishDownload checks for STATE_DOWNLOADING to tell a completed request from a cancelled
		// one. Exceptions from the request are logged, and true is returned either way.
		mState = STATE_DOWNLOADING;
		try
		{
			if (request != null)
				request.RunRequestData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void run()
	{
		// prepare must come before the handler is created, so that the handler binds to this
		// thread's queue and handleMessage runs here.
		Looper.prepare();
		httpLooper = Looper.myLooper();
		httpHandler = new SafeHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				MyLog.Logd("imagedowloader",
						"ImageDownloader.httpHandler.handleMessage() msg.what "
								+ msg.what);
				switch (msg.what)
				{
				case MSG_START_DOWNLOAD:
				{
					// A start message that arrives after stop is dropped, and mState stays
					// USER_STOP.
					if (mState != STATE_USER_STOP)
					{
						doDownload();
						// After the request returns the state is IDLE, so a later stop has no
						// request to cancel.
						mState = STATE_IDLE;
					}
					break;
				}
				case MSG_QUIT:
				{
					mState = STATE_IDLE;
					// Ends Looper.loop in run, letting the thread finish.
					httpLooper.quit();
					break;
				}
				}
			}
		};

		// Called after httpHandler is set, so it takes the queuing branch; the message is handled
		// once the loop starts.
		startDownload();
		// Blocks until MSG_QUIT is handled.
		Looper.loop();
	}

	private boolean finishDownload(byte[] buffer)
	{
		Thread t = Thread.currentThread();
		MyLog.Logd("imagedowloader", "ImageDownloader::finishDownload() "
				+ this + " TID: " + t.getId() + " URL " + m_URL);
		if (mReceiver == null)
		{
			MyLog.Logw("imagedowloader",
					"ImageDownloader::handleMessage() no default receiver set");
		}

		if (mReceiver == null)
		{
			return true;
		}

		/*
		 * get current temperarily URL, it's duty to make the URL in memory
		 * valid!
		 */
		String tempURI;
		int curState;
		// URL and state are read together under the lock that stop and setURL hold while changing
		// them.
		synchronized (this)
		{
			tempURI = m_URL;
			curState = mState;
		}

		// Any state other than DOWNLOADING reports failure, still passing the buffer.
		if (mState != STATE_DOWNLOADING)
		{
			/*
			 * means that the download is canceled
			 */
			mReceiver.notify(MSG_DL_FAILURE, buffer, tempURI);
		}
		else
		{
			// Example: a zero-length response gives MSG_DL_FAILURE, and non-empty bytes while
			// downloading give MSG_DL_FINISHED.
			if ((buffer.length == 0) || (curState == STATE_USER_STOP))
			{
				/*
				 * download failed
				 */
				mReceiver.notify(MSG_DL_FAILURE, buffer, tempURI);
			}
			else
			{
				mReceiver.notify(MSG_DL_FINISHED, buffer, tempURI);
			}
		}
		return true;
	}

	@Override
	public String getRequestUrl(HashMap<String, Object> param)
	{
		
		return (m_URL != null && !m_URL.equals("")) ? m_URL : "";
	}

	@Override
	public Object pareseData(byte[] data, long time)
	{
		// Null data produces no notification at all.
		if (data != null)
			finishDownload(data);
		return null;
	}
}
