package com.nornezo.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornezo.platform.bean.AlipayPlayBean;
import com.nornezo.platform.bean.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local store (wasu_db): the column table, the user row per mnc, and the Alipay
 * play/monthly records. The column table is filled by SysInitial from the seed in assets.
 * Every query opens the database when it is not open yet.
 */
public class DBUtil {

	private static final String DATABASE_NAME = "wasu_db";

	public static final String TB_COLUMN = "tb_column";

	public static final String TB_USER = "tb_userinfo";

	public static final String TB_ALIPAY = "tb_alipay";

	private static final String[] COLUMN_FIELDS = { "column_name", "column_url",
			"column_filter_url", "column_filter_str", "column_default_display",
			"column_icon_path", "column_display_p" };

	private final DatabaseHelper mOpenHelper;

	private SQLiteDatabase mDb;

	public DBUtil(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	public boolean isOpen() {
		return mDb != null && mDb.isOpen();
	}

	public void open() {
		mDb = mOpenHelper.getWritableDatabase();
	}

	public void close() {
		mOpenHelper.close();
		mDb = null;
	}

	private SQLiteDatabase db() {
		if (!isOpen()) {
			open();
		}
		return mDb;
	}

	/**
	 * True once the column table holds column_name (the table is filled on the first init).
	 */
	public boolean isProgramInit(String packName, String column_name) {
		return queryColumnByName(column_name) != null;
	}

	/**
	 * Adds one row to the column table; cv holds the column_* fields and parent.
	 */
	public long insertColumn(ContentValues cv) {
		return db().insert(TB_COLUMN, null, cv);
	}

	public List<String> queryColumnNamesByParent(String parent) {
		List<String> list = new ArrayList<String>();
		Cursor cur = db().query(TB_COLUMN, new String[] { "column_name" }, "parent=?",
				new String[] { parent }, null, null, "id");
		while (cur.moveToNext()) {
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	public List<Column> queryColumnByParent(String parent) {
		List<Column> list = new ArrayList<Column>();
		Cursor cur = db().query(TB_COLUMN, COLUMN_FIELDS, "parent=?",
				new String[] { parent }, null, null, "id");
		while (cur.moveToNext()) {
			list.add(toColumn(cur));
		}
		cur.close();
		return list;
	}

	public int queryColumnsCount() {
		Cursor cur = db().rawQuery("select count(id) from " + TB_COLUMN, null);
		int count = cur.moveToNext() ? cur.getInt(0) : 0;
		cur.close();
		return count;
	}

	/**
	 * The first column with this name, or null.
	 */
	public Column queryColumnByName(String name) {
		Column c = null;
		Cursor cur = db().query(TB_COLUMN, COLUMN_FIELDS, "column_name=?",
				new String[] { name }, null, null, "id", "1");
		if (cur.moveToNext()) {
			c = toColumn(cur);
		}
		cur.close();
		return c;
	}

	/**
	 * The columns shown by default (column_default_display = 1); the caller closes the cursor.
	 */
	public Cursor queryColumnByDisplay() {
		return db().query(TB_COLUMN, null, "column_default_display=?",
				new String[] { "1" }, null, null, "id");
	}

	private Column toColumn(Cursor cur) {
		return new Column(cur.getString(0), cur.getString(1), cur.getString(2),
				cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6));
	}

	/**
	 * Sets one field (phone_num, sms_cat_num, personal_data_update) of the user row of mnc,
	 * creating the row when there is none.
	 */
	public void updateUserInfo(String field, String value, String mnc) {
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		saveUserInfo(cv, mnc);
	}

	public void updateUserInfo(String field, int value, String mnc) {
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		saveUserInfo(cv, mnc);
	}

	private void saveUserInfo(ContentValues cv, String mnc) {
		if (db().update(TB_USER, cv, "mnc=?", new String[] { mnc }) == 0) {
			cv.put("mnc", mnc);
			db().insert(TB_USER, null, cv);
		}
	}

	/**
	 * The user row of mnc (columns phone_num, sms_cat_num, personal_data_update); the caller
	 * closes the cursor.
	 */
	public Cursor queryUserInfo(String mnc) {
		return db().query(TB_USER, null, "mnc=?", new String[] { mnc }, null, null, null);
	}

	public void deleteAlipayPlayOrderInfo(AlipayPlayBean bean) {
		db().delete(TB_ALIPAY, "play_or_order=? and ifnull(res_id,'')=?", new String[] {
				String.valueOf(bean.getPlayOrOrder()), bean.getResId() == null ? "" : bean.getResId() });
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public int insertPlayOrderInfo(AlipayPlayBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("play_or_order", bean.getPlayOrOrder());
		cv.put("res_id", bean.getResId());
		cv.put("res_name", bean.getResName());
		cv.put("time_stamp", bean.getTime_stamp());
		return (int) db().insert(TB_ALIPAY, null, cv);
	}

	/**
	 * The latest record of the type (0 play, 1 monthly) for resId, or null.
	 */
	public AlipayPlayBean queryPlayOrOrder(int playOrOrder, String resId) {
		AlipayPlayBean bean = null;
		Cursor cur = db().query(TB_ALIPAY, new String[] { "id", "play_or_order", "res_id",
				"res_name", "time_stamp" }, "play_or_order=? and ifnull(res_id,'')=?",
				new String[] { String.valueOf(playOrOrder), resId == null ? "" : resId },
				null, null, "id desc", "1");
		if (cur.moveToNext()) {
			bean = new AlipayPlayBean();
			bean.setId(cur.getInt(0));
			bean.setPlayOrOrder(cur.getInt(1));
			bean.setResId(cur.getString(2));
			bean.setResName(cur.getString(3));
			bean.setTime_stamp(cur.getString(4));
		}
		cur.close();
		return bean;
	}

	/**
	 * Removes every monthly record.
	 */
	public void deleteAlipayOrdeInfo() {
		db().delete(TB_ALIPAY, "play_or_order=?", new String[] { "1" });
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TB_COLUMN + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " column_name TEXT, column_url TEXT, column_filter_url TEXT,"
					+ " column_filter_str TEXT, column_default_display TEXT, column_icon_path TEXT,"
					+ " column_display_p TEXT, column_mm_id TEXT, parent TEXT)");
			db.execSQL("CREATE TABLE " + TB_USER + " (mnc TEXT PRIMARY KEY, phone_num TEXT,"
					+ " sms_cat_num TEXT, personal_data_update INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TB_ALIPAY + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " play_or_order INTEGER, res_id TEXT, res_name TEXT, time_stamp TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
