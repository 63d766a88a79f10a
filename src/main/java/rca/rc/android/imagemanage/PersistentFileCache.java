/*
 * Stores named byte blobs in one append-only file, keeping each name's offset and length in a map
 * that ImgStorage also saves. init must run once first: it creates the file and folders, opens a
 * read channel and a separate append channel, and reloads the saved index unless the file is
 * empty. append writes at the file's end and records the entry, read fetches bytes at the recorded
 * offset, and clear empties file, map and saved index together. A read-write lock lets reads
 * overlap while append and clear run alone.
 */
package rca.rc.android.imagemanage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rca.rc.andriod.MyApplication;
import rca.rc.android.storage.ImgStorage;
import rca.rc.android.storage.StoredInfo;
import rca.rc.android.util.MyLog;

public class PersistentFileCache {
	
	private FileOutputStream fOs;
	private FileChannel fOutChannel;
	private FileChannel fInChannel;
	
	private ReentrantReadWriteLock readWriteLock;
	private String fileName;
	/**
	 * Gate for read, append and clear: until init has run they return null or false without
	 * touching the channels, which are still null.
	 */
	private boolean init ;
	private boolean isInSdcard;
	
	private HashMap<String,StoredInfo> storedFile;
	private FileInputStream fIn;
	
	private  String sdBaseUrl = "";
	
	private  String phoneBaseUrl = "";
	
	ImgStorage imgstore = null ;

	/**
	 * Only builds the path; no file is touched until init. Example: name "a.dat" gives the
	 * external storage root plus "/", the package name and "/a.dat" when sdcard is true, or the
	 * internal files folder plus "/a.dat" otherwise. A null sdcard throws on unboxing.
	 */
	public PersistentFileCache(String name,Boolean sdcard){
		isInSdcard = sdcard;
		this.init = false;
		
		if(isInSdcard){
			String cateUrl = Environment.getExternalStorageDirectory().toString();
			String packageName = MyApplication.context.getPackageName();
			sdBaseUrl = cateUrl + "/" + packageName;
			MyLog.Logd("FileCache", "sdcard base path:" + sdBaseUrl);
			fileName = sdBaseUrl + "/" + name;
		}else{
			phoneBaseUrl = MyApplication.context.getFilesDir().getAbsolutePath();
			MyLog.Logd("FileCache", "phone base path:" + phoneBaseUrl);
			fileName =  phoneBaseUrl + "/" + name;
		}
		imgstore = new ImgStorage() ;
	}
	
	/**
	 * Each close has its own catch, so one failure does not stop the others from closing.
	 */
	public void finalize() throws Throwable {
		if(fOs != null){
			try {
				fOs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(fOutChannel != null){
			try {
				fOutChannel.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(fIn != null){
			try {
				fIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(fInChannel != null){
			try {
				fInChannel.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finalize();
	};
	
	/**
	 * Synchronized so two threads cannot both open channels; later calls skip the body and return
	 * true. Only a failed file creation or a failed read-write open returns false; other
	 * IOExceptions are printed and init still returns true.
	 */
	public synchronized boolean init(){
		if(!this.init){
			MyLog.Logd("HighSpeedTmpCache", "init start");
			File cacheFile = new File(fileName);
			
			File parentDir = cacheFile.getParentFile();
			
			parentDir.mkdirs();
			
			if(!cacheFile.exists()){
				try {
					cacheFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			
			readWriteLock = new ReentrantReadWriteLock();
			this.storedFile = new HashMap<String,StoredInfo>();
			try {
				fIn = new FileInputStream(cacheFile.getAbsolutePath());
				fInChannel = fIn.getChannel();
				// An empty file would leave any saved offsets pointing past its end, so the saved
				// index is wiped; otherwise it is loaded into the map.
				if (fInChannel.size() == 0) {
					imgstore.deleteAll();
				} else {
					storedFile.putAll(getKeyFromDB());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				// A separate read-write channel is used for appends; its position is moved to the
				// end, so the first append after init writes after the existing entries.
				fOutChannel = new RandomAccessFile(cacheFile.getAbsolutePath(),
						"rw").getChannel();
				fOutChannel.position(fOutChannel.size());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.init = true;
			MyLog.Logd("HighSpeedTmpCache", "init success");
		}
		MyLog.Logd("HighSpeedTmpCache", "alread inited");
		return true;
	}
	
	public byte[] read(String name){
		byte[]byt = null;
		if(init){
			
			// Positional reads do not move the channel's position, so several readers can share it
			// under the read lock.
			readWriteLock.readLock().lock();
			try {
				long start = System.currentTimeMillis();
				MyLog.Logd("HighSpeedTmpCache", "read start:" + name);
				if (storedFile.containsKey(name)) {
					StoredInfo si = storedFile.get(name);
					// Example: an entry with pos 1000 and length 200 reads file bytes 1000 to 1199
					// into a 200-byte buffer, whose whole backing array is returned.
					ByteBuffer buf = ByteBuffer.allocate((int) si.length);
					try {
						fInChannel.read(buf, si.pos);
						buf.flip();

					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
					long end = System.currentTimeMillis();
					MyLog.Logd("HighSpeedTmpCache", "read time cost:"
							+ (end - start));

					return buf.array();
				}
			} finally {
				readWriteLock.readLock().unlock();
			}
			
		}
		
		return byt;
	}
	
	/**
	 * The buffer from index 0 up to its limit is written, ignoring the caller's position.
	 */
	public boolean append(String name,ByteBuffer data){
		if(init){
			
			// The exclusive lock keeps taking the offset and writing together, so two appends
			// cannot claim the same position.
			readWriteLock.writeLock().lock();
			try {
				long start = System.currentTimeMillis();
				StoredInfo si = new StoredInfo();
				try {
					
					data.position(0);
					// Taken before the write, so it is where this entry starts. Example: a
					// 1000-byte file and a buffer with limit 200 give pos 1000, length 200, and
					// leave the channel at 1200.
					si.pos = fOutChannel.position();
					si.length = data.limit();
					fOutChannel.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				// Recorded only after a successful write; a name already present now points at the
				// new copy, while its earlier bytes stay in the file until clear.
				storedFile.put(name, si);
				synchronizeToDB(name, si);
				long end = System.currentTimeMillis();
				MyLog.Logd("HighSpeedTmpCache", "write time cost:" + (end - start));

			} finally {
				readWriteLock.writeLock().unlock();
			}
			return true;
		}else{
			return false;
		}
	}
	
	public boolean clear(){
		if(this.init){
			MyLog.Loge("clear clear", "clear");
			readWriteLock.writeLock().lock();
			try {
				long start = System.currentTimeMillis();
				try {
					// Truncating below the current position also moves that position to 0, so the
					// next append starts at the beginning.
					fOutChannel.truncate(0);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				storedFile.clear();
				imgstore.deleteAll() ;
				long end = System.currentTimeMillis();
				MyLog.Logd("HighSpeedTmpCache", "clear time cost:" + (end - start));
			}finally{
				readWriteLock.writeLock().unlock();
			}
			return true;
		}
		return false;
	}
	
	public HashMap<String,StoredInfo> getKeyFromDB(){
		return imgstore.getAllImg() ;
	}

	public void synchronizeToDB(String key,StoredInfo val){
		imgstore.addImg(key, val);
	}
	
	public boolean isInSdcard(){
		return isInSdcard;
	}

	/**
	 * File size in bytes through the read channel, so init must have run first; an IOException
	 * yields 0.
	 */
	public long getCapacity() {
		long capacity = 0;
		try {
			capacity = this.fInChannel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return capacity;
	}

}
