/*
 * Starts an Alipay payment on a new worker thread and turns the SDK's result map into a
 * PayResultEvent posted on RxBus.
 */
package cn.com.telnevan.i.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import cn.com.telnevan.i.event.PayResultEvent;
import cn.com.telnevan.i.utils.RxBus;

/**
 * 支付宝支付：用服务端签好的订单串发起支付，结果通过 RxBus 发出 PayResultEvent（支付页监听）
 */
public class AliPayUtils {

    /** 支付宝的结果码：9000 支付成功，其余（如 6001 用户取消）为未支付 */
    private static final String RESULT_PAID = "9000";

    /**
     * @param orderInfo 服务端返回的订单串
     */
    public static void aliPay(final Activity activity, final String orderInfo) {
        // 支付调用会阻塞，不能在主线程里调用；支付页在主线程上接收结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                PayResultEvent event = new PayResultEvent();
                // Only the status "9000" counts as success. Any other status, or a missing
                // resultStatus key, gives false.
                event.isSuccess = RESULT_PAID.equals(result.get("resultStatus"));
                RxBus.getDefault().post(event);
            }
        }).start();
    }
}
