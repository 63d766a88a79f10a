/*
 * Names the SQLite database, the download table and its columns. Implementing BaseColumns supplies
 * _ID, which DOWNLOAD_PROJECTION lists first. The CONNECTTYPE values choose how
 * DownloadEngine.getConnected opens a link: "0" sends a Range header to resume, and "1" turns off
 * automatic redirects so a 302 page can be parsed for the real address.
 */
package com.welderen.softclient.engine.util.download;

import android.provider.BaseColumns;

public class DownloadConfig implements BaseColumns {
	public static final String DB_Tag = "DB:";
	public static final String DB_TABLE_CLIENT = "client";
	public static final String DATABASE_NAME = "downloadsqlite.db";
	public static final int DATABASE_VERSION = 1;
	public static final String DOWNLOAD_TABLE_NAME = "downloadTable";
	public final static String[] Sqlite_Tables = new String[1];
	
    public final static String ImgUrl="ImgUrl";
    public final static String Title="Title";
    public final static String Url="Url";
    public final static String Type="Type";
    public final static String ConnectType="ConnectType";
    public final static String State="State";
    public final static String Size="Size";
    public final static String DOWNLOADED_SIZE = "Downloaded_Size";
    public final static String LOCAL_PATH = "Local_Path";
    
    public final static String CONNECTTYPE_DIRECT = "0";
    public final static String CONNECTTYPE_INDIRECT = "1";
    
    public final static String[] DOWNLOAD_PROJECTION = {  
		_ID,  
		ImgUrl,  
		Title,  
		Url,  
		Type,  
		ConnectType,  
		State,  
		Size,
	    DOWNLOADED_SIZE,
	    LOCAL_PATH
		};  
}
