// Stand-in for Aliyun number authentication's auth-page click callback
// (com.mobile.auth.gatewayauth.AuthUIControlClickListener, not served here).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
