/*
 * Downloads images in the background and keeps the decoded Drawables in a shared, size-bounded
 * cache. loadDrawable skips URLs that are already cached, queued or loading, and queues the rest
 * in urlList, where it may start an ImageLoadingThread. Each worker takes the newest queued URL
 * and moves it to runList while it downloads through HttpEngine, then stores the result in
 * ImageCache and reports it to the ImageCallback. counter, urlList and runList are guarded by
 * object, while ImageCache uses its own static lock and is shared by every loader;
 * loadSingleDrawable bypasses both the queue and the cache.
 */
package com.welderen.softclient.engine.util.http;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welderen.softclient.engine.util.container.DataEntity;
import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.interfaces.PactListRun;
import com.welderen.softclient.engine.util.interfaces.RunInterface;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载图片
 * 
 */
public class AsyncImageLoader
{
	
	/**
	 * 异步加载图片的最大线程数
	 */
	private static int asyncThreads = 3;
	
	/**
	 * Number of running loader threads; it is changed under the lock, but a started thread is
	 * counted only once it runs, so the thread cap is approximate.
	 */
	private int counter = 0;
	
	// 待加载队列
	private List<String> urlList = new ArrayList<String>();
	
	// 加载中队列
	private List<String> runList = new ArrayList<String>();
	
	/**
	 * Lock guarding counter, urlList and runList; ImageCache has its own separate lock.
	 */
	private Object object = new Object();
	
	private ImageCallback mImageCallback = null;
	
	private Context mContext = null;
	
	public AsyncImageLoader(Context context)
	{
		
		mContext = context;
		
	}
	
	public void setImageCallback(ImageCallback callback)
	{
		
		mImageCallback = callback;
		
	}
	
	public void setCacheSize(int size)
	{
		
		// The limit is static and so applies to every loader; lowering it does not shrink a cache
		// that is already larger, because each later addition evicts just one entry.
		ImageCache.imageCacheSize = size;
		
	}
	
	public void setAsyncThreads(int size)
	{
		
		// Static, so the new cap applies to every loader instance.
		asyncThreads = size;
		
	}
	
	/**
	 * 异步读取图片
	 * 
	 * @param imageUrl
	 */
	public void loadDrawable(String imageUrl)
	{
		
		if (isUrlExists(imageUrl))
		{
			
			return;
			
		}
		
		addUrl(imageUrl);
		
		boolean startThread = false;
		
		synchronized (object)
		{
			
			if (counter < asyncThreads)
			{
				
				// A worker starts if none is running, or if there are at least two queued URLs per
				// running worker. Example: one worker with two queued gives 2/1 = 2, so a second
				// starts; two workers with three queued gives 3/2 = 1, so none does.
				if (counter <= 0 || urlList.size() / counter >= 2)
				{
					
					startThread = true;
					
				}
				
			}
			
		}
		
		if (startThread)
		{
			
			new ImageLoadingThread().start();
			
		}
		
	}
	
