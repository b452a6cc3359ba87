package com.my.peiyin.net.request;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

// 友盟统计事件上报工具类
public class AnalyticsHelper {

    // 上报统计事件，包含事件和一个值
    public static void logEventWithValue(Context context, String eventId, String value) {
        // 调用MobclickAgent的onEvent方法，传入上下文、事件ID和一个值
        MobclickAgent.onEvent(context, eventId, value);
    }

    // 上报统计事件，包含事件和参数
    public static void logEventWithParams(Context context, String eventId, HashMap<String, String> params) {
        // 调用MobclickAgent的onEvent方法，传入上下文、事件ID和参数映射
        MobclickAgent.onEvent(context, eventId, params);
    }

    // 上报统计事件
    public static void logEvent(Context context, String eventId) {
        // 调用MobclickAgent的onEvent方法，传入上下文和事件ID
        MobclickAgent.onEvent(context, eventId);
    }
}
