package com.my.peiyin.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.my.peiyin.ActivityStack;

/**
 * The bodies of BaseView's methods, called with the view as the first argument. Toasts are shown
 * on the main thread with the application context, so they may be requested from any thread.
 * While no activity is alive there is nothing to show them over, and the message is dropped.
 */
public final class BaseViewUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BaseViewUtil() {
    }

    public static void showToast(BaseView view, CharSequence text) {
        showDataDelayed(view, text, 0);
    }

    /**
     * The object is shown through String.valueOf, so null shows "null".
     */
    public static void showData(BaseView view, Object data) {
        showDataDelayed(view, data, 0);
    }

    public static void showDataDelayed(BaseView view, Object data, long delayMillis) {
        final String text = String.valueOf(data);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        }, delayMillis);
    }

    /**
     * Shows the string resource stringId.
     */
    public static void setStatusBarColor(BaseView view, int stringId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
