/*
 * Per-caller front end to ImagePool. It holds a URL, a view, a priority, a persist flag and the
 * caller's Handler, and forwards them to the pool when downloadImage is called, so setImageNode
 * must come first. As an ImageObserver it wraps a successful result in an ImageViewHolder and
 * posts IMG_DOWNLOAD_FINISH to the handler; a failure is only logged.
 */
package rca.rc.android.imagemanage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.util.MyLog;

public class ImageMgr implements ImageObserver
{

	/**
	 * Message code in the what field of messages posted to the caller's handler.
	 */
	public static final int IMG_DOWNLOAD_FINISH = 1111;
	public static final int IMG_DOWNLOAD_FAIL = 1112;

	public static final int PRIORITY_TOP = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_DORMANT = 2;

	/**
	 * Result codes compared here and in ImagePool.deliver; any other value is ignored.
	 */
	public static final int imgDownloadSuccess = 0;
	public static final int imgDownloadFail = 1;

	private Handler mHandler = null;
	private int mPriority;
	private boolean ispersist = false;
	private String mUrl = "";
	private View mView = null;

	public ImageMgr(int priority, Handler handler, boolean isPersist)
	{

		mHandler = handler;
		mPriority = priority;
		ispersist = isPersist;
	}

	public void setImageNode(String url, View view)
	{
		mUrl = url;
		mView = view;
	}

	public void downloadImage()
	{
		ImagePool.getInstance().getImageOrDownload(mUrl, mView, mPriority,
				ispersist, mHandler, this);
	}

	public void stop()
	{
		// Destroys the page of this object's latest download, which drops what it still has queued.
		ImagePool.getInstance().stopThreadPage(this);
	}

	/**
	 * Changes the pool-wide count, which affects every later ThreadPage, not just this object's.
	 */
	public void setCurrentCount(int count)
	{
		ImagePool.getInstance().setConcurrentDownloadCount(count);
	}

	@Override
	public void onImageDownloadFinished(View view, int result, String url,
			Object data)
	{
		if (result == imgDownloadSuccess)
		{
			ImageViewHolder img = new ImageViewHolder();
			img.view = view;
			img.data = data;
			img.url = url;
			// A null or recycled bitmap is sent with data null, so the receiver can tell it has
			// nothing to draw.
			if (img.data == null || ((Bitmap) img.data).isRecycled())
			{
				img.data = null;
			}
			Message msg = Message.obtain();
			msg.what = IMG_DOWNLOAD_FINISH;
			msg.obj = img;
			// mHandler is not null-checked here, so the constructor must receive a real handler.
			mHandler.sendMessage(msg);
		}
		else if (result == imgDownloadFail)
		{
			MyLog.Loge("onImageDownloadFailed==", url);
		}
	}

}
