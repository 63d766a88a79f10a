/*
 * Wraps a SQLiteDatabase opened through a nested SQLiteOpenHelper, whose name, version and schema
 * come from abstract methods a subclass implements. open must run before any other operation,
 * since they all use mDb. rawQuery, delete, deleteValue, deleteAll and both query methods catch
 * exceptions and return null or 0 instead of throwing, while execSQL, insert and update let
 * exceptions through.
 */
package com.welderen.softclient.engine.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public abstract class DatabaseHelper {

	protected SQLiteDatabase mDb = null;
	
	protected  CreateDBHelper mDbHelper = null;
	
	/**
	 * getWritableDatabase creates or opens the file, running onCreate on first creation or
	 * onUpgrade when the version has risen.
	 */
	public void open(Context ctx) {
		Log.i(getTag(), "Open database '" + getDatabaseName() + "'");
		mDbHelper = new CreateDBHelper(ctx);
		mDb = mDbHelper.getWritableDatabase();
	}
	
	/**
	 * mDb keeps its reference after closing, so no operation may be called after close.
	 */
	public void close() {
		if (mDbHelper != null) {
			Log.i(getTag(), "Close database '" + getDatabaseName() + "'");
			mDbHelper.close();
		}
	}

	public void execSQL(String str) {
		mDb.execSQL(str);
	}

	/**
	 * Any failure, such as invalid SQL, is swallowed and yields null, so callers must check the
	 * cursor for null.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor m_cur = null;
		try {
			m_cur = mDb.rawQuery(sql, selectionArgs);
		} catch (Exception e) {}
		return m_cur;
	}

	/**
	 * An empty table name skips the insert and returns -1; otherwise the new row id comes from
	 * SQLiteDatabase.insert.
	 */
	public long insert(String tabName, ContentValues values) {
		long rowId = -1;
		if (tabName.length() > 0) {
			rowId = mDb.insert(tabName, "", values);
		}
		return rowId;
	}

	public int delete(String tabName, String where, String[] whereArgs) {
		int rowNum = 0;
		try {
			rowNum = mDb.delete(tabName, where, whereArgs);
		} catch (Exception e) {
			Log.e("DELETE", e.toString());
		}
		return rowNum;
	}

	public int deleteValue(String tabName, String where, String[] whereArgs) {
		int rowNum = 0;
		try {
			rowNum = mDb.delete(tabName, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowNum;
	}

	public void deleteAll(String tableName) {
		try {
			mDb.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works as an upsert: when no row matches where, values are inserted instead. It returns the
	 * updated row count, or 1 when the insert gives a positive row id; for example, 0 updated plus
	 * insert id 7 gives 1, and 0 updated plus a failed insert (-1) gives 0.
	 */
	public int update(String tableName, ContentValues values,
			String where, String[] whereArgs) {
		long rowId = 0L;
		int rowNum = mDb.update(tableName, values, where, whereArgs);
		if (rowNum == 0) {
			rowId = mDb.insert(tableName, "", values);
		}
		if (rowId > 0) rowNum = 1;
		return rowNum;
	}

	public Cursor query(String tableName, String[] fields,
			String selection, String[] selectionArgs, String sortOrder) {
		// An empty table name or field list returns null without querying, but a null name or
		// fields array throws.
		if (tableName.length() == 0 || fields.length == 0) {
			return null;
		}
		Cursor myCur = null;
		// An empty sort order is turned into null, which adds no ORDER BY clause.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = null;
		}
		try {
			myCur = mDb.query(tableName, fields, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			Log.e(getTag(), e.toString());
		}
		return myCur;
	}

	public Cursor query(boolean distinct, String tableName, String[] fields, String selection,
			String[] selectionArgs, String sortOrder) {
		if (tableName.length() == 0 || fields.length == 0) {
			return null;
		}
		Cursor myCur = null;
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = null;
		}
		try {
			myCur = mDb.query(distinct, tableName, fields, selection, selectionArgs, null, null, sortOrder, null);
		} catch (Exception e) {
			Log.e(getTag(), e.toString());
		}
		return myCur;
	}
	
	/**
	 * onUpgrade reruns the create script without dropping anything, so an upgrade succeeds only if
	 * those statements tolerate existing tables.
	 */
	private class CreateDBHelper extends SQLiteOpenHelper {
		
		public CreateDBHelper(Context ctx) {
			super(ctx, DatabaseHelper.this.getDatabaseName(), null, DatabaseHelper.this.getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase sqlitedb) {
			executeBatch(createDBTables(), sqlitedb);
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqlitedb, int oldVersion, int newVersion) {
			Log.w(getTag(), "Upgrading database '" + getDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
			onCreate(sqlitedb);
		}

		/**
		 * Every statement runs in one transaction. If any statement fails, none are committed and
		 * the error is rethrown as a RuntimeException, which makes the database open fail. A null
		 * array does nothing.
		 */
		private void executeBatch(String[] sqls, SQLiteDatabase db) {
			if(sqls == null) return;
			db.beginTransaction();
			try {
				int len = sqls.length;
				for (int i = 0; i < len; i++) {
					db.execSQL(sqls[i]);
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				Log.e(getTag(), ex.getMessage(), ex);
				throw new RuntimeException(ex);
			} finally {
				db.endTransaction();
			}
		}
	}
	
	protected abstract String getTag();
	protected abstract String getDatabaseName();
	protected abstract int getDatabaseVersion();
	protected abstract String[] createDBTables();
	protected abstract String[] dropDBTables();
	
}
