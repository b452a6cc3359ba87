// Stand-in for Aliyun number authentication's log reporter (com.mobile.auth.gatewayauth.PnsReporter,
// not served here).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
