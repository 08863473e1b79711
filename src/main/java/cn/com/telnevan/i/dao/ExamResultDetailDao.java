/*
 * Declares the storage for a user's exam answers, keyed by userExamId and question id. It can list
 * answers, optionally filtered by the submitted flag, save or overwrite one answer, and delete one
 * answer.
 */
package cn.com.telnevan.i.dao;

import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;

import java.util.List;

public interface ExamResultDetailDao {

    List<ExamResultDetail> listAnswerByUserExamId(String userExamId, Boolean submited);

    void saveOrUpdateAnswer(String userExamId, long paperSuitQuestionId,
                            long questionId, String answer, boolean submited);

    void delete(String userExamId, long questionId);
}
