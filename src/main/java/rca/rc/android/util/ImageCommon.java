package rca.rc.android.util;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageCommon {

	/**
	 * Groups MediaStore image or video rows by folder (bucket) name; each value holds "id&path"
	 * strings in cursor order. flag is 1 at the only caller and does not change the grouping.
	 */
	public static HashMap<String, LinkedList<String>> getAlbumsInfo(int flag, Cursor cursor) {
		HashMap<String, LinkedList<String>> albums = new HashMap<String, LinkedList<String>>();
		int idCol = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
		int pathCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		int bucketCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
		while (cursor.moveToNext()) {
			String path = cursor.getString(pathCol);
			if (path == null) {
				continue;
			}
			String bucket = bucketCol >= 0 ? cursor.getString(bucketCol) : null;
			LinkedList<String> list = albums.get(bucket);
			if (list == null) {
				list = new LinkedList<String>();
				albums.put(bucket, list);
			}
			list.add(cursor.getLong(idCol) + "&" + path);
		}
		return albums;
	}
}
