/*
 * Stores and reads exam answers in the exam_detail table. Saving looks up the row id for the pair
 * of exam-attempt id and question id, then updates that row or inserts a new one, so a save never
 * adds a second row for the pair. Listing returns the rows of one attempt, optionally filtered on
 * the submitted flag. Each method opens its own connection and closes it before returning.
 */
package cn.com.telnevan.i.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;

import java.util.ArrayList;
import java.util.List;

public class ExamResultDetailDaoImpl extends DataBaseHelper implements ExamResultDetailDao {

    public ExamResultDetailDaoImpl(Context context) {
        super(context);
    }

    @Override
    public List<ExamResultDetail> listAnswerByUserExamId(String userExamId, Boolean submited) {
        SQLiteDatabase db = opendb();

        List<ExamResultDetail> list = new ArrayList<>();
        // The submitted filter is added as a literal 1 or 0, and a null filter leaves it out. For
        // example, true gives "userExamId=? and submited=1", while null gives only "userExamId=?".
        Cursor cursor = db.query(TABLE_EXAM_DETAIL,
                new String[]{"id","userExamId","paperSuitQuestionId","questionId","answer","submited"},
                "userExamId=?"+(null==submited?"":" and submited="+(submited?1:0)),
                new String[]{String.valueOf(userExamId)}, null, null, null);
        while (cursor.moveToNext()){
            ExamResultDetail detail = new ExamResultDetail();
            // These column indexes follow the order of the projection array above, so reordering
            // that array means changing these getters too.
            detail.setId(cursor.getLong(0));
            detail.setUserExamId(cursor.getString(1));
            detail.setPaperSuitQuestionId(cursor.getLong(2));
            detail.setQuestionId(cursor.getLong(3));
            detail.setAnswer(cursor.getString(4));
            // The flag is stored as an INTEGER, and any value other than 1 reads back as false.
            detail.setSubmited(cursor.getInt(5)==1);
            list.add(detail);
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public void saveOrUpdateAnswer(String userExamId, long paperSuitQuestionId,
                                   long questionId, String answer,boolean submited) {
        // A result of 0 means no row exists for the pair and selects the insert branch.
        // Autoincrement ids start at 1, so a real row never reads as 0.
        long id = findByExamAndQuestion(userExamId,questionId);
        SQLiteDatabase db = opendb();
        if (id > 0) {
            // The update matches on the pair rather than on the id found above.
            String sql = "update exam_detail set answer=?, paperSuitQuestionId=?, submited=? where userExamId=? and questionId=?";
            db.execSQL(sql, new Object[]{answer, paperSuitQuestionId,submited?1:0, userExamId, questionId});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("userExamId", userExamId);
            cv.put("paperSuitQuestionId", paperSuitQuestionId);
            cv.put("questionId", questionId);
            cv.put("answer", answer);
            cv.put("submited",submited?1:0);
            db.insert("exam_detail", null, cv);
        }
        db.close();
    }

    protected long findByExamAndQuestion(String userExamId,long questionId) {
        SQLiteDatabase db = opendb();
        Cursor cursor = db.query(TABLE_EXAM_DETAIL, new String[] {
                        "id"},
                "userExamId=? and questionId=? ",
                new String[] { userExamId, String.valueOf(questionId) }, null, null, null);
        long id = 0;
        // Only the id of the first matching row is taken, and 0 is kept when no row matches.
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return id;
    }

    @Override
    public void delete(String userExamId,long questionId){
        SQLiteDatabase db = opendb();
        db.execSQL("delete from exam_detail where userExamId=? and questionId=?", new Object[] { userExamId, questionId });
        db.close();
    }

}
