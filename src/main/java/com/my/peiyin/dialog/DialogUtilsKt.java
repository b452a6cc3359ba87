/*
 * Three static hooks for a DialogHelper2.SaveListener whose bodies are empty, so calling any of
 * them has no effect.
 */
package com.my.peiyin.dialog;

public final class DialogUtilsKt {
    public static void onShow(DialogHelper2.SaveListener self) {
    }

    public static void showToast(DialogHelper2.SaveListener self, String msg) {
    }

    public static void onDismiss(DialogHelper2.SaveListener self) {
    }
}
