/*
 * Declares one presenter that serves two view types. LearningCardView receives LearnCard lists
 * through setDatas and DiscountView receives Discount lists through setData. Both share the base
 * View's toast, load-failure and activation-success callbacks. Activation takes a card number with
 * password, or a single discount code.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.my_account.LearnCard;

import java.util.List;

/**
 * 学习卡、优惠券：列表与激活
 */
public interface LearnCardAndDiscountContract {

    interface View extends BaseView<Presenter> {
        void showToast(Object msg);

        void onLoadFail();

        void onOpenSusses();
    }

    interface LearningCardView extends View {
        void setDatas(List<LearnCard> datas);
    }

    interface DiscountView extends View {
        void setData(List<Discount> datas);
    }

    interface Presenter extends BasePresenter {
        void loadLearnCardData();

        void loadDiscountData();

        void activateLearnCard(String cardNo, String psw);

        void activateDiscount(String code);

        void onDestroy();
    }
}
