/* Stand-in for the Alipay app-pay SDK call (billing service, not served): no payment is made; the
 * result path reports "unpaid/cancelled" unless a test has set the next result with setPayResult (one payment). */
package cn.com.telnevan.i.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.com.telnevan.i.event.PayResultEvent;
import cn.com.telnevan.i.utils.RxBus;

/**
 * 支付宝支付：用服务端签好的订单串发起支付，结果通过 RxBus 发出 PayResultEvent（支付页监听）
 */
public class AliPayUtils {

    /** 支付宝的结果码：9000 支付成功，6001 用户取消 */
    public static final String RESULT_PAID = "9000";
    public static final String RESULT_CANCELLED = "6001";

    private static volatile String nextResult = RESULT_CANCELLED;
    /** 最近一次发起支付的订单串 */
    private static volatile String lastOrderInfo;

    /**
     * 测试用：设定下一次支付返回的结果码（RESULT_PAID 或 RESULT_CANCELLED），用过一次即恢复为取消
     */
    public static void setPayResult(String resultStatus) {
        nextResult = resultStatus;
    }

    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * @param orderInfo 服务端返回的订单串
     */
    public static void aliPay(final Activity activity, final String orderInfo) {
        lastOrderInfo = orderInfo;
        final String resultStatus = nextResult;
        nextResult = RESULT_CANCELLED;
        // 支付结果异步回到主线程，与真实支付一样在本次调用返回之后到达
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayResultEvent event = new PayResultEvent();
                event.isSuccess = RESULT_PAID.equals(resultStatus);
                RxBus.getDefault().post(event);
            }
        });
    }
}
