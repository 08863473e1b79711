/*
 * Loads the shopping cart from TrolleyModel and deletes chosen items, with a loading indicator
 * around each request. A successful load passes bean.Data to the view after copying type 2 onto
 * the courses of type-2 items. A null bean, an unsuccessful bean or a failed request all show the
 * empty cart instead. Deletion reports success through deleteClassesResult and failure through a
 * toast.
 */
package cn.com.telnevan.i.presenter;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.bean.products.ProductShoppingCarBean;
import cn.com.telnevan.i.contract.TrolleyContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.TrolleyModel;

import java.util.List;

import okhttp3.Response;

import rx.subscriptions.CompositeSubscription;

public class TrolleyPresenter implements TrolleyContract.Presenter {
    private TrolleyContract.View mView;

    private TrolleyModel mModle;
    private CompositeSubscription compositeSubscription;

    public TrolleyPresenter(TrolleyContract.View fragment) {
        mView = fragment;
        mModle = new TrolleyModel();
        mView.setPresenter(this);
    }


    @Override
    public void start() {
        loadTrolley4Server();
    }

    /**************** 加载数据 *****************/

    public void loadTrolley4Server() {
        mView.showLoading();
        mModle.loadTrolley4Server(new LoadObjectListener<ProductShoppingCarBean>() {
            @Override
            public void onSuccess(ProductShoppingCarBean bean, Object... extras) {
                mView.closeLoading();
                // The null check comes first so that Success is never read on null. Both cases are
                // handled like a failed request.
                if (bean == null || !bean.Success) {
                    mView.initEmptyTrolley();
                    return;
                }
                // 类型为2的购物车项，其课程沿用该项的类型
                for (ProductShoppingCar carBean : bean.Data) {
                    // For example, with one type-1 item and one type-2 item, only the type-2
                    // item's lstCourse entries get type 2. The loop relies on bean.Data and each
                    // type-2 item's lstCourse being non-null.
                    if (carBean.Type != 2) continue;
                    for (ProductShoppingCar.CourseShopping courseShopping : carBean.lstCourse)
                        courseShopping.type = carBean.Type;
                }
                mView.initView(bean.Data);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.initEmptyTrolley();
            }
        });
    }


    @Override
    public void onDestroy() {
        mModle.onDestroy();
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    @Override
    public void deleteClasses(List<ProductShoppingCar> beans) {
        mView.showLoading();

        // The list goes to the model as passed. On success the view only gets deleteClassesResult,
        // with no reload here.
        mModle.deleteCheckedClass(beans, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                mView.closeLoading();
                mView.deleteClassesResult();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast("删除失败，请关闭重试");
            }
        });
    }
}
