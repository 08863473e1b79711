/*
 * Backs account screens for learning cards and discount coupons. Two GET loaders return up to 1000
 * cards or coupons as lists, and two POST actions activate a card or a coupon and report a
 * BaseBean. Loaders fail only on a null list or a network error. Activations fail on a null bean,
 * a false success flag or a network error. Every request is added to the inherited list once
 * executed.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.my_account.LearnCard;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LearnCardAndDiscountModle extends BaseModle {
    public LearnCardAndDiscountModle() {
    }

    public void loadLearnCardData(final LoadDataListener<LearnCard> loadDataListener) {
        GetRequest quest = OkHttpUtils.get("http://portal.learning-site.example/sale/home/user/my/cards/list/1?pageCount=1000");
        quest.execute(new JsonMapCallback<LearnCard>(LearnCard.class) {
            @Override
            public void onSuccess(List<LearnCard> learnCards, Call call, Response response) {
                // As in the coupon loader, an empty list is still passed to onSuccess.
                if (learnCards == null) {
                    loadDataListener.onFail(response);
                } else {
                    loadDataListener.onSuccess(learnCards);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadDataListener.onFail(response);
            }
        });
        list.add(quest);
    }

    public void loadDiscount(final LoadDataListener<Discount> loadDataListener) {
        GetRequest quest = OkHttpUtils.get("http://portal.learning-site.example/sale/home/user/my/coupons/list/1?pageCount=1000");
        quest.execute(new JsonMapCallback<Discount>(Discount.class) {
            @Override
            public void onSuccess(List<Discount> list, Call call, Response response) {
                if (list == null) {
                    loadDataListener.onFail(response);
                } else {
                    loadDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadDataListener.onFail(response);
            }
        });
        list.add(quest);
    }

    public void activateLearnCard(String cardNo, String password, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest post = OkHttpUtils.post("http://portal.learning-site.example/sale/home/user/my/cards/save");
        // The card number and password are sent as POST form parameters.
        post.params("cardNo", cardNo).params("password", password);
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean != null && bean.success) {
                    loadObjectListener.onSuccess(bean);
                } else {
                    // A reply that parses but is not successful uses the two-argument onFail with
                    // a fixed message, while network errors below use the one-argument form.
                    loadObjectListener.onFail(response, "激活失败");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(post);
    }

    //激活折扣券
    public void activateDiscount(String couponNo, final LoadObjectListener<BaseBean> loadObjectListener) {
        // The coupon number is put into the query string by plain text replacement of the %d
        // marker, not by String.format, so a non-numeric value such as AB12 is inserted as given.
        PostRequest post = OkHttpUtils.post("http://portal.learning-site.example/sale/home/user/my/coupons/save?couponNo=%d"
                .replace("%d", couponNo));
        // No form parameters are added; the coupon number travels only in the URL.
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean != null && bean.success) {
                    loadObjectListener.onSuccess(bean);
                } else {
                    loadObjectListener.onFail(response, "激活失败");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(post);
    }
}
