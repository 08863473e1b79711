/*
 * Creates and upgrades the SQLite database behind the course resource download records, opening it
 * with okgo's stored application context. onCreate builds the table from CwDownloadInfo's column
 * names. onUpgrade runs when the database on the device carries an older DB_VERSION; it adjusts
 * the schema and discards unfinished downloads. Both run inside their own transaction, and any
 * exception is logged rather than rethrown.
 */
package cn.com.telnevan.i.courseware.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.OkLogger;

/**
 * 类描述：
 * 数据库 CREATE 类
 */
public class CwDownloadInfoHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cw_download_info.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion,
     * e.g. 3 for a database created at version 3.
     */
    public static final int DB_VERSION = 4;
    public static final String TABLE_NAME = "cw_download_table";
    /**
     * The current schema already contains class_id, so a fresh install goes through onCreate only
     * and never reaches the ALTER in onUpgrade.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            CwDownloadInfo.ID + " INTEGER PRIMARY KEY," +
            CwDownloadInfo.USERID + " text," +
            CwDownloadInfo.COURSEWARE_ID + " INTEGER," +
            CwDownloadInfo.COURSEWARE_TYPE + " INTEGER," +
            CwDownloadInfo.COURSEWARE_NAME + " VARCHAR," +
            CwDownloadInfo.MODULE_USER_ID + " INTEGER," +
            CwDownloadInfo.ITEM_ID + " VARCHAR," +
            CwDownloadInfo.ITEM_TITLE + " VARCHAR," +
            CwDownloadInfo.ITEM_MEDIA_ID + " INTEGER," +

            CwDownloadInfo.URL + " text," +
            CwDownloadInfo.MD5 + " text UNIQUE," +
            CwDownloadInfo.LOCAL_FILENAME + " text," +
            CwDownloadInfo.LAST_TIME + " INTEGER," +
            CwDownloadInfo.STATUS + " INTEGER," +
            CwDownloadInfo.DOWNLOAD_BYTES + " INTEGER," +
            CwDownloadInfo.TOTAL_BYTES + " INTEGER," +
            CwDownloadInfo.TASK_TYPE + " INTEGER," +
            CwDownloadInfo.LINK_COUNT + " INTEGER," +
            CwDownloadInfo.AUTH_TYPE + " text," +
            CwDownloadInfo.DOWNLOAD_TYPE + " INTEGER," +
            CwDownloadInfo.CLASS_ID + " VARCHAR" +
            ")";
    private static final String SQL_DELETE_TABLE = "DROP TABLE " + TABLE_NAME;

    public CwDownloadInfoHelper() {
        // OkGo must already hold its context when the first DAO, and with it this helper, is
        // created.
        super(OkGo.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If CREATE TABLE throws, setTransactionSuccessful is skipped and endTransaction discards
        // the work; the exception is only logged.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TABLE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            OkLogger.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            // 升级时只保留状态为 3（已完成）的记录
            switch (oldVersion) {
                case 3:
                    // Version 3 already has class_id, so only the rows are pruned.
                    db.delete(TABLE_NAME, CwDownloadInfo.STATUS + " != ?", new String[]{"3"});
                    break;
                // class_id is added before the delete. Rows kept from versions 1 and 2 therefore
                // have a NULL class_id.
                case 1:
                case 2:
                    db.execSQL(String.format("alter table %s add column class_id VARCHAR", TABLE_NAME));
                    db.delete(TABLE_NAME, CwDownloadInfo.STATUS + " != ?", new String[]{"3"});
                    break;
                // Upgrading from other versions changes neither the schema nor the rows.
                default:
                    break;
            }

            // Reached only when every statement above succeeded; otherwise endTransaction discards
            // the schema change and the deletions together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            OkLogger.e(e);
        } finally {
            db.endTransaction();
        }
    }
}
