/*
 * Configures the DB base class for a SQLite database file named downloadsqlite.db at schema
 * version 1. Its creation statement builds downloadTable, with an integer _id primary key and
 * columns for a download's image URL, title, URL, type, connection type, state, total and
 * downloaded sizes, and local path.
 */
package com.welderen.softclient.engine.util.download.db;

import android.content.Context;

import com.welderen.softclient.engine.util.db.DB;
import com.welderen.softclient.engine.util.download.DownloadConfig;

public class DownDB extends DB {	
	
	public DownDB(Context context) {
		super(context);
	}

	@Override
	protected String[] dropDBTables() {
		return null;
	}

	@Override
	protected String getDatabaseName() {
		return "downloadsqlite.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getTag() {
		return "DB:";
	}

	@Override
	protected String[] createDBTables() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE downloadTable (");
		buffer.append("_id  INTEGER PRIMARY KEY,");
		buffer.append("ImgUrl TEXT,");
		buffer.append("Title TEXT,");
		buffer.append("Url TEXT,");
		buffer.append("Type INTEGER,");
		buffer.append("ConnectType TEXT,");
		buffer.append("State INTEGER,");
		buffer.append("Size INTEGER,");
		buffer.append("Downloaded_Size INTEGER,");
		buffer.append("Local_Path TEXT");		
		buffer.append(");");
				
		// The statement goes into slot 0 of the shared DownloadConfig.Sqlite_Tables array, and
		// that same array is returned, so any other entries it holds are returned too.
		DownloadConfig.Sqlite_Tables[0] = buffer.toString();
		return DownloadConfig.Sqlite_Tables;
	}
}
