/*
 * Declares the contract for posting a question, follow-up, answer, reply or featured answer.
 * Attachments are uploaded from local file paths, and each upload reports an Accessory through
 * uploadingSuccess. Submissions then report submitQuestionResult. The room and question ids come
 * from the view getters. Two view subtypes add similar-question search results and the original
 * question for follow-ups.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问、追问、回答、回复、加精：上传附件并提交
 */
public interface QuestionAnswerContract {

    interface View extends BaseView<Presenter> {
        String getRoomId();

        String getQuestionId();

        void showLoading();

        void closeLoading();

        void showToast(Object msg);

        void uploadingSuccess(Accessory accessory);

        void submitQuestionResult();
    }

    /**
     * 提问：输入标题时显示相似问题
     */
    interface CommonQuestionView extends View {
        void onLoadQuestionsDataResult(List<Question> data);
    }

    /**
     * 追问：显示原问题
     */
    interface SuperadditionQuestionView extends View {
        void onLoadQuestionDataResult(CommonQuestion commonQuestion);
    }

    interface Presenter extends BasePresenter {
        void onLoadQuestionsList(String keywords);

        /**
         * Question and answer attachments have separate upload methods, and both take local file
         * paths.
         */
        void uploadingQuestionAccessory(List<String> filePaths);

        void uploadingAnswerAccessory(List<String> filePaths);

        void submitQuestion(String title, String content, String id, List<String> filePaths);

        void onLoadQuestionData(String questionId);

        /**
         * Takes an ArrayList, where submitQuestion accepts any List, so callers must pass a
         * concrete ArrayList here.
         */
        void submitAnswer(String questionId, String content, String id, ArrayList<String> filePaths);

        void onReply(String answerId, String replyAccountId, String replyAccountAlias, String content);

        void onChoiceness(String content, String questionId);

        void onDestroy();
    }
}
