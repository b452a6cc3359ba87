package com.my.peiyin.dialog;

import android.content.Context;

/**
 * The works list keeps a field of this type for its row menu; nothing builds one yet.
 */
public class MoreDialog extends BaseDialog {

    public MoreDialog(Context context) {
        super(context);
    }
}
