/*
 * Serves the exam list view with two models: ExamListModle pages the exam modules and handles
 * onOpenExamRecord, while ExamModle fetches a new exam paper to open. start loads the first page
 * for the view's class id behind the loading indicator; onLoadMore adds further pages for a class
 * id the caller supplies. Paper and record requests end by telling the view to open a pager or
 * record, or with a toast on failure. onDestroy tears down both models.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamListContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.ExamListModle;
import cn.com.telnevan.i.modle.my_study.ExamModle;

import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Response;

public class ExamListPresenter implements ExamListContract.Presenter {

    private ExamListModle mModle;
    private ExamModle mExamModle;
    private ExamListContract.View mView;

    public ExamListPresenter(ExamListContract.View view) {
        this.mModle = new ExamListModle();
        this.mExamModle = new ExamModle();
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showLoading();
        mModle.refreshData(mView.getClassId(), new LoadDataListener<ExamModule>() {
            @Override
            public void onSuccess(List<ExamModule> list) {
                Logger.i("ExamModle数据请求成功。");
                mView.initView(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                Logger.i(response.code() + " : " + response.message());
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onLoadMore(String classId) {
        // The class id comes from the caller, not the view, and new modules are appended via
        // addData.
        mModle.loadMore(classId, new LoadDataListener<ExamModule>() {
            @Override
            public void onSuccess(List<ExamModule> list) {
                Logger.i("ExamModle数据请求成功。");
                mView.addData(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                Logger.i(response.code() + " : " + response.message());
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onLoadNewExamPaper(int examId, String examName) {
        mView.showLoading();
        mExamModle.loadNewExamPaper(examId, examName, new LoadObjectListener<ExamRequestInfo>() {
            @Override
            public void onSuccess(ExamRequestInfo examRequestInfo, Object... args) {
                // Loading closes before the view opens the pager or reports the failure.
                mView.closeLoading();
                mView.openExamPager(examRequestInfo);
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.closeLoading();

                // Without extra arguments only a generic toast is shown; otherwise args[0] is
                // expected to be an ExamRequestInfo, whose examId and examName go back to the
                // view.
                if (args == null || args.length == 0) {
                    mView.showToast(R.string.request_data_from_svr_fail);
                    return;
                }

                ExamRequestInfo info = (ExamRequestInfo) args[0];
                mView.openExamPagerFail(info.examId, info.examName);
            }
        });

    }

    @Override
    public void onOpenExamRecord(int examId, String examName) {
        // Raw listener type, so the success value arrives as Object and is ignored; the record
        // opens with the caller's own examId and examName, captured by the anonymous listener.
        mModle.onOpenExamRecord(examId, new LoadObjectListener() {
            @Override
            public void onSuccess(Object o, Object... args) {
                mView.OpenExamRecord(examId, examName);
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void onDestroy() {
        mExamModle.onDestroy();
        mModle.onDestroy();
    }

}
