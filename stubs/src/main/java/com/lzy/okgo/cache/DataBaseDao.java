/*
 * Stand-in for OkGo 2.x (not served): cache.DataBaseDao, a small table access base class over a SQLiteOpenHelper.
 * Subclasses name the table and map rows to beans; every value goes in as a bound parameter.
 */
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBaseDao<T> {

    private final SQLiteOpenHelper helper;

    public DataBaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected final SQLiteDatabase openReader() {
        return helper.getReadableDatabase();
    }

    protected final SQLiteDatabase openWriter() {
        return helper.getWritableDatabase();
    }

    protected abstract String getTableName();

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T t);

    /** Every row matching selection (with ? bound to selectionArgs); an empty list when none. */
    public List<T> get(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = openReader();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** Inserts t; the new row id, or -1 on failure. */
    public long create(T t) {
        return openWriter().insert(getTableName(), null, getContentValues(t));
    }

    /** Inserts t, first removing a row with the same unique key; the row id, or -1 on failure. */
    public long replace(T t) {
        return openWriter().replace(getTableName(), null, getContentValues(t));
    }

    /** Writes t to the rows matching whereClause; the number of rows changed. */
    public int update(T t, String whereClause, String[] whereArgs) {
        return openWriter().update(getTableName(), getContentValues(t), whereClause, whereArgs);
    }

    /** Deletes the rows matching whereClause (all rows when it is null); the number removed. */
    public int delete(String whereClause, String[] whereArgs) {
        return openWriter().delete(getTableName(), whereClause, whereArgs);
    }
}
