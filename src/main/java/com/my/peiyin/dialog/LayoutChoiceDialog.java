/*
 * Three option rows each pass a fixed index to the ProgressListener's onProgress, used here as a
 * plain int callback. Nothing in this class dismisses, so closing is up to the listener, and
 * setChoiceListener must be called before the dialog is shown.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;

/**
 * Picks how a cover picture is cut: 0 = 2×1, 1 = 1×1, 2 = 4×5. The choice goes to the listener,
 * which closes the dialog.
 */
public class LayoutChoiceDialog extends BaseDialog implements View.OnClickListener {
    private ProgressListener listener;

    public LayoutChoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_layout_choice);
        // Width is 80% of the screen, e.g. 1080 px gives 864.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.m_two_one_tv).setOnClickListener(this);
        findViewById(R.id.m_one_one_tv).setOnClickListener(this);
        findViewById(R.id.m_four_five_tv).setOnClickListener(this);
    }

    public void setChoiceListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three rows fall through and report nothing.
        switch (v.getId()) {
            case R.id.m_two_one_tv:
                listener.onProgress(0);
                break;
            case R.id.m_one_one_tv:
                listener.onProgress(1);
                break;
            case R.id.m_four_five_tv:
                listener.onProgress(2);
                break;
        }
    }
}
