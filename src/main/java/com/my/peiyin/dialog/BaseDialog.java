package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;

import com.my.peiyin.R;

/**
 * Base of the app's plain centred dialogs. It only applies the common dialog theme; subclasses set
 * their own content view.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
    }
}
