/*
 * Loads order income records for one level id page by page. refreshData restarts at page 1 and
 * onLoadMoreIncomeList moves to the next page; both call load, which puts the page and id into the
 * URL and issues a GET tagged with this presenter. The first page replaces the view's list and
 * later pages are appended. A missing or short page tells the view the end has been reached. A
 * failed request is reported by posting a NetworkErrorEvent on RxBus with the view's bus type, not
 * by calling the view.
 */
package cn.com.telnevan.i.presenter.distribution;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.contract.OrderIncomeContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 各级订单收益，每页10条
 */
public class OrderIncomePresenter implements OrderIncomeContract.Presenter {
    /**
     * Compared with the size of each returned page: 10 rows means more may follow, and 7 rows
     * means the list is complete. It is not part of the request.
     */
    private static final int PAGE_COUNT = 10;

    private OrderIncomeContract.View mView;
    /** 从1开始 */
    private int page = 1;

    public OrderIncomePresenter(OrderIncomeContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshData(int teamId) {
        page = 1;
        load(teamId);
    }

    @Override
    public void onLoadMoreIncomeList(int teamId) {
        page++;
        load(teamId);
    }

    private void load(int teamId) {
        // Fixed per request, so a reply is matched to the page it asked for even if more load-more
        // calls happen while it is in flight.
        final int requestPage = page;
        String url = Urls.MY_INCOME_LEVEL.replace("%p", "" + requestPage).replace("%l", "" + teamId);
        OkGo.get(url)
                .tag(this)
                .execute(new JsonCallback<Income>() {
                    @Override
                    public void onSuccess(Income income, Call call, Response response) {
                        mView.closeLoading();
                        if (income == null || !income.Success) {
                            mView.onLoadAll();
                            return;
                        }
                        mView.setTotalCount(income.totalCount);
                        if (requestPage == 1) {
                            mView.resultIncomeList(income.incomes);
                        } else if (income.incomes != null) {
                            mView.addIncomeList(income.incomes);
                        }
                        // 不满一页即已全部加载
                        if (income.incomes == null || income.incomes.size() < PAGE_COUNT) {
                            mView.onLoadAll();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // Gives back the page claimed by a failed load-more so that retrying
                        // fetches it again. Page 1 is never decremented, and neither is a page
                        // that a newer call has already replaced.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, mView.getRxBusType()));
                    }
                });
    }

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }
}
