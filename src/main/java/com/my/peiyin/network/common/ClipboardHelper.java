package com.my.peiyin.network.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.utils.common.ToastUtil;

/**
 * 复制文字到系统剪贴板
 */
public class ClipboardHelper {

    private static ClipboardHelper instance;

    public static synchronized ClipboardHelper getInstance() {
        if (instance == null) {
            instance = new ClipboardHelper();
        }
        return instance;
    }

    /**
     * Puts text on the clipboard as plain text and tells the user it was copied.
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.show(context, "已复制到剪贴板");
    }
}
