/*
 * Keeps an SQLite index from a string key to a pos and length pair, carried as StoredInfo, in its
 * own database file. The file sits under a package-named folder in external storage when
 * MemoryMgr.checkSDCard() returns true, and otherwise in the app's internal files directory. Each
 * public method opens a fresh connection with openR or openW, which create the file and table when
 * missing, and closes it before returning. addImg writes an entry, getAllImg loads the whole index
 * into a map, and getCount, delete and deleteAll inspect or trim it; errors are printed and
 * swallowed.
 */
package rca.rc.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import rca.rc.andriod.MyApplication;
import rca.rc.android.util.MemoryMgr;

//图片缓存索引，记录每张图片在单文件中的位置和长度
public class ImgStorage {
	private static final String RCA_TABLENAME = "rca_img_table";
	public static final String dbname = "rca_img_storage.db";
	private String mDataBaseName = "";
	/**
	 * The path is fixed once here through MyApplication.context, so that context must be set
	 * before construction.
	 */
	public ImgStorage() {
		if(MemoryMgr.checkSDCard()){
			String pathUrl = Environment.getExternalStorageDirectory()
					.toString();
			pathUrl = pathUrl +"/" + MyApplication.context.getPackageName();
			mDataBaseName = pathUrl + "/" + dbname;
		}else {
			String pathUrl = MyApplication.context.getFilesDir().getAbsolutePath();
			mDataBaseName = pathUrl +"/" + dbname;
		}
	}

	/**
	 * Returns the row count from COUNT(*), or 0 if opening or querying fails.
	 */
	public long getCount()
	{
		long count = 0;
		SQLiteDatabase db = null;
		Cursor cr = null;
		try {
			db = openR();
			String sql = "SELECT COUNT(*) FROM "+RCA_TABLENAME;
			cr = db.rawQuery(sql, null);
			cr.moveToNext();
			count = cr.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			if (cr != null) {
				cr.close();
				cr = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}
	
	/**
	 * Removes every entry stored under key; an unknown key changes nothing.
	 */
	public void delete(String key) {
		SQLiteDatabase db = null;
		try {
			db = openW();
			if (db != null) 
			{
				String sql = "delete from "+RCA_TABLENAME+" where objectkey = ?";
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
			if (db != null) 
			{
				String sql = "delete from " +RCA_TABLENAME;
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
	 * Changes pos and length only for rows already under key; a missing key inserts nothing.
	 */
	public void edit(String key,StoredInfo img)
	{
		SQLiteDatabase db = null;
		try {
			db = openW();
			if (db != null) 
			{
				String sql = "update " +RCA_TABLENAME+
						" set pos = ?, length = ? where objectkey = ?";
				db.execSQL(sql, new Object[] {img.pos,img.length,key });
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
	 * Builds a map of every entry; if two rows share a key, the one read later replaces the
	 * earlier one in the map.
	 */
	public HashMap<String,StoredInfo> getAllImg() {
		HashMap<String,StoredInfo> result = new HashMap<String,StoredInfo>();
		String[] colunms = new String[] { "objectkey", "pos",
				"length" };
		StoredInfo img = null;
		SQLiteDatabase db = null;
		Cursor cr = null;
		try {
			db = openR();
			cr = db.query(RCA_TABLENAME, colunms, null, null, null, null, null);
			if (cr != null) {
				while (cr.moveToNext()) {
					img = new StoredInfo();
					img.pos = cr.getLong(cr.getColumnIndex("pos"));
					img.length = cr.getLong(cr.getColumnIndex("length"));
					result.put(cr.getString(cr.getColumnIndex("objectkey")), img);
					img = null;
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
	 * Inserts or updates pos and length for key inside one transaction, so lookup and write apply
	 * together; without setTransactionSuccessful, endTransaction rolls the write back.
	 */
	public synchronized void addImg(String key, StoredInfo data) {
		String[] columns = new String[] { "objectkey", "pos",
				"length" };

		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = openW();
			db.beginTransaction();
			cur = db.query(RCA_TABLENAME, columns, "objectkey=?",
					new String[] { key }, null, null, null);
			if (cur.moveToFirst()) {
				cur.close();
				db.execSQL("update "+RCA_TABLENAME + " " +"set pos = ?, length = ? where objectkey=? ",
						new Object[] { data.pos,data.length, key });
			} else {
				cur.close();
				db.execSQL("insert into "+RCA_TABLENAME+" (objectkey,pos,length)values(?,?,?) ",
						new Object[] { key, data.pos, data.length });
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
		String[] columns = new String[] { "objectkey", "pos",
				"length" };
		String where = "objectkey=? ";
		if (expired > 0) {
			where += "and (strftime('%s','now') - strftime('%s',inserttime))<="
					+ expired;
		}
		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = openR();
			cur = db.query(RCA_TABLENAME, columns, where, new String[] { key }, null, null,
					null);
			if (cur.moveToFirst()) {
				// Index 0 is objectkey, so a hit returns the key itself, and null means no row
				// matched.
				result = cur.getString(0);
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
	 * Creates the table with objectkey, pos and length columns; it runs only when the file is
	 * missing.
	 */
	private void openOrCreateDatabase() {
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(mDataBaseName, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		String sqlStrCache = "CREATE TABLE IF NOT EXISTS" + " " + RCA_TABLENAME + " "
				+ "(" + "objectkey" + " " + "VARCHAR" + "," + "pos" + " " + "INTEGER"
				+ "," + " length INTEGER"+");";
		sd.execSQL(sqlStrCache);
		sd.close();
	}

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
	 * Clears all rows through the delete API, as deleteAll does.
	 */
	public void deleteTable() {
		SQLiteDatabase db = null;
		try {
			db = openW();
			db.delete(RCA_TABLENAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
