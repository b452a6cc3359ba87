// Stand-in for Umeng's common SDK entry (com.umeng.commonsdk.UMConfigure, not served here): keeps
// the consent answer and the init state the app reads back through getInitStatus(); sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized = false;
    private static boolean policyGranted = false;

    public static void preInit(Context context, String appkey, String channel) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void enableIccidCollection(boolean enable) {
    }

    public static void enableImsiCollection(boolean enable) {
    }

    public static void enableImeiCollection(boolean enable) {
    }
}
