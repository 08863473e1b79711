/*
 * Defines the view and presenter pair for the account balance screen: the view receives the
 * transaction records and the balance, and the presenter adds onDestroy to its base methods.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.AccountTransactionRecord;
import cn.com.telnevan.i.bean.my_account.Balance;

import java.util.List;

/**
 * 账户余额与使用记录
 */
public interface AccountBalanceContract {

    interface View extends BaseView<Presenter> {
        void setDatas(List<AccountTransactionRecord> datas);

        void loadBalanceResult(Balance balance);
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
