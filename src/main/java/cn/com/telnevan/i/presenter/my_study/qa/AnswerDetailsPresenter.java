/*
 * Forwards actions on an answer detail screen to an AnswerDetailsModel and turns each asynchronous
 * callback into view updates: toasts, filled or extended reply lists, and showing or hiding the
 * loading indicator. The constructor creates the model and registers itself with the view, so the
 * view exists before any request is made. Most requests read the answer id from the view at the
 * moment they are made, not when the presenter is built. start() asks for the reply count and the
 * first page of replies, and onDestroy() hands release of work over to the model.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Reply;
import cn.com.telnevan.i.contract.AnswerDetailsContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.AnswerDetailsModel;

import java.util.List;

import okhttp3.Response;

/**
 * <p>答疑详情内容
 */
public class AnswerDetailsPresenter implements AnswerDetailsContract.Presenter {

    /**
     * Owned by this presenter, created in the constructor and shut down only through onDestroy().
     */
    private AnswerDetailsModel mModle  ;

    private AnswerDetailsContract.View mView;

    public AnswerDetailsPresenter(AnswerDetailsContract.View mView) {
        mModle = new AnswerDetailsModel();
        this.mView = mView;
        // Registering here gives the view its presenter during construction, before start() or any
        // other call can reach it.
        this.mView.setPresenter(this);
    }

    @Override
    public void onDownLoadFile(String url, String fileName) {

        mModle. onDownLoadFile(url, fileName, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String fileName, Object... obj) {
                mView.showToast("下载成功");
            }

            @Override
            public void onFail(Response response, Object... obj) {
                // The extra values may be empty, so the first one is read only when present;
                // otherwise a plain failure text is shown.
                if (obj.length>0){
                    mView.showToast("下载失败 "+obj[0]);
                }else {
                    mView.showToast("下载失败 ");
                }
            }
        });
    }

    @Override
    public void initReply() {

        // Each of the three callbacks closes the indicator again, so any new outcome branch must
        // also call closeLoading().
        mView.showLoading();
        mModle.loadReply(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> list) {
                mView.initReplyResult(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                // On the first load, onLoadAll means there are no replies at all, so the view
                // shows its empty state; in loadReplyMore the same callback means every page has
                // been fetched.
                mView.onLoadReplyEmpty();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadReplyMore() {

        mView.showLoading();
        // Only the answer id is passed from here; new replies are appended with addReplyData
        // instead of replacing the list as initReply does.
        mModle.loadReplyMore(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> list) {
                mView.addReplyData(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadReplyAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void deleteAnswer(String questionId) {

        // Sends both the view's answer id and the given question id, shows no loading indicator,
        // and reports any failure only with the generic load error text.
        mModle.deleteAnswer(mView.getAnswerId(), questionId, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {
                mView.deleteAnswerResult();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void refreshReplyCount() {

        // The count arrives as a String and is passed to the view unchanged.
        mModle.refreshReplyCount(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String count, Object... obj) {

                mView.refreshReplyCountResult(count);
            }
            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void setToGoodAnswer() {

        mModle.setToGoodAnswer(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String fileName, Object... obj) {
                mView.showToast(R.string.recommend_success);
            }
            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void onDeleteReply(String replyId) {

        mModle.onDeleteReply(replyId, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String fileName, Object... obj) {
                mView.showToast(R.string.submit_success);
                // After a reply is deleted, the view is asked to reload its replies so the removed
                // one disappears.
                mView.initReply();
            }
            @Override
            public void onFail(Response response, Object... obj) {

                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void start() {
        // Both requests are asynchronous, so the count and the first reply page may arrive in
        // either order.
        refreshReplyCount();
        initReply();
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }
}
