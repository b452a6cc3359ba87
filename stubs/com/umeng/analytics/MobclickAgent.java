// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served here): the event,
// page and sign-off calls the app makes are accepted and reported nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String value) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignOff() {
    }
}
