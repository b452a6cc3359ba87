// Stand-in for dmcBig MediaPicker's screen-size helper in com.dmcbig.mediapicker.utils (library not
// served); the class and method keep the obfuscated names the callers use.
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public class u5a61u9509u7aa6 {
    /** dp to px, rounded. */
    public static int 鼾觛项塘灅荩钭蘸烞愯堣(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
