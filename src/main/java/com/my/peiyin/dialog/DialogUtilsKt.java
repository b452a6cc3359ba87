package com.my.peiyin.dialog;

public final class DialogUtilsKt {
    public static void onShow(SharedPrefs.UiContext self) {
    }

    public static void showToast(SharedPrefs.UiContext self, String msg) {
    }

    public static void onDismiss(SharedPrefs.UiContext self) {
    }
}
