/*
 * Pairs a View, showing either an empty trolley or a list of Product, with a Presenter adding
 * nothing to BasePresenter.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.products.Product;

import java.util.List;

public interface TrolleryContract {

  interface View extends  BaseView<Presenter>{
      void initEmptyTrolley();
      void initView(List<Product> products);
  }

  interface Presenter extends BasePresenter{

    }
}
