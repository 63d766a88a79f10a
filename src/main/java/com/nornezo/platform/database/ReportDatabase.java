/*
 * Stores reports in one SQLite table through a single SQLiteOpenHelper that the private
 * constructor creates and keeps in a static field. Each insert, query, update and delete method
 * gets a database from the helper, runs one statement and closes the database before returning,
 * and these methods are synchronized on the one instance. Queries build ReportBean objects and
 * order rows by updatedtime, which SQLite fills with local time on insert and which updateReport
 * never writes, so the earliest inserted report comes first. The table itself is created in the
 * helper's onCreate the first time a database is opened.
 */
package com.nornezo.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nornezo.platform.bean.ReportBean;

import java.io.File;
import java.util.ArrayList;

public class ReportDatabase
{
    private static final String TAG = "RemoteDatabase";

    private static final String DATABASE_NAME = "wasu_report_db";

    private static final int DATABASE_VERSION = 1;

    public static final String TB_NAME_REPROT = "tb_report";

    private Context mContext;

    /**
     * Set by getInstance and cleared by close, so after close the next getInstance builds a fresh
     * object and helper.
     */
    private static ReportDatabase mInstance = null;

    /**
     * Static so getDb can reach it without an instance; it is assigned only in the constructor, so
     * getInstance must have run before getDb is called or the call dereferences null.
     */
    private static DatabaseHelper mOpenHelper;

    /**
     * Column order is id, value, finished, servername, serverurl, updatedtime; queryReports reads
     * "select *" by index 0 to 5, so a reordered or added column here shifts every value it reads.
     */
    private static final String TB_CREATE_REPORT = "CREATE TABLE tb_report (id INTEGER PRIMARY KEY  NOT NULL "
            + ",value TEXT NOT NULL ,finished INTEGER NOT NULL  DEFAULT (0) ,servername TEXT NOT NULL "
            + ",serverurl TEXT NOT NULL ,updatedtime DATETIME NOT NULL  DEFAULT "
            + "(datetime(CURRENT_TIMESTAMP,'localtime')) )";

    private ReportDatabase(Context context) {
        this.mContext = context;
        mOpenHelper = new DatabaseHelper(context);
        return;
    }

