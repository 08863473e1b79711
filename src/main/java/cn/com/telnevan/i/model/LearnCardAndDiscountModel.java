/*
 * Lists the user's learning cards and coupons, and activates a card or a coupon. The two list
 * loads are GETs with no parameters. Their reply text goes through parseList, whose null result is
 * the only failure signal, so the listener gets either onFail or a non-null list. The two
 * activations POST a small JSON body and expect a parsed BaseBean. A false Success gives onFail
 * with the server's message, or the fixed text from failMessage when there is none. Every request
 * is tagged with this model.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.my_account.LearnCard;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 学习卡、优惠券Model
 */
public class LearnCardAndDiscountModel extends BaseModel {

    /**
     * 学习卡列表，返回 {Success, Msg, Data:[LearnCard]}
     */
    public void loadLearnCardData(final LoadDataListener<LearnCard> loadDataListener) {
        OkGo.get(Urls.URL_LEARN_CARD_LIST)
                .tag(this)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // parseList hides every kind of bad reply behind null, so this branch
                        // covers malformed JSON, a false Success and a Data that does not fit
                        // LearnCard.
                        List<LearnCard> list = parseList(s, LearnCard.class);
                        if (list == null) {
                            loadDataListener.onFail(response);
                        } else {
                            loadDataListener.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // A transport failure gives onFail(response) with no message text, the
                        // same call as a bad reply.
                        loadDataListener.onFail(response);
                    }
                });
    }

    /**
     * 优惠券列表，返回 {Success, Msg, Data:[Discount]}
     */
    public void loadDiscount(final LoadDataListener<Discount> loadDataListener) {
        OkGo.get(Urls.URL_DISCOUNT_LIST)
                .tag(this)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        List<Discount> list = parseList(s, Discount.class);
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
    }

    /**
     * 激活学习卡
     */
    public void activateLearnCard(String cardNo, String password, final LoadObjectListener<BaseBean> loadObjectListener) {
        // The map becomes JSON object text through org.json and is sent as the request body by
        // upJson, for example {"cardNo":"...","password":"..."}.
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        params.put("password", password);
        OkGo.post(Urls.URL_ACTIVATE_LEARN_CARD)
                .tag(this)
                .upJson(new org.json.JSONObject(params).toString())
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean, Call call, Response response) {
                        if (bean != null && bean.Success) {
                            loadObjectListener.onSuccess(bean);
                        } else {
                            // This branch is reached both when no bean was parsed and when Success
                            // is false; failMessage copes with a null bean.
                            loadObjectListener.onFail(response, failMessage(bean));
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // A network error always shows the fixed text, because no server message
                        // is available here.
                        loadObjectListener.onFail(response, "激活失败");
                    }
                });
    }

    //激活折扣券
    public void activateDiscount(String couponNo, final LoadObjectListener<BaseBean> loadObjectListener) {
        // Same flow as card activation, but the body holds only couponNo.
        Map<String, String> params = new HashMap<>();
        params.put("couponNo", couponNo);
        OkGo.post(Urls.URL_ACTIVATE_DISCOUNT)
                .tag(this)
                .upJson(new org.json.JSONObject(params).toString())
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean, Call call, Response response) {
                        if (bean != null && bean.Success) {
                            loadObjectListener.onSuccess(bean);
                        } else {
                            loadObjectListener.onFail(response, failMessage(bean));
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        loadObjectListener.onFail(response, "激活失败");
                    }
                });
    }

    /**
     * 服务器的提示信息，没有时为“激活失败”
     */
    private static String failMessage(BaseBean bean) {
        // Msg is used only when it is non-null and non-empty; for example, Msg "" falls back to
        // 激活失败.
        if (bean != null && bean.Msg != null && bean.Msg.length() > 0) {
            return bean.Msg;
        }
        return "激活失败";
    }

    /**
     * 解析 {Success, Data:[...]}，失败时返回 null
     */
    private static <T> List<T> parseList(String s, Class<T> clazz) {
        // Any exception thrown while parsing, such as malformed JSON or array items that cannot
        // become clazz, is printed and turned into null, so callers see it as a failure.
        try {
            JSONObject jsonObject = JSONObject.parseObject(s);
            // getBooleanValue gives false for a missing Success key, so a reply without the flag
            // counts as a failure.
            if (jsonObject == null || !jsonObject.getBooleanValue("Success")) {
                return null;
            }
            List<T> list = JSONObject.parseArray(jsonObject.getString("Data"), clazz);
            // A reply whose Success is true but has no Data becomes an empty list, which keeps
            // null reserved for failure.
            return list == null ? new java.util.ArrayList<T>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
