/*
 * Drives a paged list of questions: refreshData() fetches the first page filtered by class id, the
 * "which" value, class grade id and course id taken from the view, and onLoadMore() asks the model
 * for the next page. onLoadMore() passes no filters, so it depends on what the model kept from the
 * last refresh and only makes sense after one. Failures are logged with status code and message
 * and close the indicator, but show the user nothing. start() performs a refresh, and onDestroy()
 * forwards to the model.
 */
package cn.com.telnevan.i.presenter.my_study.qa;

import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionAnswerContractList;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.my_study.QuestionAnswerListModel;

import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Response;

public class QuestionAnswerListPresenter implements QuestionAnswerContractList.Presenter {

    private QuestionAnswerListModel mModle;

    private QuestionAnswerContractList.View mView;

    public QuestionAnswerListPresenter(QuestionAnswerContractList.View mView) {
        mModle = new QuestionAnswerListModel();
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        refreshData();
    }

    @Override
    public void refreshData() {
        mView.showLoading();
        // All four filters are read from the view at call time, so changing them on the view and
        // calling refreshData() reloads with the new values.
        mModle.refreshData(mView.getClassId(), mView.getWhich(), mView.getClassGradeId(), mView.getCourseID(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {

                Logger.i("QuestionAnswerModle数据请求成功。");
                // initView replaces the shown list, whereas onLoadMore() appends with addData.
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
                // onLoadAll marks the end of the data in both refresh and load-more, and the view
                // is told the same way in each.
                mView.onLoadAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Unlike refreshData(), no loading indicator is shown before this request, though every
        // callback still closes it.
        mModle.loadMore(new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> list) {

                Logger.i("QuestionAnswerModle数据请求成功。");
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
        mModle.onDestroy();
    }
}
