/*
 * Process-wide LRU bitmap cache capped by pixel memory; get and put both synchronize on the
 * LruCache itself.
 */
package rca.rc.android.imagemanage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemCache
{

	public static MemCache instance = null;
	public LruCache<String, Bitmap> sHardBitmapCache;
	/**
	 * 10 × 1024 × 1024 = 10,485,760, in the same byte units that sizeOf returns.
	 */
	public final int memcacheSize = 10 * 1024 * 1024;

	public MemCache()
	{
		sHardBitmapCache = new LruCache<String, Bitmap>(memcacheSize)
		{
			@Override
			public int sizeOf(String key, Bitmap value)
			{
				// Example: a 100×100 ARGB_8888 bitmap has 400 row bytes, which counts as 40,000
				// bytes.
				int bytes = value.getRowBytes() * value.getHeight();
				return bytes;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue)
			{

			}

		};

	}

	public static synchronized MemCache getInstance()
	{
		if (instance == null)
			instance = new MemCache();
		return instance;
	}

	public void clear()
	{

	}

	public void remove(String key)
	{

	}

	public Bitmap getObjectFromCache(String key)
	{
		synchronized (sHardBitmapCache)
		{
			Bitmap bip = sHardBitmapCache.get(key);
			// A recycled bitmap is reported as a miss but stays in the cache.
			if (bip == null || bip.isRecycled())
			{
				bip = null;
			}
			return bip;
		}

	}

	public void addObjectToCache(String key, Bitmap data)
	{
		// Null is skipped, since LruCache.put rejects null values.
		if (data != null)
			synchronized (sHardBitmapCache)
			{
				sHardBitmapCache.put(key, data);
			}

	}
}
