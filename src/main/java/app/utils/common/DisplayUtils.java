package app.utils.common;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕显示区域在 App 内的像素尺寸
 */
public class DisplayUtils {  

    /**
     * 获取屏幕的宽度(px)
     */
    public static int getScreenWidth(Context context) {
        // Size of the default display in pixels, read fresh on each call.
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    /**
     * 获取屏幕的高度(px)
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /** 
     * dp转px
     * @param val dp值
     * @param ctx 上下文
     * @return int 像素值
     */  
    public static int dpToPx(float val, Context ctx) {  
        return scaleToPx(ctx, val);  
    }

    /**
     * 缩放值（dp）转为 像素值
     * @param ctx
     * @param scaledSize  缩放后的值
     * @return
     */
    public static int scaleToPx(Context ctx, float scaledSize) {
        // Multiplies by the display density, so the result depends on the device.
        return productRounded(scaledSize, DensityUtils.getDensity(ctx));
    }

    /**
     * 缩放值取整
     * @param totalValue 起始总值
     * @param scaleValue 比例系数（密度之类的）
     * @return
     */
    public static int quotientRounded(float totalValue, float scaleValue) {
        return divideRounded(totalValue, scaleValue);
    }

    /**
     * 缩放值取整
     * @param curValue 当前值
     * @param scaleValue 缩放值
     * @return
     */
    public static int productRounded(float curValue, float scaleValue) {
        return multiplyRounded(curValue, scaleValue);
    }
    /**
     * 四舍五入取整
     * @param dividend 被除数
     * @param divisor 除数
     * @return
     */
    public static int divideRounded(float dividend, float divisor) {
        // Adding 0.5 before the int cast rounds halves up for non-negative results, e.g. 15 / 2 =
        // 7.5 gives 8. Negative results truncate toward zero: -10.5 gives -10. A zero divisor
        // yields Infinity, which the cast turns into Integer.MAX_VALUE.
        return (int) ((dividend / divisor) + 0.5f);
    }

    /**
     * 四舍五入取整
     * @param multiplicant  被乘数
     * @param multiplier  乘数
     * @return
     */
    public static int multiplyRounded(float multiplicant, float multiplier) {
        // Same rounding as divideRounded, e.g. 7dp at density 1.5 is 10.5 and becomes 11px.
        return (int) ((multiplicant * multiplier) + 0.5f);
    }
    /** 
     * 像素转换为 dp值 @param pxSize 像素 @param ctx 上下文 @return int dp值 
     */  
    public static int pxToDp(float pxSize, Context ctx) {  
        // Inverse of dipToPx with the same rounding: 15px at density 2.0 is 7.5 and becomes 8dp.
        return (int) (pxSize / DensityUtils.getDensity(ctx) + 0.5f);  
    }  

    /** 
     * dp/dip 转换为 像素值 @param dipValue dp值 @param context 上下文 @return int 像素值 
     */  
    public static int dipToPx(float dipValue, Context context) {  
        final float scale = DensityUtils.getDensity(context);  
        return (int) (dipValue * scale + 0.5f);  
    }  
}
