/*
 * Pairs a View that must implement initView with a Presenter adding nothing to BasePresenter.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;

public interface ClassListContract {

    interface View extends  BaseView<Presenter> {

        void initView();


    }

    interface Presenter extends BasePresenter {

    }
}
