/*
 * Adds voting to the shared question detail presenter: submitting the chosen option and loading
 * who voted for an option, both keyed on the question id read from the view. Loading the question,
 * downloading attachments and deleting the question come from the base class through the same
 * model.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.LoadObjectListener;

import okhttp3.Response;

/**
 * <p>课堂投票
 */
public class VoteQuestionPresenter extends QuestionBasePresenter implements QuestionContract.VotePresenter {

    /**
     * Typed as VoteView so the vote callbacks can be called; it is the same object the base class
     * holds privately.
     */
    private QuestionContract.VoteView mView;

    public VoteQuestionPresenter(QuestionContract.VoteView  mView) {
        super(mView);
        this.mView=  mView;
        this.mView.setPresenter(this);
    }


    @Override
    public void submitVote(String optionId) {
        mView.showLoading();
        mModle.submitVote(mView.getQuestionId(), optionId, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {

                mView.submitVoteResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                // The generic not-submitted toast always appears, followed by a second toast with
                // the first extra value when the model supplied one.
                mView.showToast(R.string.no_submit_success);
                if (obj.length>0)
                mView.showToast(""+obj[0]);
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadVoterData(String label, String questionChoiceId) {
        // The label comes first and the question id comes from the view. questionChoiceId is passed
        // on unchanged as a string.
        mModle.loadVoterData(label,mView.getQuestionId(), questionChoiceId, new LoadObjectListener<VoteUserInfo>() {
            @Override
            public void onSuccess(VoteUserInfo obj, Object... objs) {

                // No loading indicator surrounds this request; the voter info goes straight to the
                // view.
                mView.loadVoterDataResult(obj);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.no_submit_success);
                if (obj.length>0)
                mView.showToast(""+obj[0]);
            }
        });
    }
}
