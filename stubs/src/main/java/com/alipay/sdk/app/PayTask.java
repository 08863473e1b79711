/* Stand-in for the Alipay app-pay SDK's PayTask (alipaysdk-android, not served; paying needs the Alipay app
 * or its cashier). No payment is made: payV2 answers resultStatus "6001" (cancelled by the user) unless a
 * test has set the next result with setTestPayResult (one payment). Like the real call it blocks its caller,
 * so apps make it off the main thread. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sTestPayResult;

    /**
     * Test hook: the next payV2 answers this resultStatus (e.g. "9000", paid); null, and every later
     * payment, answers cancelled again.
     */
    public static void setTestPayResult(String resultStatus) {
        sTestPayResult = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * @return resultStatus, result and memo, as the SDK answers
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String resultStatus = sTestPayResult == null ? "6001" : sTestPayResult;
        sTestPayResult = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
        return result;
    }
}
