/*
 * Two-level image cache: bitmaps live in the shared MemCache, and raw bytes go to one of two file
 * caches chosen per call by the persist flag. saveCache decodes the bytes into the memory level
 * and appends the undecoded bytes to the chosen file cache. getCache tries memory first, then
 * decodes from that file cache and puts the result back into memory. The constructor runs init,
 * which builds both file caches before any other method uses them. clear reaches memory and the
 * non-persistent file only; the persistent file is cleared separately.
 */
package rca.rc.android.imagemanage;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import rca.rc.android.util.MemoryMgr;

public class ImageCache
{
	private static ImageCache instance = null;

	private NotPersistentFileCache notPersistFileCache = null;

	private PersistentFileCache persistFileCache = null;

	public ImageCache()
	{
		init();
	}

	public static synchronized ImageCache getInstance()
	{
		if (instance == null)
		{
			instance = new ImageCache();
		}
		return instance;
	}

	public void init()
	{
		notPersistFileCache = new NotPersistentFileCache(
				"rca_not_persistent_cache", MemoryMgr.checkSDCard());
		notPersistFileCache.init();
		persistFileCache = new PersistentFileCache("rca_persistent_cache",
				MemoryMgr.checkSDCard());
		persistFileCache.init();
	}

	public void clear()
	{
		MemCache.getInstance().clear();
		notPersistFileCache.clear();
	}

	public void clearPersistentCache()
	{
		persistFileCache.clear();
	}

	/**
	 * value is cast to byte[] for both levels, so callers must pass raw image bytes.
	 */
	public void saveCache(String key, Object value, boolean persist)
	{
		MemCache.getInstance().addObjectToCache(key,
				BitmapHelper.Bytes2Bimap((byte[])value));
		if (!persist)
		{
			notPersistFileCache.append(key, ByteBuffer.wrap((byte[])value));
		}
		else
		{
			persistFileCache.append(key, ByteBuffer.wrap((byte[])value));
		}
	}

	public Bitmap getCache(String key, boolean persist)
	{
		Bitmap obj = MemCache.getInstance().getObjectFromCache(key);
		// A recycled bitmap counts as a miss and is rebuilt from the file cache.
		if (obj != null && !obj.isRecycled())
		{
		}
		else
		{
			if (persist)
			{
				// read data from the file cache.
				Bitmap objData = BitmapHelper
						.Bytes2Bimap(persistFileCache.read(key));
				obj = objData;
				// addObjectToCache skips null, so a miss in both levels stores nothing and returns
				// null.
				MemCache.getInstance().addObjectToCache(key, obj);
			}
			else
			{
				// read data from the file cache.
				Bitmap objData = BitmapHelper
						.Bytes2Bimap(notPersistFileCache.read(key));
				obj = objData;
				MemCache.getInstance().addObjectToCache(key, obj);
			}
		}
		return obj;
	}

	public long getPersistFileCapacity(){

		return persistFileCache.getCapacity();
	}
}
