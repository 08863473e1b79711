/*
 * Fills the income screen from three GET requests that start together in start: the income
 * summary, the subordinate ranking and the recent income list. They run in parallel and can finish
 * in any order. Only the recent-income callback closes the loading indicator and calls onLoadAll,
 * so summary and ranking results may reach the view before or after it. A summary or ranking reply
 * that is null or not Success is dropped without telling the view. Each request is tagged with
 * this presenter so that onDestroy can cancel all of them.
 */
package cn.com.telnevan.i.presenter.distribution;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.bean.my_account.distribution.MyIncome;
import cn.com.telnevan.i.bean.my_account.distribution.Rankings;
import cn.com.telnevan.i.contract.MyIncomeContract;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的收益：累计收益、下级人数排行、近期收益三个请求
 */
public class MyIncomePresenter implements MyIncomeContract.Presenter {
    private MyIncomeContract.View mView;

    public MyIncomePresenter(MyIncomeContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showLoading();
        loadIncomeInfo();
        loadTopData();
        loadRecentIncome();
    }

    /**
     * 累计收益、可提现余额
     */
    private void loadIncomeInfo() {
        OkGo.get(Urls.MY_DISTRIBUTION_INCOME_INFO)
                .tag(this)
                .execute(new JsonCallback<MyIncome>() {
                    @Override
                    public void onSuccess(MyIncome myIncome, Call call, Response response) {
                        if (myIncome != null && myIncome.Success) {
                            mView.resultMyIncomeInfo(myIncome);
                        }
                    }
                });
    }

    /**
     * 下级人数排行榜
     */
    private void loadTopData() {
        OkGo.get(Urls.MY_DISTRIBUTION_INCOME_TOP)
                .tag(this)
                .execute(new JsonCallback<Rankings>() {
                    @Override
                    public void onSuccess(Rankings rankings, Call call, Response response) {
                        if (rankings != null && rankings.Success) {
                            mView.resultTopData(rankings.rank);
                        }
                    }
                });
    }

    /**
     * 近期收益
     */
    private void loadRecentIncome() {
        OkGo.get(Urls.MY_DISTRIBUTION_INCOME_RECENT)
                .tag(this)
                .execute(new JsonCallback<Income>() {
                    @Override
                    public void onSuccess(Income income, Call call, Response response) {
                        mView.closeLoading();
                        // A null reply or one without Success reaches the view as a null list, the
                        // same value the error path sends, so the view has only one empty case to
                        // handle.
                        mView.resultIncomeList(income != null && income.Success ? income.incomes : null);
                        mView.onLoadAll();
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        mView.closeLoading();
                        // Clears the list the same way as an unsuccessful reply, but onLoadAll is
                        // not called on this path.
                        mView.resultIncomeList(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }
}
