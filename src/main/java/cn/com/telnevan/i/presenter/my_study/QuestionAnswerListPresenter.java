/*
 * Presenter for the paged question-and-answer module list. start triggers a first refresh, and
 * onLoadMore asks the model for the next batch; both use the class id the view supplies at call
 * time. A refreshed batch goes to initView and a further batch to addData. A failure is logged,
 * and onLoadAll tells the view there is nothing more to fetch. Each of these outcomes closes the
 * loading indicator.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.contract.QuestionAnswerContractList;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.modle.my_study.QuestionAnswerListModle;

import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Response;

/**
 * 问答模块的枢纽
 */

public class QuestionAnswerListPresenter implements QuestionAnswerContractList.Presenter
{
    private QuestionAnswerListModle mModle = new QuestionAnswerListModle();
    private QuestionAnswerContractList.View mView = null;

    public QuestionAnswerListPresenter(QuestionAnswerContractList.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Only refresh opens the indicator here; onLoadMore only closes it.
        mView.showLoading();
        mModle.refreshData(mView.getClassId(), new LoadDataListener<QAModule>() {
            @Override
            public void onSuccess(List<QAModule> list) {
                Logger.i("QuestionAnswerModle数据请求成功。");
                mView.initView(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                // Failures reach the log only, as the HTTP code and message. The view gets nothing
                // beyond the closed indicator.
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
    public void onLoadMore() {
        mModle.loadMore(mView.getClassId(), new LoadDataListener<QAModule>() {
            @Override
            public void onSuccess(List<QAModule> list) {
                Logger.i("QuestionAnswerModle数据请求成功。");
                // A further batch is appended through addData rather than replacing the list
                // through initView.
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
    public void onDestroy() {
        // Teardown is passed to the model.
        mModle.onDestroy();
    }
}
