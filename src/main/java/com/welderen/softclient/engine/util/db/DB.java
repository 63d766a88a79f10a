/*
 * Abstract database base class that opens its database during construction and passes each
 * operation straight to DatabaseHelper. Subclasses still supply the tag, name, version and table
 * scripts through DatabaseHelper's abstract methods. The one addition is a query that lists a
 * table's column names.
 */
package com.welderen.softclient.engine.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public abstract class DB extends DatabaseHelper {
	
	/**
	 * open runs before any subclass field initializers, so the subclass's getDatabaseName,
	 * getDatabaseVersion, createDBTables and getTag must not depend on subclass instance fields.
	 */
	public DB(Context context){
		open(context);
	}
	
	@Override
	public void execSQL(String str) {
		super.execSQL(str);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return super.rawQuery(sql, selectionArgs);
	}

	@Override
	public long insert(String tabName, ContentValues values) {
		return super.insert(tabName, values);
	}

	@Override
	public int delete(String tabName, String where, String[] whereArgs) {
		return super.delete(tabName, where, whereArgs);
	}

	@Override
	public void deleteAll(String tableName) {
		super.deleteAll(tableName);
	}

	@Override
	public int deleteValue(String tabName, String where, String[] whereArgs) {
		return super.deleteValue(tabName, where, whereArgs);
	}

	@Override
	public int update(String tableName, ContentValues values, String where,
			String[] whereArgs) {
		return super.update(tableName, values, where, whereArgs);
	}

	@Override
	public Cursor query(String tableName, String[] fields, String selection,
			String[] selectionArgs, String sortOrder) {
		return super.query(tableName, fields, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor query(boolean distinct, String tableName, String[] fields,
			String selection, String[] selectionArgs, String sortOrder) {
		return super.query(distinct, tableName, fields, selection, selectionArgs, sortOrder);
	}
	
	public String[] getTableFieldName(String DBName){
		Cursor cursor = mDb.rawQuery("PRAGMA table_info(\"" + DBName + "\")", null);
		String[] field = null;
		if(cursor != null && cursor.getCount() > 0)  {
			field = new String[cursor.getCount()];
			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {  
				field[i++] = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			} 
		}
		if(cursor != null) cursor.close();
		return field;
	}	
	
}
