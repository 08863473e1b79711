/*
 * Presenter for vote questions, adding vote submission and voter lookup to the shared question
 * loading. The constructor registers itself with the view, and both requests read the current
 * question id from the view when they run. Failures show a fixed message, followed by the first
 * extra callback argument as text when one exists.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.LoadObjectListener;

import okhttp3.Response;

/**
 * 投票题Presenter
 */
public class VoteQuestionPresenter extends QuestionBasePresenter implements QuestionContract.VotePresenter {
    /**
     * The same object that is passed to super, held as VoteView so vote callbacks need no cast.
     */
    private QuestionContract.VoteView mView;

    public VoteQuestionPresenter(QuestionContract.VoteView view) {
        super(view);
        mView = view;
        // Registered only after both view fields are set, so the view can call back right away.
        mView.setPresenter(this);
    }

    @Override
    public void submitVote(String choices) {
        mView.showLoading();
        mModle.submitVote(mView.getQuestionId(), choices, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... args) {
                mView.submitVoteResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(R.string.no_submit_success);
                if (args.length > 0) {
                    // Concatenating with an empty string turns any argument, including null, into
                    // text.
                    mView.showToast(args[0] + "");
                }
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadVoterData(String label, String questionChoiceId) {
        mModle.loadVoterData(label, mView.getQuestionId(), questionChoiceId, new LoadObjectListener<VoteUserInfo>() {
            @Override
            public void onSuccess(VoteUserInfo info, Object... args) {
                mView.loadVoterDataResult(info);
            }

            @Override
            public void onFail(Response response, Object... args) {
                // Reuses the submit-failure message. No loading indicator is shown for this
                // request, so none is closed.
                mView.showToast(R.string.no_submit_success);
                if (args.length > 0) {
                    mView.showToast(args[0] + "");
                }
            }
        });
    }
}
