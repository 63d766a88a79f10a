/*
 * Singleton that serves images from ImageCache or starts downloads for them. getImageOrDownload
 * checks the URL, records the view if the URL is already in flight, and looks in the cache. On a
 * miss it creates a ThreadPage, stores it under the ImageMgr's hash and queues an ImageDownload
 * whose notifier is an ImageExecutor. downloadingUrl and tempUrls are kept under downloadingUrl's
 * lock and hold URLs in flight and one extra view waiting on each. Results go out through deliver
 * as IMG_DOWNLOAD_FINISH messages.
 */
package rca.rc.android.imagemanage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.threadpool.ThreadPage;
import rca.rc.android.util.MyLog;

public class ImagePool implements ImageNotifier
{

	private static ImagePool instance = null;

	private ThreadPage imageDownloadThreadPage = null;

	/**
	 * Pages keyed by ImageMgr hashCode, so stopThreadPage can find the page a given ImageMgr
	 * started.
	 */
	private static Map<Integer, ThreadPage> threadPageMap = new HashMap<Integer, ThreadPage>();

	/**
	 * Only the keys matter; a key is present from download until the executor's notify.
	 */
	private static Map<String, Object> downloadingUrl = new HashMap<String, Object>();

	/**
	 * At most one waiting view per URL; a second request for the same URL replaces the earlier
	 * view.
	 */
	private static Map<String, Object> tempUrls = new HashMap<String, Object>();

	/**
	 * Read when a page is created, so a change affects only later pages.
	 */
	private int m_concurrentDownloadCount = 2;

	/**
	 * Replaced by every getImageOrDownload call; cache hits are delivered to whichever handler was
	 * set last.
	 */
	private Handler handler = null;

	private Vector<ImageObserver> m_obsList;

	public static synchronized ImagePool getInstance()
	{
		if (instance == null)
		{
			instance = new ImagePool();
		}

		return instance;
	}

	@Override
	public void registerObserver(ImageObserver obs)
	{
	}

	@Override
	public void removeObserver(ImageObserver obs)
	{
	}

	public void stopThreadPage(ImageMgr imageMgr)
	{
		if (threadPageMap.get(imageMgr.hashCode()) != null)
		{
			threadPageMap.get(imageMgr.hashCode()).destroy();
			threadPageMap.remove(imageMgr.hashCode());
		}

	}

	/**
	 * 下载图片
	 * 
	 * @param threadPage
	 * @param url
	 */
	private void download(ThreadPage threadPage, String url, View view,
			int priority, boolean isPersist)
	{
		// The URL is marked in flight before the task is queued, so any dealWithSameUrl call from
		// then on records its view for it.
		synchronized (downloadingUrl)
		{
			downloadingUrl.put(url, "0");
		}
		// Each call builds a new ImageExecutor that keeps this view, the persist flag and the
		// current handler.
		threadPage.execute(new ImageDownload(new ImageExecutor(view, isPersist),
				url), priority);
	}

	/**
	 * 处理相同的url
	 * 
	 * @param url
	 * @param view
	 */

	public void dealWithSameUrl(String url, View view)
	{
		synchronized (downloadingUrl)
		{
			if (downloadingUrl.containsKey(url))
			{
				tempUrls.put(url, view);
			}
		}
	}

	/**
	 * 获取或者下载图片
	 * 
	 * @param url
	 * @param view
	 * @param priority
	 * @param ispersist
	 * @param hand
	 * @param imageMgr the caller, whose stop destroys the page started here
	 * @return always null
	 */
	public List<Object> getImageOrDownload(String url, View view, int priority,
			boolean ispersist, Handler hand, ImageMgr imageMgr)
	{

		this.handler = hand;
		if (url == null || url.equals("") || !url.startsWith("http"))
		{
			return null;
		}


		// This runs before the cache lookup, so a view can be recorded as waiting even when the
		// cache answers at once.
		dealWithSameUrl(url, view);
		Bitmap obj = ImageCache.getInstance().getCache(url, ispersist);
		if (obj != null)
		{// 从cache中读取
			notifyImageDownloadFinished(view, ImageMgr.imgDownloadSuccess, url,
					obj);

		}
		else
		{
			// 下载
			imageDownloadThreadPage = new ThreadPage(priority);
			// Keyed by the ImageMgr's hash, as stopThreadPage looks it up; a later download of
			// the same ImageMgr replaces the entry.
			threadPageMap.put(imageMgr.hashCode(),
					imageDownloadThreadPage);

			imageDownloadThreadPage.setSimulTask(m_concurrentDownloadCount);
			imageDownloadThreadPage.setAutoDestory(true);

			download(imageDownloadThreadPage, url, view, priority, ispersist);

		}

		return null;
	}

	public synchronized void setConcurrentDownloadCount(int download_count)
	{
		m_concurrentDownloadCount = download_count;
	}

	private class ImageExecutor implements ImageDownload.DownloadNotifier
	{

		private View mView = null;

		private boolean mIspersist = false;

		/**
		 * The initializer runs at construction, so the executor keeps the handler of the call that
		 * created it, even if later calls replace the field.
		 */
		private Handler mHandler = handler;

		public ImageExecutor(View view, boolean ispersist)
		{
			this.mView = view;
			this.mIspersist = ispersist;
		}

		@Override
		public void notify(int siginal, Object data, String result)
		{
			// siginal is not consulted: data is saved, and the result goes out as a success.
			ImageCache.getInstance().saveCache(result, data, mIspersist);
			Object waiting;
			synchronized (downloadingUrl)
			{
				downloadingUrl.remove(result);
				// Both maps are cleared under one lock, so a later dealWithSameUrl for this URL no
				// longer sees it in flight.
				waiting = tempUrls.remove(result);
			}
			// Reading back from ImageCache gives receivers the decoded bitmap instead of the raw
			// bytes.
			deliver(mHandler, mView, ImageMgr.imgDownloadSuccess,
					result, ImageCache.getInstance().getCache(result,
							mIspersist));
			if (waiting != null)
			{
				// 0 is ImageMgr.imgDownloadSuccess.
				deliver(mHandler, (View) waiting, 0,
						result, ImageCache.getInstance().getCache(result,
								mIspersist));
			}

		}

	}

	@Override
	public void notifyImageDownloadFinished(View view, int result, String url,
			Object data)
	{
		deliver(handler, view, result, url, data);
	}

	private void deliver(Handler target, View view, int result, String url,
			Object data)
	{

		if (result == ImageMgr.imgDownloadSuccess)
		{
			ImageViewHolder img = new ImageViewHolder();
			img.view = view;
			img.data = data;
			img.url = url;
			// A null or recycled bitmap is delivered with data null.
			if (img.data == null || ((Bitmap) img.data).isRecycled())
			{
				img.data = null;
			}
			Message msg = Message.obtain();
			msg.what = ImageMgr.IMG_DOWNLOAD_FINISH;
			msg.obj = img;
			// With no handler set, the message is dropped.
			if (target != null)
			{
				target.sendMessage(msg);
			}
		}
		else if (result == ImageMgr.imgDownloadFail)
		{
			MyLog.Loge("onImageDownloadFailed==", url);
		}

	}

}
