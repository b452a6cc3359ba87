package app.utils.common;

import android.content.Context;

import com.hjq.toast.Toaster;

/**
 * Toast 工具类，经 Toaster 显示（MyApplication 中初始化），可在任意线程调用
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toaster.show(text);
    }
}
