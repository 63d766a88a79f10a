/*
 * Stores string values by string key in one SQLite table, with an insert time per row, in a
 * database file under the app's private databases folder. Every public method opens its own
 * connection through openR or openW, runs one statement or query, and closes it again, so no
 * connection is held between calls. Both open helpers first create the file and table when the
 * file is missing. addData writes a row, get reads one back with an optional age limit in seconds,
 * and getAllData pages through rows. Failures are printed and swallowed, so callers see null, an
 * empty list or no change.
 */
package rca.rc.android.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rca.rc.android.util.MyLog;

public class DataStorage {
	/**
	 * Column names used to build SQL; getAllData, addData and get also spell them out literally,
	 * so renaming them here alone would not change those queries.
	 */
	private static final String DATAKEY = "objectkey";
	private static final String DATAVALUE = "objectvalue";
	
	private static final String WY_TABLENAME = "wy_data_table";
	public static final String dbname = "wy_data_storage.db";
	private String mDataBaseName = "";
	/**
	 * A null dbName falls back to dbname; either way the path is
	 * /data/data/<package>/databases/<name>, for example wy_data_storage.db when dbName is null.
	 */
	public DataStorage(Context context, String dbName) {
		if(dbName == null) {
			mDataBaseName = "/data/data/" + context.getPackageName()
					+ "/databases/" + dbname;
		} else {
			mDataBaseName = "/data/data/" + context.getPackageName()
					+ "/databases/" + dbName;
		}
	}

	/**
	 * Removes every row whose key equals key; a key with no row changes nothing.
	 */
	public void delete(String key) {
		SQLiteDatabase db = null;
		try {
			db = openW();
			if (db != null) 
			{
				String sql = "delete from " +WY_TABLENAME + " where " +DATAKEY + " = ?";
				db.execSQL(sql, new String[] { key });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	

	public void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = openW();
			if (db != null) {
				String sql = "delete from " +WY_TABLENAME;
				db.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Updates only the value of rows that already exist for key; unlike addData it neither inserts
	 * a missing key nor refreshes inserttime.
	 */
	public void edit(String key,String newValue)
	{
		SQLiteDatabase db = null;
		try {
			db = openW();
			if (db != null) 
			{
				String sql = "update " + WY_TABLENAME
						+ " set " + DATAVALUE+ " = ? where "+ DATAKEY +" = ?";
				db.execSQL(sql, new String[] {newValue,key });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Reads rows as DataDO objects, copying only the key and value columns.
	 */
	public List<DataDO> getAllData(int lineCount, int pageID, String userid) {
		List<DataDO> result = new ArrayList<DataDO>();
		DataDO data = null;
		String[] colunms = new String[] { "objectkey", "objectvalue",
				"inserttime" };
		SQLiteDatabase db = null;
		Cursor cr = null;
		try {
			db = openR();
			// A nonzero lineCount pages the table: lineCount 10 with pageID 2 gives Limit 10
			// Offset 20, that is rows 21 to 30; lineCount 0 reads every row and ignores pageID and
			// userid.
			if(lineCount != 0) {
				String sql = "";
				String[] args = null;
				// userid is matched against the key column, so a page holds only rows stored under
				// that key.
				if(userid != null)
				{
					sql = "select * from "+WY_TABLENAME+" where objectkey = ? Limit " + String.valueOf(lineCount)  + " Offset " + String.valueOf(lineCount * pageID);
					args = new String[] { userid };
				}
				else
				{
					sql = "select * from "+WY_TABLENAME+" Limit " + String.valueOf(lineCount)  + " Offset " + String.valueOf(lineCount * pageID);
				}
				cr = db.rawQuery(sql, args);
			}else {
				cr = db.query(WY_TABLENAME, colunms, null, null, null, null, null);	
			}	
			if (cr != null) {
				while (cr.moveToNext()) {
					data = new DataDO();
					data.dataKey = cr.getString(cr.getColumnIndex(DATAKEY));
					data.dataValue = cr.getString(cr.getColumnIndex(DATAVALUE));
					result.add(data);
					
					data = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
				cr = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Same as get(key, 0), which applies no age limit.
	 */
	public synchronized String get(String key) {
		return get(key, 0);
	}

	/**
	 * Inserts or replaces the value for key and stamps inserttime with the current UTC time.
	 */
	public synchronized void addData(String key, String data) {
		String[] columns = new String[] { "objectkey", "objectvalue",
				"inserttime" };

		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = openW();
			// The lookup and the write share one transaction, so the check for an existing row and
			// the chosen update or insert apply together.
			db.beginTransaction();
			cur = db.query(WY_TABLENAME, columns, "objectkey=?",
					new String[] { key }, null, null, null);
			if (cur.moveToFirst()) {
				MyLog.Loge("datadb insert update", key);
				cur.close();
				db.execSQL("update "+WY_TABLENAME+" set objectvalue = ?, inserttime=datetime('now') where objectkey=? ",
						new String[] { data, key });
			} else {
				cur.close();
				MyLog.Loge("datadb insert", key);
				db.execSQL("insert into "+WY_TABLENAME+" (objectkey,objectvalue,inserttime)values(?,?,datetime('now')) ",
						new String[] { key, data });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful was reached; after an
				// exception the write is rolled back.
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 默认expired可以为0,当expired为0时,表明一直有效 (s)
	 * @param key
	 * @param expired
	 * @return
	 */
	public synchronized String get(String key, long expired) {
		String result = null;
		String[] columns = new String[] { "objectkey", "objectvalue",
				"inserttime" };
		String where = "objectkey=? ";
		// With expired above 0, a row matches only if its age in seconds is at most expired: a row
		// stored 100 s ago with expired 60 is skipped and null is returned.
		if (expired > 0) {
			where += "and (strftime('%s','now') - strftime('%s',inserttime))<="
					+ expired;
		}

		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = openR();
			cur = db.query(WY_TABLENAME, columns, where, new String[] { key }, null, null,
					null);
			if (cur.moveToFirst()) {
				// Index 1 is objectvalue in the columns array; with several rows for one key, the
				// first row returned is used.
				result = cur.getString(1);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public void clear() {
		deleteAll();
	}


	/**
	 * Runs only when the file is missing; CREATE TABLE IF NOT EXISTS leaves an existing table
	 * untouched.
	 */
	private void openOrCreateDatabase() {
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(mDataBaseName, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		String sqlStrCache = "CREATE TABLE IF NOT EXISTS" + " " + WY_TABLENAME + " "
				+ "(" + DATAKEY + " " + "VARCHAR" + "," + DATAVALUE + " " + "VARCHAR"
				+ "," + " inserttime TIMESTAMP default (datetime('now', 'unixepoch','localtime'))" +  " " + ");";
		sd.execSQL(sqlStrCache);
		sd.close();
	}

	/**
	 * The file is created first, so opening read-only does not fail just because the file is
	 * absent.
	 */
	private SQLiteDatabase openR() {
		File f = new File(mDataBaseName);
		if (!f.exists()) {
			openOrCreateDatabase();
		}
		return SQLiteDatabase.openDatabase(mDataBaseName, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private SQLiteDatabase openW() {
		File f = new File(mDataBaseName);
		if (!f.exists()) {
			openOrCreateDatabase();
		}
		return SQLiteDatabase.openDatabase(mDataBaseName, null,
				SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Deletes all rows, as deleteAll does, but through the delete API and without the null check.
	 */
	public void deleteTable() {
		SQLiteDatabase db = null;
		try {
			db = openW();
			db.delete(WY_TABLENAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
