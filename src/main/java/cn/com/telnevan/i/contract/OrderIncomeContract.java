/*
 * Declares the order-income contract, paged per team id passed as an int, unlike the String team
 * id of the team contract. refreshData and onLoadMoreIncomeList feed resultIncomeList and
 * addIncomeList, and getRxBusType separates level pages.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.distribution.Income;

import java.util.List;

/**
 * 分销：各级订单收益（分页）
 */
public interface OrderIncomeContract {

    interface View extends BaseView<Presenter> {
        void resultIncomeList(List<Income.IncomesBean> result);

        void addIncomeList(List<Income.IncomesBean> result);

        void setTotalCount(int totalCount);

        /** 网络错误事件的类型，用于区分各级页面 */
        String getRxBusType();

        void onLoadAll();

        void showLoading();

        void closeLoading();
    }

    interface Presenter extends BasePresenter {
        void refreshData(int teamId);

        void onLoadMoreIncomeList(int teamId);

        void onDestroy();
    }
}