    /**
     * Only the first call's context is kept; later calls get the same object whatever context they
     * pass, until close resets it.
     */
    public static synchronized ReportDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReportDatabase(context);
        }
        return mInstance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    /**
     * Static synchronized, so it locks on the class rather than on the instance that the other
     * methods lock on.
     */
    public static synchronized SQLiteDatabase getDb(boolean writeable) {
        return (writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
                .getReadableDatabase());
    }

    public void open() {

    }

    /**
     * The helper is closed only while an instance is registered; a second close without a new
     * getInstance does nothing.
     */
    public void close() {
        if (mInstance != null) {
            mOpenHelper.close();
            mInstance = null;
        }
        return;
    }

    public synchronized void clearData() {
        SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
        // Removes every row but keeps the table and its schema.
        mDb.execSQL("DELETE FROM " + TB_NAME_REPROT);
        mDb.close();
        return;
    }

    private boolean deleteDatabase() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        return dbFile.delete();
    }

    /**
     * Returns 0 for a null bean, otherwise the new row id cast to int, or -1 when SQLite rejects
     * the row, for example a null value, servername or serverurl under their NOT NULL constraints;
     * id and updatedtime are filled by SQLite.
     */
    public synchronized int insertReport(ReportBean rb) {
        int ret = 0;
        if (rb != null) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("value", rb.getValue());
            cv.put("finished", rb.getFinished());
            cv.put("servername", rb.getServername());
            cv.put("serverurl", rb.getServerurl());

            long rowid = db.insert(TB_NAME_REPROT, null, cv);
            db.close();
            ret = (int) rowid;
        }
        return ret;
    }

    public synchronized ArrayList<ReportBean> queryReports() {
        ArrayList<ReportBean> rbs = new ArrayList<ReportBean>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            String sql = "select * from tb_report order by updatedtime";
            db = mOpenHelper.getReadableDatabase();
            cur = db.rawQuery(sql, null);
            ReportBean retBean = null;
            // Each row becomes a new bean read by column position, so the list is empty when the
            // table is empty.
            while (cur != null && cur.moveToNext()) {
                retBean = new ReportBean();
                retBean.setId(cur.getInt(0));
                retBean.setValue(cur.getString(1));
                retBean.setFinished(cur.getInt(2));
                retBean.setServername(cur.getString(3));
                retBean.setServerurl(cur.getString(4));
                retBean.setUpdatetime(cur.getString(5));
                rbs.add(retBean);
            }
        } catch (Exception e) {
            // On any error the rows read so far are still returned, possibly an empty list.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return rbs;
    }

    /**
     * The bean is created before the query, so an empty table yields a bean with no fields set
     * rather than null; null is returned only when an exception is thrown.
     */
    public synchronized ReportBean queryFirstReport() {
        SQLiteDatabase db = null;
        Cursor cur = null;
        ReportBean retBean = null;
        try {
            db = mOpenHelper.getReadableDatabase();
            retBean = new ReportBean();
            String sql = "select id, value, finished, servername, serverurl, updatedtime from tb_report order by updatedtime limit 1";
            cur = db.rawQuery(sql, null);
            // LIMIT 1 means this loop runs at most once, filling the bean with the row that has
            // the oldest updatedtime.
            while (cur.moveToNext()) {
                retBean.setId(cur.getInt(0));
                retBean.setValue(cur.getString(1));
                retBean.setFinished(cur.getInt(2));
                retBean.setServername(cur.getString(3));
                retBean.setServerurl(cur.getString(4));
                retBean.setUpdatetime(cur.getString(5));
            }
        } catch (Exception e) {
            retBean = null;
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retBean;
    }

    public synchronized int queryReportCount() {
        SQLiteDatabase db = null;
        Cursor cur = null;
        int reportCount = 0;
        try {
            db = mOpenHelper.getReadableDatabase();
            // count(id) always returns exactly one row, 0 for an empty table; the method also
            // returns 0 if the query throws.
            String sql = "select count(id) from tb_report";
            cur = db.rawQuery(sql, null);
            while (cur.moveToNext()) {
                reportCount = cur.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return reportCount;
    }

    /**
     * rb must not be null. The row is matched by id and its updatedtime is left as it was, so the
     * report keeps its position in the ordered queries; the result is the number of rows changed,
     * 0 when no row has that id.
     */
    public synchronized int updateReport(ReportBean rb) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("value", rb.getValue());
        cv.put("finished", rb.getFinished());
        cv.put("servername", rb.getServername());
        cv.put("serverurl", rb.getServerurl());
        String[] whereArgs = {String.valueOf(rb.getId())};
        int updateRow = db.update(TB_NAME_REPROT, cv, "id=?", whereArgs);
        db.close();
        return updateRow;
    }

    /**
     * Returns the number of rows removed, 0 when no row has that id.
     */
    public synchronized int deleteReport(int id) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String[] whereArgs = {String.valueOf(id)};
        int ret = db.delete(TB_NAME_REPROT, "id=?", whereArgs);
        db.close();
        return ret;
    }

    /**
     * Every constructor ends in the four-argument one; the one-argument form used above resolves
     * to DATABASE_NAME, a null cursor factory and version 1, the same value as DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            return;
        }

        public DatabaseHelper(Context context, String name) {
            this(context, name, 1);
        }

        public DatabaseHelper(Context context) {
            this(context, DATABASE_NAME, 1);
        }

        public DatabaseHelper(Context context, int version) {
            this(context, DATABASE_NAME, null, version);
        }

        public DatabaseHelper(Context context, String name, int version) {
            this(context, name, null, version);
        }

        /**
         * Called by SQLiteOpenHelper only when the database file has no schema yet, so the table
         * is created once per file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create report Database.");
            db.execSQL(TB_CREATE_REPORT);
            return;
        }

        @Override
        public synchronized void close() {
            Log.d(TAG, "Close report Database.");
            super.close();
            return;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Log.d(TAG, "Open report Database.");
            super.onOpen(db);
            return;
        }

        /**
         * Called when the requested version is higher than the stored one; it drops tb_report
         * together with all its rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrade report Database.");
            dropAllTables(db);
            return;
        }

        private void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + TB_NAME_REPROT);
            return;
        }
    }

}
