/*
 * Adds, on top of the shared question detail presenter, loading of the answers and of the
 * follow-up questions for one question, both keyed on the question id read from the view. It sends
 * requests through the base class's model in mModle and keeps its own typed reference to the view
 * so it can call the list methods that only CommonView has. Neither request shows or hides a
 * loading indicator.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.LoadDataListener;

import java.util.List;

import okhttp3.Response;

/**
 * <p>答疑详情内容获取
 */
public class CommonQuestionPresenter extends QuestionBasePresenter implements QuestionContract.CommonPresenter {


    /**
     * The same object the base class holds, kept with the narrower CommonView type for its list
     * callbacks.
     */
    private QuestionContract.CommonView mCommonView;

    public CommonQuestionPresenter(QuestionContract.CommonView mView) {
        super(mView);
        this.mCommonView = mView;
        // The base constructor stores the view but does not register itself, so registration
        // happens here once both references are set.
        this.mCommonView.setPresenter(this);
    }

    @Override
    public void initAnswer() {

        mModle.initAnswer(mCommonView.getQuestionId(), new LoadDataListener<Answer>() {
            @Override
            public void onSuccess(List<Answer> list) {
                mCommonView.initAnswerResult(list);
            }

            @Override
            public void onFail(Response response) {

                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                // Here onLoadAll marks the case of no answers, so the view switches to its empty
                // state.
                mCommonView.onLoadAnswerEmpty();
            }
        });

    }

    @Override
    public void initAddQuestion() {

        mModle.initAddQuestion(mCommonView.getQuestionId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {

                mCommonView.initAddQuestion(list);
            }

            @Override
            public void onFail(Response response) {

                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAddQuestionEmpty();
            }
        });
    }
}
