/*
 * Queues image URLs and downloads them on a small set of worker threads, keeping decoded drawables
 * in a bounded static cache. loadDrawable skips any entity that is already cached, waiting or
 * running, adds it to mWaitList and may start a LoaderThread. Each thread takes entities from the
 * end of the list, downloads the bytes, decodes and caches them through ImageCache and reports to
 * the CallbackInterface, then exits when the list is empty. The static object lock guards both
 * lists, the thread count and the cache, so every ImageLoader instance shares it.
 */
package net.wellenia.m2tv.util.service;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welderen.softclient.engine.util.container.DataEntity;
import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.http.HttpEngine;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import net.wellenia.m2tv.util.Methods;

public class ImageLoader {

	private static final boolean		DBG				= true;

	private static Object				object			= new Object();

	/**
	 * Upper bound on live LoaderThreads; it is read only when loadDrawable decides whether to
	 * start another thread.
	 */
	private int							mMaxThreadNumer	= 3;

	private volatile int				mCounter		= 0;

	private ArrayList<ImageEntity>	mWaitList		= new ArrayList<ImageEntity>();

	/**
	 * Entities a worker has taken and not yet finished, kept so that isUrlExists also rejects
	 * requests already in progress.
	 */
	private ArrayList<ImageEntity>	mRunList		= new ArrayList<ImageEntity>();

	private CallbackInterface			mCallbackInterface	= null;

	private Context						mContext		= null;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void setCallbackInterface(CallbackInterface callback) {
		mCallbackInterface = callback;
	}

	/**
	 * The limit is a static field, so this changes it for every ImageLoader at once.
	 */
	public void setCacheSize(int size){
		ImageCache.imageCacheSize = size;
	}

	public void setAsyncThreads(int size){
		mMaxThreadNumer = size;
	}

	public void loadDrawable(String imageUrl) {
		ImageEntity entity = new ImageEntity();
		entity.imgUrl = imageUrl;
		loadDrawable(entity);
	}

	public void loadDrawable(ImageEntity entity) {
		if (!isUrlExists(entity)) {
			addUrl(entity);
			// A thread starts only below the limit, and only when none is running or there are at
			// least two waiting entries per running thread, using integer division: with a limit
			// of 3 and one thread running, two waiting entries give 2/1 = 2 and start a second
			// thread, while three waiting with two running give 3/2 = 1 and start none.
			if ((mCounter < mMaxThreadNumer) && ((mCounter <= 0) || (mWaitList.size()/mCounter >= 2))) {
				new LoaderThread().start();
			}
		}
	}

	class LoaderThread implements Runnable {

		public void start() {
			// mCounter is changed under the lock but read without it in loadDrawable, so the
			// thread count read there may lag behind the real number.
			synchronized (object) {
				mCounter++;
			}
			// The count is raised before the thread runs, so a loadDrawable call that follows at
			// once already counts this thread.
			new Thread(this).start();
			System.out.println(" 开启取图片线程数： " + mCounter);
		}

		public void run() {
			while (true) {
				// getEntity hands out the newest waiting entity, so the latest request is served
				// first.
				ImageEntity entity = getEntity();
				// With no work left, the callback gets a null entity as an end signal, and then
				// the thread lowers the count and leaves the loop.
				if (entity == null) {
					if (mCallbackInterface != null) {
						mCallbackInterface.loaded(entity, null, null);
					}
					synchronized (object) {
						mCounter--;
					}
					System.gc();
					System.out.println(" 关闭取图片线程：1 ； 还剩： " + mCounter);
					break;
				}
				try {
					byte[] imageData = loadImageFromUrl(entity.imgUrl);
					if (imageData != null) {
						// Decoding and caching happen in one call; a null drawable means the bytes
						// did not decode, and then no callback is made.
						Drawable d = ImageCache.addDrawable(entity.imgUrl,
								imageData);
						if (d != null) {
							if (mCallbackInterface != null) {
								mCallbackInterface
										.loaded(entity, d, imageData);
								System.out.println(" 图片加载成功 "
										+ entity.imgUrl);
							}
						}
					}
				} catch (Exception e) {

				} finally {
					// This runs after success and failure alike, so a URL that failed to load
					// leaves mRunList, is not in the cache, and a later loadDrawable can queue it
					// again.
					synchronized (object) {
						mRunList.remove(entity);
					}
				}
			}
		}
	}

	protected byte[] loadImageFromUrl(String imageUrl) {
		try {
			// The body is returned only when the connection succeeds and at least one byte is
			// read; an exception, a null connection result or empty data all lead to null.
			HttpEngine.NetConnect connect = HttpEngine.newInstance(mContext, 2);
			if(connect.getConnected(imageUrl, "GET") != null){
				byte[] data = connect.readData();
				if (data != null && data.length > 0) {
					return data;
				}
			}
		} catch (Exception e) {

		}
		System.out.println(this + " 图片加载失败！！！");
		return null;
	}

	private ImageEntity getEntity() {
		ImageEntity entity = null;
		synchronized (object) {
			if (mWaitList.size() > 0) {
				// Taking the last element makes the queue last-in, first-out.
				entity = mWaitList.get(mWaitList.size() - 1);
			}
			mWaitList.remove(entity);
			mRunList.add(entity);
			return entity;
		}
	}

