/*
 * Creates the local database cc.db with two tables: one for CC video download records and one for
 * saved playback positions keyed by video id.
 */
package cn.com.telnevan.i.ccsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CCDataBaseHelper extends SQLiteOpenHelper{

	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "cc.db";
	public static final String DOWNLOADINFO = "downloadinfo";
	public static final String VIDEOPOSITION = "videoposition";

	public CCDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 下载信息表
		String downloadinfo = "CREATE TABLE IF NOT EXISTS " + DOWNLOADINFO
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," + " videoId VERCHAR,"
				+ " title VERCHAR," + " targetFolder VERCHAR,"
				+ "downloadBytes INTEGER," + " totalBytes VERCHAR,"
				+ " status INTEGER," + " createTime DATETIME,"
				+ " definition INTEGER)";
		// 视频播放位置
		String videoPosition = "CREATE TABLE IF NOT EXISTS " + VIDEOPOSITION
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," + " videoId VERCHAR,"
				+ " position INTEGER)";
		// onCreate runs only when cc.db does not exist yet. SQLite gives the VERCHAR columns TEXT
		// affinity because the type name contains CHAR.
		db.execSQL(downloadinfo);
		db.execSQL(videoPosition);

	}
   
	/**
	 * A change of version leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
