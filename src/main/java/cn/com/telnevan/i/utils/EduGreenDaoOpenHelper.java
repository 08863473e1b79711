/*
 * Database open helper whose upgrade step keeps the existing tables and their data and only
 * creates tables from the DaoMaster schema that do not exist yet.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telnevan.i.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * GreenDao数据库升级：保留原有数据，只创建缺少的表
 */
public class EduGreenDaoOpenHelper extends DaoMaster.OpenHelper {

    public EduGreenDaoOpenHelper(Context context, String name) {
        super(context, name);
    }

    public EduGreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * The true flag makes each table creation skip tables that already exist, so no rows are lost
     * across versions.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 默认的DevOpenHelper会删表重建，这里只补建不存在的表
        DaoMaster.createAllTables(db, true);
    }
}
