/*
 * Creates orders and starts payment by WeChat or Alipay. submitOrder posts the order fields to the
 * create-order endpoint and hands the reply to the caller's JsonCallback. payByWeChat and
 * payByAliPay each show a loading dialog, request payment parameters for an order id, and close
 * the dialog whenever a reply or error arrives. They then either pass the parameters to the
 * payment SDK or show a toast with the server's message or a default error string.
 */
package cn.com.telnevan.i.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.alipay.AliPayUtils;
import cn.com.telnevan.i.bean.creadt_order.AliPayOrder;
import cn.com.telnevan.i.bean.creadt_order.PayOrderBean;
import cn.com.telnevan.i.bean.wechat_pay.WeChatPayBean;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderPayHelper {

    public static final String PAY_UNKNOW = "";
    public static final String PAY_WX = "weixin";
    public static final String PAY_ALI = "alipay";

    /**
     * App id passed to WXAPIFactory.createWXAPI when building the object that sends the payment
     * request.
     */
    public static final String WX_KEY = "YOUR_WECHAT_APP_ID";

    /**
     * @param productId     商品id
     * @param needPay       需要支付的金额
     * @param paySettingId  支付第三方的id
     * @param phone         电话号码
     * @param couponPay     优惠券
     * @param couponId      优惠券id
     * @param cardPay
     * @param balancePay
     * @param jsonCallback
     */
    public static void submitOrder(List<String> productId, String needPay, String paySettingId, String phone, String couponPay
            , String couponId, String cardPay, String balancePay, JsonCallback<PayOrderBean> jsonCallback) {

        PostRequest postRequest = OkGo.post("https://api.example/Order/OrderInfo/CreateOrder");
        // The product ids go as repeated URL query parameters; the other fields below are form
        // parameters.
        postRequest.getParams().putUrlParams("productId", productId);
        postRequest.params("subCode", "android");
        postRequest.params("needPay", needPay);
        postRequest.params("paySettingId", paySettingId);
        postRequest.params("phone", phone);
        postRequest.params("couponPay", couponPay);
        postRequest.params("couponId", couponId);
        postRequest.params("cardPay", cardPay);
        postRequest.params("balancePay", balancePay);
        // Sent as 1 on every order submission.
        postRequest.params("disable_captcha", 1);
        // Runs asynchronously; the result or error goes only to the caller's callback.
        postRequest.execute(jsonCallback);

    }

    public static void payByWeChat(final Activity activity, String orderId) {
        DialogUtils.showLoadingDialog(activity);
        GetRequest getRequest = OkGo.get("https://api.example/Payment/WeChatPay/AppPay");
        getRequest.params("orderId", orderId);
        getRequest.execute(new JsonCallback<WeChatPayBean>() {
            @Override
            public void onSuccess(WeChatPayBean weChatPayBean, Call call, Response response) {
                // Closed first, so the loading dialog disappears on every success outcome,
                // including a failed payment.
                DialogUtils.disMissLoadingDialog();
                // A null body and a body with Success false both take the error branch below.
                if (weChatPayBean != null && weChatPayBean.Success) {


                    // The server's Data fields are copied one to one into the PayReq that WeChat
                    // expects.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WX_KEY);

                    PayReq request = new PayReq();
                    request.appId = weChatPayBean.Data.appid;
                    request.partnerId = weChatPayBean.Data.partnerid;
                    request.prepayId = weChatPayBean.Data.prepayid;
                    request.nonceStr = weChatPayBean.Data.noncestr;
                    request.timeStamp = weChatPayBean.Data.timestamp;
                    request.packageValue = weChatPayBean.Data.pkg;
                    request.sign = weChatPayBean.Data.sign;
                    request.extData = "android pay";

                    boolean sendReq = msgApi.sendReq(request);
                    // sendReq returning false means the request could not be handed to WeChat, so
                    // an error toast is shown.
                    if (!sendReq) {
                        ToastUtils.showToast(R.string.str_pay_error);
                    }
                } else {
                    // The server message is shown when present; otherwise the generic order-error
                    // string is used.
                    if (weChatPayBean == null || TextUtils.isEmpty(weChatPayBean.Msg)) {
                        ToastUtils.showToast(R.string.get_order_error);
                    } else {
                        ToastUtils.showToast(weChatPayBean.Msg);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // The base callback handles the error first; then the dialog closes and the user
                // sees the generic error.
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
                ToastUtils.showToast(R.string.get_order_error);
            }
        });
    }

    public static void payByAliPay(final Activity activity, String orderId) {
        DialogUtils.showLoadingDialog(activity);
        // Requests app-payment parameters, with isApp set to true and hbfqNum set to "0" on every
        // call.
        GetRequest getRequest = OkGo.get("https://api.example/Payment/Alipay/AppPay")
                .params("orderId", orderId)
                .params("isApp", true)
                .params("hbfqNum", "0");

        getRequest.execute(new JsonCallback<AliPayOrder>() {
            @Override
            public void onSuccess(AliPayOrder aliPayOrder, Call call, Response response) {
                DialogUtils.disMissLoadingDialog();
                if (aliPayOrder.Success) {
                    // The returned Data and the activity are handed to AliPayUtils.aliPay to start
                    // the Alipay payment.
                    AliPayUtils.aliPay(activity, aliPayOrder.Data);
                } else {
                    if (TextUtils.isEmpty(aliPayOrder.Msg)) {
                        ToastUtils.showToast(R.string.get_order_error);
                    } else {
                        ToastUtils.showToast(aliPayOrder.Msg);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // The dialog closes on network or parse failure too, so it never stays open after
                // this request ends.
                DialogUtils.disMissLoadingDialog();
                ToastUtils.showToast(R.string.get_order_error);
            }
        });
    }

}
