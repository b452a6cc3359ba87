// Stand-in for Aliyun number authentication's result callback
// (com.mobile.auth.gatewayauth.TokenResultListener, not served here). Both calls carry a TokenRet
// as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
