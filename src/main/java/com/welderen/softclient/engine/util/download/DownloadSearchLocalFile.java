/*
 * Answers whether a named video already exists locally and whether external storage is mounted.
 * For type 101 it looks for the name in the app's private files directory. For other types it
 * scans the external MediaStore video index by display name. filterLocalVideoFile separately walks
 * a directory tree and collects .3gp files into a list the caller supplies.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welderen.softclient.engine.util.contants.Common;
import com.welderen.softclient.engine.util.service.DownloadService;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;

public class DownloadSearchLocalFile implements DownloadSearchInterface {
	private Context mContext;
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	
	public static LinkedList<ObjectInfo> videoList = new LinkedList<ObjectInfo>();
	
	public DownloadSearchLocalFile(Context context){
		mContext = context;
	}
	
	class ObjectInfo{
		String displayName;
		String path;		
	}	
	
	/**
	 * Results are gathered through the videoList parameter, which hides the static field; the
	 * FileFilter is used only for its side effects. The extension starts at the first dot, so
	 * "clip.3gp" matches but "a.b.3gp" does not. Only directories with no dot in their name are
	 * searched recursively.
	 */
	public void filterLocalVideoFile(LinkedList<ObjectInfo> videoList,File root) {
		root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String dataPath =  file.getName();
				int index = dataPath.indexOf('.');
				if(index!=-1)
				{
					String ext = dataPath.substring(index);
					String fileExts[] = {".3gp"};
					for (String ext1: fileExts)
					{
						if (ext.equalsIgnoreCase(ext1)){
							ObjectInfo mi = new ObjectInfo();
							mi.displayName = file.getName();
							mi.path = file.getAbsolutePath();
							videoList.add(mi);
							return true;
						}
					}
				}
				else
				{
					if (file.isDirectory()){
						filterLocalVideoFile(videoList,file);
					}
				}
				return false;
			}				
		});
		
	}
	
	//查找本地与对端下载的资源名称一致，返回true表示资源已下载，false表示资源没下载
	@Override
	public boolean matchSameLocalVideo(String downloadUrl, int videoTypeFlag) {
		// 101 表示资源保存在应用内部存储，其余类型在SD卡上查找
		if (101 != videoTypeFlag)
		{
			videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{ 
				Cursor cursor = mContext.getContentResolver().query(videoListUri,new String[]{ MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATA }, null, null, null);
				try {
				int count = cursor.getCount();		// 个数
				cursor.moveToFirst();
				// The downloadUrl argument is trimmed and compared, ignoring case, with each row's
				// display name; the cursor is closed in finally, even on an early return.
				for(int i = 0; i != count; i++ ){
					ObjectInfo mInfo = new ObjectInfo();
					mInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
					mInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					if (downloadUrl.trim().equalsIgnoreCase(mInfo.displayName.trim())){
						return true;
					}
					cursor.moveToNext();
				}			
				} finally {
					cursor.close();
				}
			}
			else
			{
				// The missing-SD-card toast is skipped when DownloadService.getDownAPK() is true;
				// in both cases the result is false.
				if (!DownloadService.getDownAPK())
				{
				 Common.setToastHint(mContext, DownloadProcessHint.HINT_SDCARDNOTEXIST);
				}
			}
		}
		else
		{
			videoListUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
			File filesDir = mContext.getFilesDir();
			File mFile = new File(filesDir.toString(),downloadUrl);	
			if (mFile.exists()){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
