package com.my.peiyin.common.dialog;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2; resultStatus "9000" = paid, "8000" = pending, anything
 * else = failed or cancelled.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
