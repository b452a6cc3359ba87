package app.utils.common;

import android.content.Context;

/**
 * 屏幕密度
 */
public class DensityUtils {

    /**
     * 屏幕密度（dp 与 px 的比例，如 xxhdpi 为 3.0）
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
