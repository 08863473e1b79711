/*
 * Fetches the signed-in user's order list page by page and runs single-order actions over HTTP
 * GET: it reads the payment mode for an order, cancels an order and changes an order's payment
 * type. The two list methods share the page counter and both go through loadAllData, which sorts
 * each reply into the listener's fail, load-all or success path. On a network error the list path
 * rolls the page back and posts a NetworkErrorEvent on RxBus; the single-order actions report
 * errors to their listener instead. Every request is added to the inherited list.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderModle extends BaseModle {
    /**
     * Number of the last page requested; refreshAllData sets it to 1, loadAllMore raises it, and a
     * failed request lowers it again.
     */
    private int page = 1;
    private int pageCount = 10;

    public void refreshAllData(final LoadDataListener listener) {
        // Starting over from page 1 means an error raised by a later page no longer affects the
        // next loadAllMore.
        page = 1;
        String url = "http://learnhub.example/sale/home/user/my/orders/list/%d?pageCount=%p";
        // The placeholders are swapped with String.replace, not String.format; with page 1 and
        // pageCount 10 the path ends in "/list/1?pageCount=10".
        url = url.replace("%d", "" + page);
        url = url.replace("%p", pageCount + "");
        loadAllData(url,listener);
    }

    public void loadAllMore(final LoadDataListener listener) {
        String url = "http://learnhub.example/sale/home/user/my/orders/list/%d?pageCount=%p";
        // The counter goes up before the request is sent, so a second call after a refresh asks
        // for page 2; if that request fails, onError sets it back to 1.
        url = url.replace("%d", "" + (++page));
        url = url.replace("%p", pageCount + "");
        loadAllData(url,listener);
    }

    private void loadAllData(String url, final LoadDataListener listener){
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonMapCallback<Order>(Order.class) {
            @Override
            public void onSuccess(List<Order> order, Call call, Response response) {
                // A null list means the body could not be read and goes to onFail; an empty list
                // means there are no more orders; anything else is handed on as one page.
                if (order == null) {
                    listener.onFail(response);
                } else if (order.size() == 0) {
                    listener.onLoadAll();
                } else {
                    listener.onSuccess(order);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // The check keeps page at 1 or higher, so an error on the first page leaves the
                // counter alone.
                if (page > 1) {
                    page--;
                }
                // Errors on the list path reach the screen only through this event, tagged
                // "OrderListFragment"; the listener gets no onFail call.
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "OrderListFragment"));
            }
        });
        list.add(quest);
    }

    public void loadPaidPattern(final String id, final LoadObjectListener<PayMode> listener) {
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/sale/home/user/my/orders/pay/pattern/mobile?_orderId=" + id);
        quest.execute(new JsonCallback<PayMode>() {
            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                listener.onFail(response);
            }

            @Override
            public void onSuccess(PayMode payMode, Call call, Response response) {
                // A missing body and a reply whose success flag is false are both treated as a
                // failure.
                if (payMode == null || payMode.success == false) {
                    listener.onFail(response);
                    return;
                }
                // The order id is written onto the result so the listener gets it along with the
                // payment mode.
                payMode.orderId = id;
                listener.onSuccess(payMode);
            }
        });
        list.add(quest);
    }

    public void cancelOrder(final String id, final LoadObjectListener<BaseBean> loadObjectListener) {
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/sale/home/user/my/orders/cancel/" + id);
        quest.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                // A cancel only counts as done when the reply's success flag is true; a null body
                // or a false flag goes to onFail.
                if (bean != null && bean.success){
                    loadObjectListener.onSuccess(bean);
                }else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(quest);
    }

    /**
     * Sends the order id and the chosen payment setting id as query parameters and reports the
     * outcome the same way cancelOrder does.
     */
    public void editPayMode(final String orderId,String id,final LoadObjectListener<BaseBean> loadObjectListener){
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/sale/home/user/my/orders/change/paytype?_orderId="
                + orderId + "&_paySettingId=" + id);
        quest.execute(new JsonCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean != null && bean.success){
                    loadObjectListener.onSuccess(bean);
                }else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(quest);
    }
}
