package com.my.peiyin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;

/**
 * Title, message and one or two buttons. The negative button only shows once it is set. A button
 * with a listener leaves closing to that listener; a button without one closes the dialog.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView negativeTv;
    private final TextView positiveTv;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv = findViewById(R.id.m_title_tv);
        messageTv = findViewById(R.id.m_content_tv);
        negativeTv = findViewById(R.id.m_cancle_tv);
        positiveTv = findViewById(R.id.m_sure_tv);
        negativeTv.setOnClickListener(this);
        positiveTv.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeTv.setText(text);
        negativeTv.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    /**
     * background is a drawable and textColor a colour resource; 0 keeps the default.
     */
    public void setPositiveButton(String text, int background, int textColor, View.OnClickListener listener) {
        positiveTv.setText(text);
        if (background != 0) {
            positiveTv.setBackgroundResource(background);
        }
        if (textColor != 0) {
            positiveTv.setTextColor(getContext().getResources().getColor(textColor));
        }
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = v.getId() == R.id.m_sure_tv ? positiveListener : negativeListener;
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(v);
        }
    }
}
