/*
 * Exposes a static accept method that takes a back listener and does nothing with it.
 */
package com.my.peiyin.dialog;

public final class DialogHelper {
    public static void accept(LoadingDialogHelper.OnBackListener listener) {

    }
}
