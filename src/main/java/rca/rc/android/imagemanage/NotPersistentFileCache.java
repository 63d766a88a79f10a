/*
 * Byte store keyed by string in a single file. append writes each value at the current end of the
 * file and records its offset and length in an in-memory map. read fetches that range through a
 * separate input channel. The index exists only in memory, and init opens the file for output
 * without append mode, which truncates it, so each instance starts empty. read, append and clear
 * return null or false until init succeeds. A read-write lock lets reads run in parallel, while
 * append and clear run alone.
 */
package rca.rc.android.imagemanage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rca.rc.andriod.MyApplication;
import rca.rc.android.util.MyLog;

public class NotPersistentFileCache
{
	/**
	 * Byte offset and length of one stored value in the file.
	 */
	class StoredInfo
	{
		public long pos;
		public long length;
	}

	private String sdBaseUrl = "";
	private String phoneBaseUrl = "";
	private boolean isInSdcard;
	private ReentrantReadWriteLock readWriteLock;
	private String fileName;
	/**
	 * Gate for read, append and clear; set only at the end of a successful init.
	 */
	private boolean init;
	private FileChannel fOutChannel, fInChannel;
	private FileInputStream fIn;
	private FileOutputStream fOs;

	/**
	 * Index from key to file range; appending a key again points it at the new bytes, and the old
	 * bytes stay in the file.
	 */
	private HashMap<String, StoredInfo> storedFile;

	/**
	 * isInSdcard is unboxed here, so a null Boolean throws.
	 */
	public NotPersistentFileCache(String fileName, Boolean isInSdcard)
	{
		this.isInSdcard = isInSdcard.booleanValue();
		this.init = false;

		if (this.isInSdcard)
		{
			this.sdBaseUrl = Environment.getExternalStorageDirectory()
					.toString();
			this.sdBaseUrl += "/"
					+ MyApplication.context.getPackageName();

			MyLog.Logd("FileCache", "sdcard base path:" + sdBaseUrl);
			// Example: "rca_not_persistent_cache" becomes "<base>/<package
			// name>/rca_not_persistent_cache_tp".
			this.fileName = this.sdBaseUrl + "/" + fileName + "_tp";
		}
		else
		{
			this.phoneBaseUrl = MyApplication.context.getFilesDir()
					.getAbsolutePath();

			MyLog.Logd("FileCache", "phone base path:" + phoneBaseUrl);
			this.fileName = this.phoneBaseUrl + "/" + fileName + "_tp";
		}
	}

	/**
	 * Closes both streams and both channels, logging each failure separately so one failure does
	 * not skip the rest.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		if (fOs != null)
		{
			try
			{
				fOs.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (fOutChannel != null)
		{
			try
			{
				fOutChannel.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (fIn != null)
		{
			try
			{
				fIn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (fInChannel != null)
		{
			try
			{
				fInChannel.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		super.finalize();
	}

	/**
	 * synchronized, so that two callers cannot both open the file.
	 */
	public synchronized boolean init()
	{
		if (!init)
		{

			MyLog.Logd("HighSpeedTmpCache", "init start");
			File cacheFile = new File(this.fileName);

			// Parent directories are created first, because createNewFile fails without them.
			cacheFile.getParentFile().mkdirs();

			if (!cacheFile.exists())
			{
				try
				{
					cacheFile.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return false;
				}
			}

			this.storedFile = new HashMap<String, StoredInfo>();

			try
			{
				this.fIn = new FileInputStream(cacheFile.getAbsolutePath());
				this.fInChannel = fIn.getChannel();
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				// A FileOutputStream opened without append truncates the file, so the first offset
				// recorded is 0.
				this.fOs = new FileOutputStream(cacheFile.getAbsolutePath());
				this.fOutChannel = fOs.getChannel();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
			this.readWriteLock = new ReentrantReadWriteLock();
			this.init = true;
			MyLog.Logd("HighSpeedTmpCache", "init success");
		}
		MyLog.Logd("HighSpeedTmpCache", "alread inited");

		return true;
	}

	public byte[] read(String key)
	{
		if (this.init)
		{
			byte[] res = null;
			this.readWriteLock.readLock().lock();
			try
			{
				long curTime = System.currentTimeMillis();
				MyLog.Logd("HighSpeedTmpCache", "read start:"
						+ key);
				if (this.storedFile.containsKey(key))
				{
					StoredInfo storedInfo = this.storedFile.get(key);
					// The stored length is cast to int, so the whole value is read into one heap
					// buffer.
					ByteBuffer dataBuffer = ByteBuffer
							.allocate((int) storedInfo.length);

					try
					{
						// A positional read does not move the channel position, so readers sharing
						// the read lock do not interfere.
						this.fInChannel.read(dataBuffer, storedInfo.pos);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return res;
					}
					curTime = System.currentTimeMillis() - curTime;
					MyLog.Logd("HighSpeedTmpCache", "read time cost:"
							+ curTime);

					// Returns the buffer's backing array, sized exactly to the stored length.
					return dataBuffer.array();

				}
			}
			finally
			{
				this.readWriteLock.readLock().unlock();
			}
		}
		return null;
	}

	public boolean append(String key, ByteBuffer dataBuffer)
	{
		if (this.init)
		{
			boolean res = false;
			this.readWriteLock.writeLock().lock();
			try
			{
				long curTime = System.currentTimeMillis();

				StoredInfo storedInfo = new StoredInfo();

				try
				{
					// The buffer from position 0 up to its limit is written.
					dataBuffer.position(0);
					// The position before the write is where this value starts. Example: after a
					// first 500-byte value at 0, the next one is recorded at 500.
					storedInfo.pos = this.fOutChannel.position();
					// With position reset to 0, the limit is the number of bytes written.
					storedInfo.length = dataBuffer.limit();
					this.fOutChannel.write(dataBuffer);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return res;
				}
				// The index is updated only after a successful write, so a failed write leaves no
				// entry.
				this.storedFile.put(key, storedInfo);
				curTime = System.currentTimeMillis() - curTime;
				MyLog.Logd("HighSpeedTmpCache", "write time cost:" + curTime);
			}
			finally
			{
				this.readWriteLock.writeLock().unlock();
			}
			res = true;

			return res;

		}
		return false;
	}

	public boolean clear()
	{
		if (this.init)
		{
			boolean res = false;
			this.readWriteLock.writeLock().lock();
			try
			{
				long curTime = System.currentTimeMillis();

				try
				{
					// Truncating to 0 also moves the channel position back to 0, so the next
					// append starts the file over.
					this.fOutChannel.truncate(0);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return res;
				}

				// The index is emptied along with the file, so no key keeps a range that no longer
				// exists.
				this.storedFile.clear();
				curTime = System.currentTimeMillis() - curTime;
				MyLog.Logd("HighSpeedTmpCache", "clear time cost:" + curTime);
			}
			finally
			{
				this.readWriteLock.writeLock().unlock();
			}
			res = true;

			return res;

		}
		return false;
	}

	public boolean isInSdcard()
	{
		return this.isInSdcard;
	}

}
