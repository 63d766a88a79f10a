/*
 * Reads and writes the rows of downloadTable through a DownDB opened in the constructor, and also
 * offers generic helpers that insert, update or delete rows in a named table. Download rows are
 * matched by Title, by Url or by both, and cursor columns are copied onto DownloadTask objects. A
 * State value of 3 splits finished rows from unfinished ones. Every method shares the single mDb
 * field, so close() ends use of the whole object.
 */
package com.welderen.softclient.engine.util.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.container.DataInterfaceList;
import com.welderen.softclient.engine.util.download.DownloadConfig;
import com.welderen.softclient.engine.util.download.DownloadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownDBModel {
	
	/**
	 * This stays null if all three attempts in openDatabase throw, and every other method
	 * dereferences it without a check.
	 */
	private DownDB mDb;
	private Context mContext;
	
	public DownDBModel(Context context) {
		this.mContext = context;
		openDatabase();
	}

	/**
	 * Open the database, trying up to three times
	 */
	public void openDatabase() {
		try {
		int i = 0;
		// The loop stops at the first construction that succeeds, so a later call does nothing
		// once mDb is set.
		while (mDb == null && i < 3) {
		try {
			mDb = new DownDB(mContext);

			} catch(Exception e) {
				e.printStackTrace();
			}
			i++;
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Close the database
	 */
	public void close() {
		// mDb is not reset to null here, so a later openDatabase call will not reopen the
		// database.
		if(mDb != null) {
			mDb.close();
			}
	}
	
	/**
	 * To save an instance of the rule of XML parsing data
	 * @param ruleData the rule of XML parsing data
	 */
	public void savePact(DataInterface ruleData) {	
		// A null argument fails at once, before any transaction is started.
		if (ruleData == null)
			throw new NullPointerException(" DBInterface.getDBField () can not be Null!!");
		
		long startTime = System.currentTimeMillis();
		try { 
			// All inserts run inside one BEGIN/COMMIT pair. Only values that are a DataInterface,
			// or items of a DataInterfaceList, are saved, and any other entry values are skipped.
			mDb.execSQL("BEGIN");
			Iterator<Map.Entry<String, Object>> entries = ruleData.getIterator();  
			while (entries.hasNext()) {
			    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entries.next();
			    Object value = entry.getValue();
			    if(value instanceof DataInterface){
			    	savePactData((DataInterface)value);
			    }else if(value instanceof DataInterfaceList){
			    	DataInterfaceList list = (DataInterfaceList)value;
			    	for(DataInterface item : list){
			    		savePactData(item);
			    	}
			    }
			}
	    } finally { 
	    	// COMMIT is in the finally block, so the transaction is ended even when an insert
	    	// throws, and the exception still reaches the caller.
	    	mDb.execSQL("COMMIT"); 
	    	System.out.println("Time-consuming database operations:"+(System.currentTimeMillis() - startTime) ); 
	    }
	}
	
	/**
	 * The node name picks the target table, and each of that table's columns is filled from the
	 * same-named string in the data. Empty strings are left out. For example, columns {_id, Title,
	 * Url} with Title "a" and Url "" insert a row holding only Title. No insert is made when
	 * nothing is left.
	 */
	private void savePactData(DataInterface mXMLRuleData){ 
		String dbName = (String)mXMLRuleData.getNodeName();
		if(dbName != null){
			String[] dbField = mDb.getTableFieldName(dbName);
			if(dbField != null){
				ContentValues values = new ContentValues();
				for (int c = dbField.length - 1; c >= 0; c--) {
					String fiele = dbField[c];
					String valueStr = mXMLRuleData.getString(dbField[c]);
					if(!valueStr.equals("")){
						values.put(fiele, valueStr);	
					}
				}	
				if(values.size()>0){
					mDb.insert(dbName, values);
				}
			}
		}
	}
	
	/**
	 * Delete records from the specified table
	 * @param Table table name
	 */
	
	public void deleteDbTableRecord(String Table, String Where, String[] values){
		mDb.deleteValue(Table, Where, values);		
	}
	
	
	/**
	 * Hyphens in keys become underscores so they match column names. For example,
	 * "Downloaded-Size" is stored as Downloaded_Size.
	 */
	private void entryData(DataInterface xmlRule, ContentValues values) {
		Iterator<Map.Entry<String, Object>> entries = xmlRule.getIterator(); 
		while (entries.hasNext()) {
		    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entries.next();
		    String key = entry.getKey();
		    Object valueObj = entry.getValue();
		    // non-string values are stored as empty strings
		    String entryValue = "";
		    if(valueObj instanceof String){
		    	entryValue = (String)valueObj;
		    }
		    values.put(key.replaceAll("-", "_"),  entryValue);
		}
	}
	
	/**
	 * Update all rows of the table with the values in the bundle
	 */
	public int saveBundle(String DBName, Bundle xmlRule) {
		ContentValues values = new ContentValues();
		entryData(xmlRule, values);
		// A null where clause is passed, and the returned count is the number of rows updated.
		int len = mDb.update(DBName, values, null, null);
		// The caller's bundle is emptied after the update.
		xmlRule.clear();
		values.clear();
		return len;
    }
	
	/**
	 * Copy the bundle's string values into the content values
	 */
	private void entryData(Bundle xmlRule, ContentValues values) {
		Iterator<String> entries = xmlRule.keySet().iterator();
		while (entries.hasNext()) {
			String key = entries.next();
			// Bundle.getString yields null for a key whose value is not a String, so such keys are
			// put as null.
			values.put(key, xmlRule.getString(key));
		}
	}
	
	/**
	 * Collect the keys of the data into an array
	 */
	public String[] ruleDataToArray(DataInterface dataInterface) {
		// The array is sized by getSize and filled in iterator order, so getSize must equal the
		// number of entries the iterator yields.
		String[] data = new String[dataInterface.getSize()];
		Iterator<Map.Entry<String, Object>> entries = dataInterface.getIterator();
		int index = 0;
		while (entries.hasNext()) {
		    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entries.next();
		    data[index++] = entry.getKey();
		}
		return data;
	}
	
	
	/**
	 * To save instances of XML Rule lists
	 */
	public void saveXMLRuleData(String DBName, DataInterface xmlRule) {
		ContentValues values = new ContentValues();
		entryData(xmlRule, values);
		// One row is inserted, holding every entry of the data, with its keys converted by
		// entryData.
		mDb.insert(DBName, values);
    }
	
	/**
	 * To a data table to query the field name information
	 */
	public String[] getTableField(String DBName) {
        String sql = "PRAGMA table_info(\""+DBName+"\")";
        Cursor cursor = mDb.rawQuery(sql, null);
        String[] result = null;
        if(cursor != null && cursor.getCount()>0) {
			int i = 0;
			result = new String[cursor.getCount()];
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result[i++] = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
        }
		if(cursor != null ){
			cursor.close();
        	}
		// This is null when the query returns no rows, for example when the table does not exist.
		return result;
    }
	
	/**
	 * save download file information
	 */	
	public void saveDownloadInfo(DownloadTask downloadItem) {		
		ContentValues values = new ContentValues();
		entryData(downloadItem, values);
		
		// _id is removed so the update never rewrites the primary key.
		values.remove("_id");
		String where = "Url=? and Title=?";
		String[] selectionArgs = new String[]{downloadItem.getUrl(), downloadItem.getTitle()};
		
		// Only rows matching both Url and Title are changed. If none match, nothing is written,
		// because an update never inserts a row.
		mDb.update("downloadTable", values, where, selectionArgs);		
	}
	
	/**
	 * get download item from database
	 */	
	public boolean getDownloadItem(DownloadTask downloadItem) {
		// The lookup is by Title only, and the first matching row fills the given task. State is
		// not read. The method returns true when a row was found.
		boolean isItem = false;
		String selection = "Title=?";
		String[] selectionArgs = new String[]{downloadItem.getTitle()};
		Cursor c = mDb.query("downloadTable", DownloadConfig.DOWNLOAD_PROJECTION, selection, selectionArgs, null);
		if (c != null && c.moveToFirst()){
			downloadItem.setId(c.getInt(c.getColumnIndex("_id")));
			downloadItem.setImageUrl(c.getString(c.getColumnIndex("ImgUrl")));
			downloadItem.setTitle(c.getString(c.getColumnIndex("Title")));
			downloadItem.setUrl(c.getString(c.getColumnIndex("Url")));
			downloadItem.setType(c.getString(c.getColumnIndex("Type")));
			downloadItem.setConnectType(c.getString(c.getColumnIndex("ConnectType")));
			downloadItem.setFileSize(c.getInt(c.getColumnIndex("Size")));
			downloadItem.setDownloadSize(c.getInt(c.getColumnIndex("Downloaded_Size")));
			downloadItem.setLocalPath(c.getString(c.getColumnIndex("Local_Path")));
			isItem = true;
		}
		
		if(c != null){
			c.close();
		}
		
		return isItem;
	}
	
	/**
	 * check the specified data download
	 * 
	 * @param  downloadItem
	 * @return true if  downloaded,otherwise false not   
	 * */
	public boolean isExistFile(DownloadTask downloadItem) {
		// Only the identity fields are copied onto the task, not the sizes or the local path.
		boolean isExist = false;
		String selection = "Title=?";
		String[] selectionArgs = new String[]{downloadItem.getTitle()};
		Cursor c = mDb.query("downloadTable", DownloadConfig.DOWNLOAD_PROJECTION, selection, selectionArgs, null);
		if (c != null && c.moveToFirst()) {
			downloadItem.setId(c.getInt(c.getColumnIndex("_id")));
			downloadItem.setImageUrl(c.getString(c.getColumnIndex("ImgUrl")));
			downloadItem.setTitle(c.getString(c.getColumnIndex("Title")));
			downloadItem.setUrl(c.getString(c.getColumnIndex("Url")));
			downloadItem.setType(c.getString(c.getColumnIndex("Type")));
			downloadItem.setConnectType(c.getString(c.getColumnIndex("ConnectType")));
			
			int fileSize = c.getInt(c.getColumnIndex("Size"));
			int fileDLSize = c.getInt(c.getColumnIndex("Downloaded_Size"));
			// A download counts as complete when the two sizes are equal. For example, 1000/1000
			// gives true and 1000/400 gives false, while 0/0 also gives true.
			if (fileSize == fileDLSize) {
				isExist = true;
			}
		}
		
		if(c != null){
			c.close();
		}
		
		return isExist;
	}
	
	/**
	 * get all finished download file items
	 * @return the finished items
	 */
	
	public List<DownloadTask> getDownloadedItem() {
		// Rows with State 3 are the finished ones. A new list is returned, and the items' State is
		// not set.
		String selection = "State=?";
		String[] selectionArgs = new String[]{String.valueOf(3)};
		Cursor c = mDb.query("downloadTable", 
				DownloadConfig.DOWNLOAD_PROJECTION, selection, selectionArgs, null);
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		if (c != null && c.moveToFirst()) {
			do {
				DownloadTask mi = new DownloadTask(mContext);
				mi.setId(c.getInt(c.getColumnIndex("_id")));
				mi.setImageUrl(c.getString(c.getColumnIndex("ImgUrl")));
				mi.setTitle(c.getString(c.getColumnIndex("Title")));
				mi.setUrl(c.getString(c.getColumnIndex("Url")));
				mi.setType(c.getString(c.getColumnIndex("Type")));
				mi.setConnectType(c.getString(c.getColumnIndex("ConnectType")));
				mi.setDownloadedFileSize(c.getInt(c.getColumnIndex("Size")));
				mi.setDownloadedSize(c.getInt(c.getColumnIndex("Downloaded_Size")));
				mi.setLocalPath(c.getString(c.getColumnIndex("Local_Path")));
				list.add(mi);
			} while (c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return list;
	}
	
	/**
	 * get all download file items
	 * @param list the list the items are added to
	 * @return the given list
	 */
	
	public List<DownloadTask> getAllDownloadedItem(List<DownloadTask> list) {
		// Rows are read regardless of state and appended to the caller's list. Unlike the other
		// readers, this one also copies State onto each item.
		Cursor c = mDb.query("downloadTable", 
				DownloadConfig.DOWNLOAD_PROJECTION, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				DownloadTask mi = new DownloadTask(mContext);
				mi.setId(c.getInt(c.getColumnIndex("_id")));
				mi.setImageUrl(c.getString(c.getColumnIndex("ImgUrl")));
				mi.setTitle(c.getString(c.getColumnIndex("Title")));
				mi.setUrl(c.getString(c.getColumnIndex("Url")));
				mi.setType(c.getString(c.getColumnIndex("Type")));
				mi.setState(c.getInt(c.getColumnIndex("State")));
				mi.setConnectType(c.getString(c.getColumnIndex("ConnectType")));
				mi.setDownloadedFileSize(c.getInt(c.getColumnIndex("Size")));
				mi.setDownloadedSize(c.getInt(c.getColumnIndex("Downloaded_Size")));
				mi.setLocalPath(c.getString(c.getColumnIndex("Local_Path")));
				list.add(mi);
			} while (c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return list;
	}
	
	
	/**
	 * get all finished download file items
	 * @param list the list the items are added to
	 * @return the given list
	 */
	
	public List<DownloadTask> getDownloadedItem(List<DownloadTask> list) {
		// This does the same as the no-argument version, but it appends the rows to the given
		// list.
		String selection = "State=?";
		String[] selectionArgs = new String[]{String.valueOf(3)};
		Cursor c = mDb.query("downloadTable", 
				DownloadConfig.DOWNLOAD_PROJECTION, selection, selectionArgs, null);
		if (c != null && c.moveToFirst()) {
			do {
				DownloadTask mi = new DownloadTask(mContext);
				mi.setId(c.getInt(c.getColumnIndex("_id")));
				mi.setImageUrl(c.getString(c.getColumnIndex("ImgUrl")));
				mi.setTitle(c.getString(c.getColumnIndex("Title")));
				mi.setUrl(c.getString(c.getColumnIndex("Url")));
				mi.setType(c.getString(c.getColumnIndex("Type")));
				mi.setConnectType(c.getString(c.getColumnIndex("ConnectType")));
				mi.setDownloadedFileSize(c.getInt(c.getColumnIndex("Size")));
				mi.setDownloadedSize(c.getInt(c.getColumnIndex("Downloaded_Size")));
				mi.setLocalPath(c.getString(c.getColumnIndex("Local_Path")));
				list.add(mi);
			} while (c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return list;
	}
	/**
	 * Pass the unfinished download records to the task interface
	 */	
	public void getDownloadList(DownloadTask.TaskInterface taskList) {
		String selection = "State!=?";
		String[] selectionArgs = new String[]{String.valueOf(3)};
		Cursor c = mDb.query("downloadTable", DownloadConfig.DOWNLOAD_PROJECTION, selection, selectionArgs, null);
		if (c != null && c.moveToFirst()) {	
			// The cursor is handed over already on its first row and is closed as soon as addTask
			// returns, so addTask must read every row during the call.
			taskList.addTask(c);
		}
		if(c != null){
			c.close();
		}
	}
	
	
	/**
	 *delete specified download record  
	 * @param downloadItem 
	 */
	
	public void deleteDownloadTask(DownloadTask downloadItem) {
		// Rows are matched by Url alone, so every row with that URL is deleted, whatever its
		// title.
		mDb.deleteValue("downloadTable", "Url=?", new String[]{downloadItem.getUrl()});	
	}
	
	/**
	 *delete all unfinished download records  
	 * 
	 */
	public void deleteDownloadList() {
		// Every row whose State is not 3, the finished value, is removed.
		mDb.deleteValue("downloadTable",
				"State!=?", new String[]{String.valueOf(3)});
	}
	
	/**
	 * Data table is empty operations 
	 * @param TabName table name
	 */
	public void emptyTable(String TabName){
		 // A null where clause and null arguments are passed through to deleteValue.
		 mDb.deleteValue(TabName, null, null);
	}

	
	
}
