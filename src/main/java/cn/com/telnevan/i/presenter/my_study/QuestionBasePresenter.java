/*
 * Shared presenter logic for the Q&A room screens: it owns one CommonQuestionModle and turns each
 * model callback into calls on the QuestionContract.View. start() simply runs initQuestion, which
 * shows a loading indicator, fetches the question whose id the view supplies, and passes the
 * result to initView. Subclasses send their own requests through the same model, and onDestroy
 * hands teardown to that model.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.CommonQuestionModle;

import okhttp3.Response;

/**
 * 答疑室所有模块的Presenter基类<br/>
 */
class QuestionBasePresenter {

    /**
     * Protected so subclasses send their requests through this same model instance, which
     * onDestroy later tears down.
     */
    protected CommonQuestionModle mModle;

    /**
     * Typed as the base view; subclasses keep their own narrower reference to the same object.
     */
    private QuestionContract.View mView;

    QuestionBasePresenter(QuestionContract.View view) {
        mModle = new CommonQuestionModle();
        mView = view;
    }

    public void onDownLoadFile(String url,String filePath){
        mModle.onDownLoadFile(url, filePath, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String o, Object... args) {
                mView.showToast("下载成功\n" + o);
            }

            @Override
            public void onFail(Response response, Object... args) {
                // The listener may pass no extra arguments; when one is present it is appended as
                // the failure detail.
                if (args.length> 0) {
                    mView.showToast("下载失败 " + args[0]);
                } else {
                    mView.showToast("下载失败 ");
                }
            }
        });
    }

    /**
     * 初始化问题
     */
    public void initQuestion() {
        mView.showLoading();
        mModle.loadQuestionData(mView.getQuestionId(), new LoadObjectListener<CommonQuestion>() {

            @Override
            public void onSuccess(CommonQuestion commonQuestion, Object... args) {
                mView.initView(commonQuestion);
                // The loading indicator from showLoading is closed on both the success and the
                // failure path.
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... args) {
                // There is no else, so a 403 shows two toasts: the no-permission notice and then
                // the generic load error.
                if (response.code() == 403) {
                    mView.showToast("暂无权限进入答疑室");
                }
                mView.showToast(R.string.load_erro_msg);
                mView.closeLoading();
            }
        });
    }

    /**
     * 删除问题
     *
     * @param questionId 问题id
     * @param roomId     答疑室id
     * @param isAdmin    是否是管理员
     */
    public void deleteQuestion(String questionId, String roomId, boolean isAdmin) {
        mModle.deleteQuestion(questionId, roomId, isAdmin, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... args) {
                // The view is told about the deletion only on success; failures show the HTTP
                // response message instead.
                mView.deleteQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast(response.message());
            }
        });
    }

    /**
     * 开始加载
     */
    public void start() {
        initQuestion();
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {
        mModle.onDestroy();
    }
}
