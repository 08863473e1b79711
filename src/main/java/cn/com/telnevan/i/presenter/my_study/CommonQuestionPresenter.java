/*
 * Loads two paged lists for a question, answers and AddQuestion items, through the mModle
 * inherited from QuestionBasePresenter, always keyed by the question id read from the view. Each
 * list has an init call for the first page and a more call for later ones. Success hands the list
 * to the view and failure shows the load-error toast. Load-all maps to an empty handler on the
 * first page but to an all-loaded handler afterwards. No loading indicator is driven here.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.LoadDataListener;

import java.util.List;

import okhttp3.Response;

public class CommonQuestionPresenter extends QuestionBasePresenter implements QuestionContract.CommonPresenter {

    private QuestionContract.CommonView mCommonView;

    /**
     * The view is passed to the base class and also kept as CommonView, then this subclass is
     * registered on it after the base constructor finishes.
     */
    public CommonQuestionPresenter(QuestionContract.CommonView questionView) {
        super(questionView);
        this.mCommonView = questionView;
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
                mCommonView.showToast(R.string.load_erro_msg);
            }

            @Override
            public void onLoadAll() {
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
                mCommonView.showToast(R.string.load_erro_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAddQuestionEmpty();
            }
        });
    }

    @Override
    public void loadAnswerMore() {
        // Only the question id is passed, so which page follows is left to the model.
        mModle.loadAnswerMore(mCommonView.getQuestionId(), new LoadDataListener<Answer>() {
            @Override
            public void onSuccess(List<Answer> list) {
                mCommonView.addAnswerData(list);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_erro_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAnswerAll();
            }
        });
    }

    @Override
    public void loadAddQuestionMore() {
        mModle.loadAddQuestionMore(mCommonView.getQuestionId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {
                mCommonView.addAddQuestionData(list);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_erro_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAddQuestionAll();
            }
        });
    }
}
