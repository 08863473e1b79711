/*
 * Opens one SQLite database file holding a single table of per-question exam answers, keyed by an
 * exam-attempt id and a question id. The table is created on first open. If the version number
 * rises, onUpgrade drops and recreates the table, which discards every stored answer.
 */
package cn.com.telnevan.i.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "eplatform_exam.db";

    public DataBaseHelper(Context context) {
        // The version is 1, and raising this number makes onUpgrade run on the next open.
        super(context, DATABASE_NAME, null, 1);
    }

    protected static final String TABLE_EXAM_DETAIL= "exam_detail";

    private static final String CREATE_TABLE_DETAIL ="CREATE TABLE "+TABLE_EXAM_DETAIL+ " ("
            +"id INTEGER PRIMARY KEY autoincrement,"
            +"userExamId varchar(50),"
            +"paperSuitQuestionId INTEGER,"
            +"questionId INTEGER,"
            +"answer varchar(10),"
            +"submited INTEGER)";


    private SQLiteDatabase db;

    /**
     * The handle is kept in a field so that closedb later closes the same connection that was
     * opened here.
     */
    protected SQLiteDatabase opendb(){
        db = getWritableDatabase();
        return db;
    }

    protected void closedb(){
        if(db!=null){
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DETAIL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_EXAM_DETAIL);
        onCreate(db);
    }
}
