/*
 * Defines the view and presenter for a course detail screen, covering college and class choice,
 * adding to the cart, trial requests, teacher data and likes. Most presenter results go back
 * through view methods, but addTrolley delivers its result through the LoadObjectListener it is
 * given.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.creadt_order.AddTrolleyBean;
import cn.com.telnevan.i.bean.products.LikeResult;
import cn.com.telnevan.i.bean.products.ProductDetailBean;
import cn.com.telnevan.i.listener.LoadObjectListener;

/**
 * 课程详情：选班、加入购物车、试用、点赞
 */
public interface CoursePresentationContract {

    interface View extends BaseView<Presenter> {
        void initProduct(ProductDetailBean productDetailBean);

        void showLoading();

        void closeLoading();

        void showToast(Object msg);

        /**
         * Receives the college data as a raw string rather than a parsed object.
         */
        void loadCollegesDataResult(String result);

        void showCollegesAndClass();

        void applyExperienceSuccess(String message);

        void refreshLikeCount(LikeResult likeResult);
    }

    interface Presenter extends BasePresenter {
        void onDestroy();

        void loadCollegesData(String url, String classGradeId);

        void loadTeacherData(String id);

        /**
         * Type and count are passed as strings, not numbers.
         */
        void addTrolley(String productId, String type, String count, LoadObjectListener<AddTrolleyBean> listener);

        void applyExperience(String productId, String uid);

        void addLike(int type, String id, int i);
    }
}
