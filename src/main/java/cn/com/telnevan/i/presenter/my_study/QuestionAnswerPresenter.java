/*
 * Presenter shared by the question-and-answer screens. Through one QuestionAnswerModle it loads
 * question lists and single questions, uploads attachments, and submits questions, answers,
 * replies and choiceness ratings. Room and question ids are read from the view when each call
 * starts. Results that only some screens handle are delivered after an instanceof check against
 * CommonQuestionView or SuperadditionQuestionView, so other view types just see the indicator
 * close. Every submit-style success shows the success toast and then calls submitQuestionResult.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.QuestionAnswerModle;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class QuestionAnswerPresenter implements QuestionAnswerContract.Presenter
{
    private QuestionAnswerModle mModle = new QuestionAnswerModle();
    private QuestionAnswerContract.View mView = null;

    public QuestionAnswerPresenter(QuestionAnswerContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * 加载问题列表
     * @param url       服务器连接
     */
    @Override
    public void onLoadQuestionsList(String url) {
        mView.showLoading();
        // getRoomId is read when the request starts, not when it completes.
        mModle.onLoadQuestionsList(url, mView.getRoomId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {
                mView.closeLoading();
                // A view that is not a CommonQuestionView gets no data, only the closed indicator.
                if (mView instanceof QuestionAnswerContract.CommonQuestionView) {
                    ((QuestionAnswerContract.CommonQuestionView)mView).onLoadQuestionsDataResult(list);
                }
            }

            @Override
            public void onFail(Response response) {
                // Failure closes the indicator without any message.
                mView.closeLoading();
            }

            // Reaching the end closes the loading indicator.
            @Override
            public void onLoadAll() {
                mView.closeLoading();
            }
        });
    }

    /**
     * 上传问题附件
     * @param filePath      文件路径
     */
    @Override
    public void uploadingQuestionAccessory(String filePath) {
        mView.showLoading();
        // A question attachment is tied to the room id, while an answer attachment is tied to the
        // question id. Both report the resulting Accessory through the same uploadingSuccess.
        mModle.uploadingQuestionAccessory(filePath, mView.getRoomId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Object... extras) {
                mView.uploadingSuccess(accessory);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    /**
     * 上传回答附件
     * @param filePath      文件路径
     */
    @Override
    public void uploadingAnswerAccessory(String filePath) {
        mView.showLoading();
        mModle.uploadingAnswerAccessory(filePath, mView.getQuestionId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Object... extras) {
                mView.uploadingSuccess(accessory);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    /**
     * 提交问题
     * @param url                   提交问题连接
     */
    @Override
    public void submitQuestion(String url, String text, String conent, String file) {
        // This is the only submit method that neither opens nor closes the loading indicator. Its
        // failure toast appends the model's first extra to the message.
        mModle.submitQuestion(url, text, conent, file, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast("提交失败 " + extras[0]);
            }
        });
    }

    @Override
    public void onloadQuestionData(String questionId) {
        mView.showLoading();
        mModle.loadQuestionData(questionId, new LoadObjectListener<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion commonQuestion, Object... extras) {
                // Only a SuperadditionQuestionView receives the loaded question; any other view
                // just has its indicator closed.
                if (mView instanceof QuestionAnswerContract.SuperadditionQuestionView) {
                    ((QuestionAnswerContract.SuperadditionQuestionView)mView).onloadQuestionDataResult(commonQuestion);
                }
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // Failure closes the indicator silently.
                mView.closeLoading();
            }
        });
    }

    /**
     * 提交回答
     * @param questionId            问题id
     * @param tempFileNameList      附件文件名列表
     */
    @Override
    public void submitAnswer(String questionId, String text, String file, ArrayList<String> tempFileNameList) {
        mView.showLoading();
        // tempFileNameList is passed to the model together with the text and file. Success reuses
        // submitQuestionResult, the same callback used for question submission.
        mModle.submitAnswer(questionId, text, file, tempFileNameList, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // As in submitQuestion, the first extra is appended to the failure text.
                mView.showToast("提交失败 " + extras[0]);
                mView.closeLoading();
            }
        });
    }

    /**
     * 回复
     * @param answerId          回答id
     * @param replyAccountId    被回复者id
     * @param replyAccountAlias 被回复者昵称
     * @param text              回复的内容
     */
    @Override
    public void onReply(String answerId, String replyAccountId, String replyAccountAlias, String text) {
        mView.showLoading();
        // A reply carries both the id and the alias of the account being replied to. Unlike answer
        // submission, the failure toast has nothing appended.
        mModle.onReply(answerId, replyAccountId, replyAccountAlias, text, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast("提交失败 ");
                mView.closeLoading();
            }
        });
    }

    /**
     * 评精
     * @param text              评语
     * @param questionId        问题id
     */
    @Override
    public void onChoiceness(String text, String questionId) {
        mView.showLoading();
        // The model takes questionId first and text second, the reverse of this method's parameter
        // order.
        mModle.onChoiceness(questionId, text, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast("提交失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Teardown is passed to the model.
        mModle.onDestroy();
    }
}
