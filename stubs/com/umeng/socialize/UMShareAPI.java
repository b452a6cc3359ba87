// Stand-in for Umeng share's entry (com.umeng.socialize.UMShareAPI, not served here). No WeChat or
// QQ client can be reached from here, so a request for the user's platform profile answers the way
// the real SDK does when the client app is missing: onError with code 2008 "没有安装应用", on the
// main thread. No login data is ever made up. Nothing is stored, so deleting an authorisation has
// nothing to remove.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 2 is the SDK's action code for a profile request.
                listener.onError(platform, 2, new Throwable(NOT_INSTALLED));
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            // 1 is the SDK's action code for deleting an authorisation.
            listener.onComplete(platform, 1, new HashMap<String, String>());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
