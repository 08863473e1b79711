/*
 * Binds the answer-details view to AnswerDetailsModle. Most actions read the answer id from the
 * view, call one model method and turn its callbacks into view calls: result methods on success, a
 * toast on failure. The constructor registers this presenter with the view. start refreshes the
 * reply count and then loads the first page of replies, and onDestroy passes teardown to the
 * model. Only the two reply loads drive the loading indicator, and each of their three callbacks
 * closes it.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Reply;
import cn.com.telnevan.i.contract.AnswerDetailsContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.AnswerDetailsModle;

import java.util.List;

import okhttp3.Response;

public class AnswerDetailsPresenter implements AnswerDetailsContract.Presenter {

    private AnswerDetailsModle mModle;
    private AnswerDetailsContract.View mView;

    /**
     * Registers itself with the view right away, so the view can reach the presenter as soon as it
     * is built.
     */
    public AnswerDetailsPresenter(AnswerDetailsContract.View questionView) {
        this.mModle = new AnswerDetailsModle();
        this.mView = questionView;
        this.mView.setPresenter(this);
    }

    @Override
    public void onDownLoadFile(String fileNames, String filePath) {
        mModle.onDownLoadFile(fileNames, filePath, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... args) {
                mView.showToast("下载成功");
            }

            @Override
            public void onFail(Response response, Object... args) {
                // The first extra argument, when the model supplies one, is appended to the
                // failure toast.
                if (args.length>0){
                    mView.showToast("下载失败 "+args[0]);
                }else{
                    mView.showToast("下载失败 ");
                }
            }
        });
    }

    @Override
    public void initReply() {
        mView.showLoading();
        mModle.loadReply(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> list) {
                mView.initReplyResult(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_erro_msg);
                mView.closeLoading();
            }

            // On the first page a load-all outcome means there are no replies, so the view's
            // onLoadReplyEmpty runs, whereas loadReplyMore reports onLoadReplyAll.
            @Override
            public void onLoadAll() {
                mView.onLoadReplyEmpty();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadReplyMore() {
        mView.showLoading();
        mModle.loadReplyMore(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> list) {
                mView.addReplyData(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_erro_msg);
                mView.closeLoading();
            }

            // Here load-all marks the last page, not an empty list.
            @Override
            public void onLoadAll() {
                mView.onLoadReplyAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void deleteAnswer(String questionId) {
        // Sends both the view's answer id and the given question id; success only notifies the
        // view, with no toast.
        mModle.deleteAnswer(mView.getAnswerId(), questionId, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... args) {
                mView.deleteAnswerResult();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(R.string.load_erro_msg);
            }
        });
    }

    @Override
    public void refreshReplyCount() {
        mModle.refreshReplyCount(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... args) {
                mView.refreshReplyCountResult(s);
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(R.string.load_erro_msg);
            }
        });
    }

    @Override
    public void setToGoodAnswer() {
        mModle.setToGoodAnswer(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... args) {
                mView.showToast(R.string.recommend_success);
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(R.string.load_erro_msg);
            }
        });
    }

    @Override
    public void onDeleteReply(String replyId) {
        // Takes the reply id directly rather than from the view; after success the view's
        // initReply is called to reload the replies.
        mModle.onDeleteReply(replyId, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... args) {
                mView.showToast(R.string.submit_success);
                mView.initReply();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(R.string.load_erro_msg);
            }
        });
    }

    @Override
    public void start() {
        // Both requests are issued here directly; the reply load is not chained to the count
        // callback.
        refreshReplyCount();
        initReply();
    }

    @Override
    public void onDestroy() {
        // Only forwards to the model; the view is not touched.
        mModle.onDestroy();
    }
}
