package com.my.peiyin.audio.storage;

import android.app.Activity;

import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.network.common.ClipboardHelper;

/**
 * "链接下载": hands a work's download link to the user, who opens it on a computer. The link is
 * copied to the clipboard and shown in a dialog.
 */
public class ShareLinkHelper {
    private static ShareLinkHelper instance;

    public static synchronized ShareLinkHelper getInstance() {
        if (instance == null) {
            instance = new ShareLinkHelper();
        }
        return instance;
    }

    public void shareLink(Activity activity, String url) {
        ClipboardHelper.getInstance().copyToClipboard(activity, url);
        DialogHelper2.showCallbackDialog(activity, null, "链接下载",
                "下载链接已复制，可发送到电脑，在浏览器中打开下载：\n" + url);
    }
}
