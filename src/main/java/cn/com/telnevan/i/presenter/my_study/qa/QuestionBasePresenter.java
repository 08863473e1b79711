/*
 * Package-private base for question detail presenters: it owns a CommonQuestionModel, shared with
 * subclasses through mModle, and uses its view to load the question, download attachments and
 * delete the question. It does not register itself with the view, so each subclass does that in
 * its constructor after super(). start() loads the question and onDestroy() forwards to the model.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.document.OpenFileUtils;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.CommonQuestionModel;

import java.io.File;

import okhttp3.Response;

/**
 * <p>详情页面基类
 */
class QuestionBasePresenter {

    /**
     * Protected so that subclasses send their own requests through this same model instance, and
     * one onDestroy() call covers all of them.
     */
    protected CommonQuestionModel mModle;

    /**
     * Private, so subclasses keep their own typed reference to the same view object.
     */
    private  QuestionContract.View mView;

    QuestionBasePresenter(QuestionContract.View mView) {
        mModle =  new CommonQuestionModel ();
        this.mView = mView;
    }

    public void onDownLoadFile(String url, String fileName) {

        mModle.onDownLoadFile(url, fileName, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String obj, Object... objs) {
                mView.showToast("下载成功\n" + obj);
                // The success value is treated as the saved file's path and opened with the
                // application context.
                OpenFileUtils.openFile(BaseApplication.getInstance(), new File(obj));
            }

            @Override
            public void onFail(Response response, Object... obj) {
                if (obj.length > 0) {
                    mView.showToast("下载失败 " + obj[0]);
                } else {
                    mView.showToast("下载失败 ");
                }
            }
        });
    }

    public void initQuestion() {
        mView.showLoading();

        mModle.loadQuestionData(mView.getQuestionId(), new LoadObjectListener<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion obj, Object... objs) {

                mView.initView(obj);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... obj) {
                // A 403 shows the permission message, and the generic load error toast follows it
                // anyway, so two toasts appear one after the other.
                if (response != null && response.code() == 403) {
                    mView.showToast("暂无权限进入答疑室");
                }
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }
        });
    }




    public void deleteQuestion(String questionId, String roomId, boolean isAdmin) {

        // The admin flag is passed through to the model with the question and room ids.
        mModle.deleteQuestion(questionId, roomId, isAdmin, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj, Object... objs) {

                mView.deleteQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... obj) {

                // The response's HTTP status message is shown; without a response (no network) the
                // load error text is.
                mView.showToast(response == null ? R.string.load_error_msg : response.message());
            }
        });
    }


    public void start() {
        initQuestion();
    }

    public void onDestroy() {
        mModle.onDestroy();
    }

}
