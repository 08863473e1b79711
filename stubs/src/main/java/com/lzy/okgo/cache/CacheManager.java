/*
 * Stand-in for OkGo 2.x (not served): cache.CacheManager, the store behind CacheMode.REQUEST_FAILED_READ_CACHE,
 * a table "cache" in the app database okgo.db (opened on first use with OkGo.getContext()).
 */
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

public enum CacheManager {

    INSTANCE;

    private static final String DB_NAME = "okgo.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cache";
    private static final String KEY = "key";
    private static final String EXPIRE = "expireAt";
    private static final String CONTENT_TYPE = "contentType";
    private static final String DATA = "data";

    private CacheDao dao;

    private synchronized CacheDao dao() {
        if (dao == null) {
            Context context = OkGo.getContext();
            if (context == null) return null;
            dao = new CacheDao(new CacheHelper(context));
        }
        return dao;
    }

    /** The kept copy for key, or null (also when it has expired). */
    public synchronized CacheEntity get(String key) {
        try {
            CacheDao d = dao();
            if (d == null) return null;
            List<CacheEntity> list = d.get(KEY + "=?", new String[]{key});
            if (list.isEmpty()) return null;
            CacheEntity entity = list.get(0);
            if (entity.isExpired(System.currentTimeMillis())) {
                d.delete(KEY + "=?", new String[]{key});
                return null;
            }
            return entity;
        } catch (Exception e) {
            OkLogger.e(e);
            return null;
        }
    }

    /** Keeps entity in place of any earlier copy with the same key. */
    public synchronized void replace(CacheEntity entity) {
        try {
            CacheDao d = dao();
            if (d != null) d.replace(entity);
        } catch (Exception e) {
            OkLogger.e(e);
        }
    }

    /** Forgets every kept copy. */
    public synchronized boolean clear() {
        try {
            CacheDao d = dao();
            if (d != null) d.delete(null, null);
            return true;
        } catch (Exception e) {
            OkLogger.e(e);
            return false;
        }
    }

    private static class CacheHelper extends SQLiteOpenHelper {

        CacheHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + EXPIRE + " INTEGER, "
                    + CONTENT_TYPE + " TEXT, " + DATA + " BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private static class CacheDao extends DataBaseDao<CacheEntity> {

        CacheDao(SQLiteOpenHelper helper) {
            super(helper);
        }

        @Override
        protected String getTableName() {
            return TABLE;
        }

        @Override
        public CacheEntity parseCursorToBean(Cursor cursor) {
            CacheEntity e = new CacheEntity();
            e.key = cursor.getString(cursor.getColumnIndexOrThrow(KEY));
            e.expireAt = cursor.getLong(cursor.getColumnIndexOrThrow(EXPIRE));
            e.contentType = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_TYPE));
            e.data = cursor.getBlob(cursor.getColumnIndexOrThrow(DATA));
            return e;
        }

        @Override
        public ContentValues getContentValues(CacheEntity e) {
            ContentValues values = new ContentValues();
            values.put(KEY, e.key);
            values.put(EXPIRE, e.expireAt);
            values.put(CONTENT_TYPE, e.contentType);
            values.put(DATA, e.data);
            return values;
        }
    }
}
