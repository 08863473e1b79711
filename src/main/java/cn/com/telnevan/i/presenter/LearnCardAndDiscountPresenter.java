/*
 * Drives a screen that lists learn cards or discounts and activates new ones through
 * LearnCardAndDiscountModel. The view passed at construction decides which list can load. Each
 * loader checks whether that view implements the learning-card or discount sub-view and does
 * nothing otherwise. A successful activation reloads the matching list, so the view gets fresh
 * data along with its success toast.
 */
package cn.com.telnevan.i.presenter;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.my_account.LearnCard;
import cn.com.telnevan.i.contract.LearnCardAndDiscountContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.LearnCardAndDiscountModel;

import java.util.List;

import okhttp3.Response;

public class LearnCardAndDiscountPresenter implements LearnCardAndDiscountContract.Presenter {
    private LearnCardAndDiscountContract.View mView;

    private LearnCardAndDiscountModel mModle;

    public LearnCardAndDiscountPresenter(LearnCardAndDiscountContract.View fragment) {
        mView = fragment;
        mModle = new LearnCardAndDiscountModel();
        mView.setPresenter(this);
    }




    @Override
    public void start() {
    }

    @Override
    public void loadLearnCardData() {
        // If the view is not a LearningCardView, no request is made and no callback fires, so the
        // view sees neither data nor a failure.
        if (mView instanceof LearnCardAndDiscountContract.LearningCardView)
            mModle.loadLearnCardData(new LoadDataListener<LearnCard>() {
                // This cast holds because the instanceof check ran before the request was started.
                public void onSuccess(List<LearnCard> list) {
                    ((LearnCardAndDiscountContract.LearningCardView)mView).setDatas(list);
                }

                // The model's end-of-list signal is ignored, so the view gets no call when
                // everything is loaded.
                public void onLoadAll() {

                }

                public void onFail(Response response) {
                    mView.onLoadFail();
                }
            });
    }

    @Override
    public void loadDiscountData() {
        if (mView instanceof LearnCardAndDiscountContract.DiscountView)
            mModle.loadDiscount(new LoadDataListener<Discount>() {
                public void onSuccess(List<Discount> list) {
                    ((LearnCardAndDiscountContract.DiscountView)mView).setData(list);
                }

                public void onLoadAll() {

                }

                public void onFail(Response response) {
                    mView.onLoadFail();
                }
            });
    }

    @Override
    public void activateLearnCard(String cardNo, String psw) {
        mModle.activateLearnCard(cardNo, psw, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                // The reload starts a new request before the toast is shown. It only fetches data
                // if this view is a LearningCardView.
                loadLearnCardData();
                mView.showToast(R.string.activate_success);
                mView.onOpenSusses();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // The failure text is read from the first extra, so the model must pass at least
                // one extra on failure.
                mView.showToast(extras[0].toString());
            }
        });
    }

    @Override
    public void activateDiscount(String code) {
        mModle.activateDiscount(code, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                // As with cards, this reload does nothing unless the view is a DiscountView.
                loadDiscountData();
                mView.showToast(R.string.activate_success);
                mView.onOpenSusses();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast(extras[0].toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }
}