	private void addUrl(ImageEntity entity) {
		synchronized (object) {
			mWaitList.add(entity);
			System.out.println(" 添加 Url 进图片下载队列 ： " + entity.imgUrl);
		}
	}

	public boolean isUrlExists(ImageEntity entity) {
		synchronized (object) {
			// The lists are searched with ImageEntity.equals (URL, objectId and listIndex) but the
			// cache by URL alone, so one URL requested for two rows is queued twice until it has
			// been cached.
			return ImageCache.isDrawableExists(entity.imgUrl)
					|| mWaitList.contains(entity) || mRunList.contains(entity);
		}
	}

	public static interface CallbackInterface {
		/**
		 * @param entity
		 *            传进的实体，取图片线程结束时为null
		 * @param imgUrlDrawable
		 *            图片drawable
		 * @param imgUrlData
		 *            图片Byte 数组
		 */
		public void loaded(ImageEntity entity, Drawable imgUrlDrawable,
				byte[] imgUrlData);
	}

	/**
	 * Holds at most imageCacheSize drawables in a DataInterface keyed by URL, with
	 * mImageCachePointer recording insertion order for eviction.
	 */
	public static class ImageCache {

		public static int			imageCacheSize	= 30;

		private static DataInterface	mImageCache		= DataEntity
																.newInstance();

		private static List<String>		mImageCachePointer	= new ArrayList<String>();

		public static Drawable getDrawable(Context context,String string) {
			Drawable d = null;
			synchronized (object) {
				d = mImageCache.getDrawable(string);
			}
			// On a memory miss it falls back to Methods.readFileToDrawable with the name from
			// getFileName, and a drawable found that way goes back into memory; this file step
			// runs outside the lock.
			if(d == null){
				d = Methods.readFileToDrawable(context, ImageCache.getFileName(string));
				if(d != null){
					addDrawable(string, d);
				}
				System.out.println("完成缓存中读取  : " + string + "  " + (d != null));
			}
			return d;
		}

		public static String getFileName(String mURL){
			String str = null;
			if(mURL != null){
				str = mURL.replaceAll("/", "");
				str = str.replaceAll(":", "");
			}
			return str;
		}

		public static int getSize() {
			int size = 0;
			synchronized (object) {
				size = mImageCache.getSize();
			}
			return size;
		}

		public static void addDrawable(String imageUrl,
				Drawable drawable) {
			synchronized (object) {
				// The oldest entry goes first: with the default limit of 30, adding a 31st URL
				// removes the one at index 0.
				if (mImageCachePointer.size() >= imageCacheSize) {
					String mUrl = mImageCachePointer.get(0);
					mImageCachePointer.remove(mUrl);
					mImageCache.remove(mUrl);
				}
				mImageCachePointer.add(imageUrl);
				mImageCache.put(imageUrl, drawable);
			}
		}

		public static Drawable addDrawable(String imageUrl,
				byte[] imageData) {
			Drawable d = Drawable.createFromStream(new ByteArrayInputStream(
					imageData), "src");
			// Bytes that do not decode return null and leave the cache unchanged.
			if (d == null) {
				d = null;
			} else {
				synchronized (object) {
					if (mImageCachePointer.size() >= imageCacheSize) {
						String mUrl = mImageCachePointer.get(0);
						mImageCachePointer.remove(mUrl);
						mImageCache.remove(mUrl);
					}
					mImageCachePointer.add(imageUrl);
					mImageCache.put(imageUrl, d);
				}
			}
			return d;
		}

		public static void remove(String imageUrl) {
			synchronized (object) {
				mImageCachePointer.remove(imageUrl);
				mImageCache.remove(imageUrl);
			}
		}

		public static void clearCache() {
			synchronized (object) {
				mImageCachePointer.clear();
				mImageCache.clear();
			}
			System.gc();
		}

		public static boolean isDrawableExists(String imageUrl) {
			synchronized (object) {
				// Presence is judged from the order list, which every add and remove here keeps in
				// step with mImageCache.
				return mImageCachePointer.contains(imageUrl);
			}
		}
	}

	public static class ImageEntity {

		/**
		 * 圆角处理
		 */
		public static final int	PROCESS_TYPE_ROUNDED			= 0;

		/**
		 * 默认处理
		 */
		public static final int	PROCESS_TYPE_DEFAULT			= -1;

		public static final String	PROCESS_TYPE_KEY			="PROCESSTYPE";

		public String				imgUrl;

		public String			objectId;

		public int					listIndex;

		public int			processType;

		public ImageEntity() {
			this.imgUrl = "";
			this.objectId = "";
			this.listIndex = 0;
			this.processType = PROCESS_TYPE_DEFAULT;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof ImageEntity) {
				ImageEntity entity = (ImageEntity) o;
				// processType is not compared, so two requests that differ only in processing type
				// count as the same entity.
				if (this.imgUrl.equals(entity.imgUrl)
						&& this.objectId.equals(entity.objectId)
						&& this.listIndex == entity.listIndex) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return "Screen : " + objectId + " ListIndex : " + listIndex
					+ " Url : " + imgUrl;
		}
	}
}
