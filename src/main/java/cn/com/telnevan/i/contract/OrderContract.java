/*
 * Declares the order-list contract. refreshAllData leads to setData, and loadAllMore leads to
 * addData until onLoadAll. loadPaidPattern leads to loadPaidPatternResult, and cancelOrder and
 * editPayMode both key on the order number. The view's own refreshData lets it ask for a reload.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.PayMode;

import java.util.List;

/**
 * 我的订单：分页列表、取消订单、支付方式
 */
public interface OrderContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void showToast(Object msg);

        void setData(List<Order> list);

        void addData(List<Order> list);

        void onLoadAll();

        void onLoadFail();

        void loadPaidPatternResult(PayMode payMode);

        void refreshData();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();

        void refreshAllData();

        void loadAllMore();

        void loadPaidPattern(String orderNo);

        void cancelOrder(String orderNo);

        void editPayMode(String orderNo, String payModeId);
    }
}
