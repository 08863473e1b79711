/*
 * Static helper for the playback-position table. init must run first, to create the helper and
 * open the shared database. After that, each call reopens the database if needed, performs one
 * insert, query or update, and closes it again.
 */
package cn.com.telnevan.i.ccsdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telnevan.i.base.BaseApplication;

/**
 * 数据库操作工具类
 */
public class CCDataSet {

	private static SQLiteDatabase db;
	private static CCDataBaseHelper openHelper;

	/**
	 * Any other method called before this one fails, because db is still null.
	 */
	public static void init() {
		openHelper = new CCDataBaseHelper(BaseApplication.getInstance());
		db = openHelper.getWritableDatabase();
	}

	/**
	 * 插入视频播放位置
	 * 
	 * @param videoId
	 * @param position
	 */
	public static void insertVideoPosition(String videoId, int position) {
		// Each method closes the shared db after one use, and reopens it at the start of the
		// next call.
		if (!db.isOpen()) db = openHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("videoId", videoId);
			values.put("position", position);
			db.insert(CCDataBaseHelper.VIDEOPOSITION, null, values);
			db.close();
		}
	}

	/**
	 * 根据videoid获取上次观看视频的位置
	 * 
	 * @param videoId
	 */
	public static int getVideoPosition(String videoId) {
		// Returns 0 when no row matches the video id.
		int position = 0;
		if (!db.isOpen()) db = openHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(CCDataBaseHelper.VIDEOPOSITION,
					new String[] { "position" },
					"videoId=?",
					new String[] { videoId }, null, null, null);
			// Only the first matching row is read. insertVideoPosition does not check for an
			// existing row, so one video can have several.
			if (cursor.moveToFirst()) {
				position = cursor.getInt(cursor
						.getColumnIndex("position"));
			}
			cursor.close();
			db.close();
		}
		return position;
	}

	/**
	 * 更新视频播放位置
	 * 
	 * @param videoId
	 * @param position
	 */
	public static void updateVideoPosition(String videoId, int position) {
		if (!db.isOpen()) db = openHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("position", position);
			// Updates every row for the video and inserts nothing when no row exists, so a new
			// video needs insertVideoPosition first.
			db.update(CCDataBaseHelper.VIDEOPOSITION, values,
					"videoId=?",
					new String[] { videoId });

			db.close();
		}
	}

}
