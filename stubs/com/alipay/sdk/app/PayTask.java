// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android, not served). There is
// no Alipay app or server here, so every payment answers "6001" (cancelled by the user): nothing
// is paid. Only a test's own call to setNextResult may make the next payV2 answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PayTask {

    private static String nextStatus;
    private static String lastOrderInfo;
    private static Consumer<String> nextProvider;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus the next payV2 call answers (e.g. "9000"), once. */
    public static synchronized void setNextResult(String resultStatus) {
        setNextResult(resultStatus, null);
    }

    /**
     * Test hook: as above; provider first gets the order string, as the Alipay server notifies the
     * merchant's backend before the app hears the answer.
     */
    public static synchronized void setNextResult(String resultStatus, Consumer<String> provider) {
        nextStatus = resultStatus;
        nextProvider = provider;
    }

    /** Test hook: the order string the app handed to the last payV2 call (null before any). */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    private static synchronized String takeStatus(String orderInfo) {
        lastOrderInfo = orderInfo;
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Consumer<String> provider;
        synchronized (PayTask.class) {
            provider = nextProvider;
            nextProvider = null;
        }
        if (provider != null) {
            provider.accept(orderInfo);
        }
        String status = takeStatus(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
