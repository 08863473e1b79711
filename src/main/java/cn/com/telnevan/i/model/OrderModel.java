/*
 * Sends the order requests: a paged order list, the payment modes of an order, cancelling an order
 * and switching its payment setting. Results go to the caller's listener, and every request is
 * tagged with this model so that OkGo can cancel it by that tag. The list methods share the page
 * field: refreshAllData resets it to 1, loadAllMore moves it forward, and a failed load of a later
 * page moves it back.
 */
package cn.com.telnevan.i.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;
import cn.com.telnevan.i.utils.RxBus;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的订单Model
 */

public class OrderModel extends BaseModel {
    /**
     * page is 1-based, and pageCount is sent as the "limit", so each request asks for up to 10
     * orders.
     */
    private int page = 1;
    private int pageCount = 10;

    public void refreshAllData(final LoadDataListener listener) {
        page = 1;
        loadAllData(listener);
    }

    public void loadAllMore(final LoadDataListener listener) {
        page++;
        loadAllData(listener);
    }

    private void loadAllData(final LoadDataListener listener) {
        GetRequest request = OkGo.<Order>get("https://api.coursehub.example/Order/OrderInfo/OrderList");
        request.tag(this);
        request.params("page", page, new boolean[0]).params("limit", pageCount, new boolean[0]);
        // The page is copied at send time because page can change while the request is in flight,
        // and the error handler must compare against the page this request asked for.
        final int requestedPage = page;
        request.execute(new JsonCallback<Order>(Order.class) {
            @Override
            public void onSuccess(Order order, Call call, Response response) {
                // A missing body counts as failure, an empty Data list calls onLoadAll to signal
                // that there are no more rows, and anything else passes the rows on.
                if (order == null) {
                    listener.onFail(response);
                } else if (order.Data == null || order.Data.size() == 0) {
                    listener.onLoadAll();
                } else {
                    listener.onSuccess(order.Data);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // The page is stepped back only for a later page, and only if no refresh or other
                // load has changed page since. For example, loadAllMore moves page from 2 to 3,
                // the request fails, and page returns to 2, so the next loadAllMore asks for 3
                // again. A failed first page stays at 1.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                }
                // The list listener is not called on error; the failure is posted on the RxBus as
                // a NetworkErrorEvent labelled "OrderListFragment".
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "OrderListFragment"));
            }
        });
    }

    /**
     * 获取订单支付方式
     */
    public void loadPaidPattern(final String id, final LoadObjectListener<PayMode> listener) {
        // With a null or empty id, the orderId parameter is left off the URL and only version=1 is
        // sent.
        GetRequest request = OkGo.<PayMode>get(!TextUtils.isEmpty(id)
                ? "https://api.coursehub.example/sale/home/user/my/orders/pay/pattern/mobile?version=1&orderId=" + id
                : "https://api.coursehub.example/sale/home/user/my/orders/pay/pattern/mobile?version=1");
        request.tag(this);
        request.execute(new JsonCallback<PayMode>() {
            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                listener.onFail(response);
            }

            @Override
            public void onSuccess(PayMode payMode, Call call, Response response) {
                if (payMode == null || !payMode.Success) {
                    listener.onFail(response);
                } else {
                    // The requested id, which may be null or empty, is written onto the result so
                    // the listener gets the modes together with the order they were asked for.
                    payMode.orderId = id;
                    List<PayMode.PaySettingBean> list = new ArrayList<>();
                    for (int i = 0; i < payMode.paySetting.size(); i++)
                        list.add(payMode.paySetting.get(i));
                    payMode.paySetting.clear();
                    payMode.paySetting.addAll(list);
                    listener.onSuccess(payMode);
                }
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId, final LoadObjectListener<BaseBean> loadObjectListener) {
        // The body is the map from ParamsUtils with orderId added, serialized by fastjson and sent
        // as JSON.
        Map params = ParamsUtils.getMap();
        params.put("orderId", orderId);
        PostRequest request = OkGo.<BaseBean>post("https://api.coursehub.example/Order/OrderInfo/OrderCancel");
        request.tag(this);
        request.upJson(JSON.toJSONString(params));
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean cancelOrderBean, Call call, Response response) {
                if (cancelOrderBean == null || !cancelOrderBean.Success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(cancelOrderBean);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    /**
     * 修改支付方式
     */
    public void editPayMode(String orderId, String psid, final LoadObjectListener<BaseBean> loadObjectListener) {
        // Both ids go into the query string through String.format exactly as given; a null id is
        // formatted as the text "null".
        GetRequest request = OkGo.<BaseBean>get(String.format(
                "https://api.coursehub.example/sale/home/user/my/orders/change/paytype?_orderId=%s&_paySettingId=%s", orderId, psid));
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean == null || !bean.Success) {
                    // When a body came back, the server's Msg is passed along so the caller can
                    // show its reason; a network error calls onFail without a message.
                    loadObjectListener.onFail(response, bean == null ? null : bean.Msg);
                } else {
                    loadObjectListener.onSuccess(bean);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }
}
