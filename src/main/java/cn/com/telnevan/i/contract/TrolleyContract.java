/*
 * Declares the shopping-cart contract. The view either shows the cart items or an empty-cart
 * state. deleteClasses removes the given items and reports through deleteClassesResult, with
 * loading and toast hooks around it.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;

import java.util.List;

/**
 * 购物车：列表、空购物车、删除
 */
public interface TrolleyContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void showToast(Object msg);

        void initEmptyTrolley();

        void initView(List<ProductShoppingCar> data);

        void deleteClassesResult();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();

        void deleteClasses(List<ProductShoppingCar> beans);
    }
}
