/*
 * Handles posting and browsing in a classroom question room: searching questions, uploading
 * attachments, submitting questions, answers, replies and choiceness entries, and loading a single
 * question. One presenter serves several view types, so results only some views can show are
 * delivered after an instanceof check and dropped for other views. Most operations show the
 * loading indicator and close it in both callbacks, and successful submissions all end in
 * submitQuestionResult(). start() is empty, so the view has to call each operation itself.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.QuestionAnswerModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * <p>课堂答疑相关操作
 */
public class QuestionAnswerPresenter implements QuestionAnswerContract.Presenter {

    private QuestionAnswerModel mModle;

    private QuestionAnswerContract.View mView;

    public QuestionAnswerPresenter(QuestionAnswerContract.View mView) {
        mModle = new QuestionAnswerModel();
        this.mView = mView;
        this.mView.setPresenter(this);
    }


    @Override
    public void onLoadQuestionsList(String keywords) {
        // Searches by keywords within the view's room; the failure and load-all callbacks are
        // empty, so in those cases the view receives no signal at all.
        mModle.onLoadQuestionsList(keywords, mView.getRoomId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {

                // Only a CommonQuestionView can show search results; any other view ignores them.
                if (mView instanceof QuestionAnswerContract.CommonQuestionView){
                    QuestionAnswerContract.CommonQuestionView commonView=(QuestionAnswerContract.CommonQuestionView)mView;
                    commonView.onLoadQuestionsDataResult(list);
                }
            }

            @Override
            public void onFail(Response response) {

            }

            @Override
            public void onLoadAll() {

            }
        });
    }

    @Override
    public void uploadingQuestionAccessory(List<String> filePaths) {

        mView.showLoading();
        // Both upload methods call the model's uploadingAnswerAccessory; this one passes the room
        // id where the answer upload passes the question id.
        mModle.uploadingAnswerAccessory(filePaths, mView.getRoomId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory obj, Object... objs) {

                mView.uploadingSuccess(obj);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void uploadingAnswerAccessory(List<String> filePaths) {
        mView.showLoading();

        // Same flow as the question upload, with the question id from the view as the second
        // argument.
        mModle.uploadingAnswerAccessory(filePaths, mView.getQuestionId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory obj, Object... objs) {

                mView.uploadingSuccess(obj);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void submitQuestion(String title, String content, String id, List<String> filePaths) {

        // Title, content, id and the file paths go to the model as given, and no loading indicator
        // is shown during this submission.
        mModle.submitQuestion(title, content, id, filePaths, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {

                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("提交失败 " + obj[0]);
            }
        });
    }

    @Override
    public void onLoadQuestionData(String qustionId) {

        mView.showLoading();
        // The question id comes from the argument, not from the view, unlike most other requests.
        mModle.loadQuestionData(qustionId, new LoadObjectListener<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion obj, Object... objs) {

                if (mView instanceof QuestionAnswerContract.SuperadditionQuestionView) {

                    QuestionAnswerContract.SuperadditionQuestionView superView = (QuestionAnswerContract.SuperadditionQuestionView) mView;
                    superView.onLoadQuestionDataResult(obj);
                }
                // The indicator is closed whatever the view type, even when the loaded question is
                // not shown.
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.closeLoading();
            }
        });
    }

    @Override
    public void submitAnswer(String questionId, String content, String id, ArrayList<String> filePaths) {

        // Answers report success through the same submitQuestionResult() callback as questions, so
        // the view cannot tell the two apart.
        mModle.submitAnswer(questionId, content, id, filePaths, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {

                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("提交失败, " + obj[0]);
            }
        });
    }

    @Override
    public void onReply(String answerId, String replyAccountId, String replyAccountAlias, String content) {

        mView.showLoading();
        // The reply carries the answer id plus the account id and alias of the person being
        // replied to.
        mModle.onReply(answerId, replyAccountId, replyAccountAlias, content, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {
                mView.showToast(R.string.submit_success);
                // Reply success also ends in submitQuestionResult(), just as question and answer
                // submissions do.
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("提交失败 ");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onChoiceness(String content, String questionId) {

        mView.showLoading();
        // The model takes questionId first and then content, the reverse of this method's
        // parameter order.
        mModle.onChoiceness(questionId, content, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {

                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast("提交失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

    @Override
    public void start() {

    }
}
