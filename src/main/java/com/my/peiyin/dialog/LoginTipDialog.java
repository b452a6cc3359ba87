package com.my.peiyin.dialog;

import android.content.Context;

/**
 * The notice shown after a login.
 */
public class LoginTipDialog extends TipDilalog {

    public LoginTipDialog(Context context) {
        super(context);
        setContent("登录成功，欢迎使用！");
    }
}
