/*
 * Declares the distribution-income contract. The view receives the income summary, the recent
 * income list and the ranking list, plus loading hooks and onLoadAll. The presenter declares no
 * loading methods of its own beyond BasePresenter, only onDestroy.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.bean.my_account.distribution.MyIncome;
import cn.com.telnevan.i.bean.my_account.distribution.Rankings;

import java.util.List;

/**
 * 分销：我的收益（累计收益、排行榜、近期收益）
 */
public interface MyIncomeContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void resultMyIncomeInfo(MyIncome myIncome);

        void resultIncomeList(List<Income.IncomesBean> list);

        void resultTopData(List<Rankings.RankBean> rankBeans);

        void onLoadAll();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