	/**
	 * 异步读取图片
	 * 
	 * @param imageUrl
	 */
	public void loadSingleDrawable(final String imageUrl, final ImageCallback callback)
	{
		
		new RunInterface()
		{
			
			@Override
			public void start()
			{
				new PactListRun().execute(this);
			}
			
			@Override
			public void run()
			{
				
				byte[] data = loadImageFromUrl(imageUrl);
				
				// Nothing is reported when the download fails; the callback can still get a null
				// drawable if the bytes cannot be decoded.
				if (data != null && callback != null)
				{
					
					Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(data), "src");
					
					callback.imageLoaded(drawable, data, imageUrl);
					
				}
				
			}
			
		}.start();
		
	}
	
	public Drawable getDrawable(String imageUrl)
	{
		return ImageCache.getDrawable(imageUrl);
	}
	
	/**
	 * 从链接获取图片
	 * 
	 * @param imageUrl
	 * @return
	 */
	protected byte[] loadImageFromUrl(String imageUrl)
	{
		
		try
		{
			long l = System.currentTimeMillis();
			
			// Each image gets a new NetConnect; CONNECT_TYPE_ALL applies only if this call creates
			// the shared HttpEngine.
			HttpEngine.NetConnect netConnect = HttpEngine.newInstance(mContext, HttpEngine.CONNECT_TYPE_ALL);
			
			System.out.println("xxxz:" + (System.currentTimeMillis() - l));
			
			if (netConnect.getConnected(imageUrl, HttpEngine.GET) != null)
			{
				byte[] b = netConnect.readData();
				
				// An empty body is treated as a failure and yields null, as does any exception.
				if (b != null && b.length > 0)
				{
					
					return b;
					
				}
				
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	private String getUrl()
	{
		
		synchronized (object)
		{
			
			String url = null;
			
			if (urlList.size() > 0)
			{
				
				// The last queued URL is taken, so the most recently requested image loads first.
				url = urlList.get(urlList.size() - 1);
				
			}
			
			if (url == null)
			{
				
				// A worker that finds the queue empty is uncounted under the same lock, so a later
				// loadDrawable call can start a new worker.
				counter--;
				
			}
			
			urlList.remove(url);
			
			runList.add(url);
			
			return url;
			
		}
		
	}
	
	private void addUrl(String imageUrl)
	{
		
		synchronized (object)
		{
			
			urlList.add(imageUrl);
			
		}
		
	}
	
	public boolean isUrlExists(String imageUrl)
	{
		
		synchronized (object)
		{
			
			return ImageCache.isDrawableExists(imageUrl) || urlList.contains(imageUrl) || runList.contains(imageUrl);
			
		}
		
	}
	
	class ImageLoadingThread implements RunInterface
	{
		public ImageLoadingThread()
		{
		}
		
		@Override
		public void run()
		{
			
			synchronized (object)
			{
				AsyncImageLoader.this.counter++;
			}
			
			boolean isRefresh = false;
			
			while (true)
			{
				
				String url = getUrl();
				
				if (url == null)
				{
					
					break;
					
				}
				
				try
				{
					
					byte[] data = loadImageFromUrl(url);
					
					if (data != null)
					{
						isRefresh = true;
						Drawable drawable = ImageCache.addDrawable(url, data);
						
						if (mImageCallback != null && drawable != null)
						{
							mImageCallback.imageLoaded(drawable, data, url);
						}
						
					}
					
				}
				catch (Exception e)
				{
				}
				finally
				{
					synchronized (object)
					{
						// The URL leaves runList even on failure, so a failed URL, which was never
						// cached, can be requested again.
						runList.remove(url);
					}
				}
				
			}
			
			if (isRefresh && mImageCallback != null)
			{
				// All-null arguments signal that this worker has finished after loading at least
				// one image.
				mImageCallback.imageLoaded(null, null, null);
			}
			
			System.gc();
			
		}
		
		@Override
		public void start()
		{
			new PactListRun().execute(this);
		}
		
	};
	
	/**
	 * 图片下载完成的回调接口
	 * 
	 * 
	 */
	public interface ImageCallback
	{
		/**
		 * 图片下载完成的回调
		 * 
		 * @param drawable
		 * @param imageData
		 * @param imageUrl
		 */
		public void imageLoaded(Drawable drawable, byte[] imageData, String imageUrl);
	}
	
	public static class ImageCache
	{
		
		/**
		 * 图片缓存大小
		 */
		public static int imageCacheSize = 20;
		
		private static DataInterface mImageCache = DataEntity.newInstance();
		
		private static List<String> mImageCachePointer = new ArrayList<String>();
		
		private static Object object = new Object();
		
		public static Drawable getDrawable(String url)
		{
			
			return mImageCache.getDrawable(url);
			
		}
		
		public static int getSize()
		{
			
			return mImageCache.getSize();
			
		}
		
		public static void addDrawable(String imageUrl, Drawable image)
		{
			synchronized (object)
			{
				// FIFO eviction: once the list holds imageCacheSize URLs, the oldest is dropped
				// before the new one is added; with the default of 20, the 21st image evicts the
				// first.
				if (mImageCachePointer.size() >= imageCacheSize)
				{
					String url = mImageCachePointer.get(0);
					
					mImageCachePointer.remove(url);
					
					mImageCache.remove(url);
				}
				
				mImageCachePointer.add(imageUrl);
				
				mImageCache.put(imageUrl, image);
			}
		}
		
		public static Drawable addDrawable(String imageUrl, byte[] imageData)
		{
			
			Drawable drawable = null;
			
			try
			{
				// Decoding runs outside the lock; an OutOfMemoryError or undecodable data leaves
				// drawable null, and nothing is cached.
				drawable = Drawable.createFromStream(new ByteArrayInputStream(imageData), "src");
			}
			catch (OutOfMemoryError e)
			{
			}
			
			if (drawable == null)
			{
				return null;
			}
			
			synchronized (object)
			{
				if (mImageCachePointer.size() >= imageCacheSize)
				{
					String url = mImageCachePointer.get(0);
					
					mImageCachePointer.remove(url);
					
					mImageCache.remove(url);
				}
				
				mImageCachePointer.add(imageUrl);
				
				mImageCache.put(imageUrl, drawable);
			}
			
			return drawable;
		}
		
		public static void remove(String imageUrl)
		{
			
			synchronized (object)
			{
				
				mImageCachePointer.remove(imageUrl);
				
				mImageCache.remove(imageUrl);
				
			}
			
		}
		
		public static void clearCache()
		{
			
			synchronized (object)
			{
				
				mImageCachePointer.clear();
				mImageCache.clear();
				
			}
			
			System.gc();
			
		}
		
		public static boolean isDrawableExists(String imageUrl)
		{
			
			synchronized (object)
			{
				
				// Membership is checked on the order list, not on the drawable map.
				return mImageCachePointer.contains(imageUrl);
				
			}
			
		}
		
	}
	
}
