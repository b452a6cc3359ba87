package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.my.peiyin.R;

/**
 * A dialog put together by its {@link Builder}: a layout, its position on the screen, its window
 * animation and click handlers by view id. The layout is inflated when it is set, so its views can
 * be looked up through the builder before the dialog is shown.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onClick(BottomDialog dialog, View view);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private BottomDialog dialog;
        private View contentView;
        private int gravity = Gravity.BOTTOM;
        private int animStyle = R.style.BottomAnimStyle;
        /**
         * Percent of the screen height; 0 wraps the content.
         */
        private int heightPercent;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            if (dialog != null) {
                dialog.setContentView(contentView);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /**
         * Height as a percent of the screen height, e.g. 80.
         */
        public B setHeight(int percent) {
            this.heightPercent = percent;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        /**
         * The content view must be set first.
         */
        public B setOnClickListener(int id, OnClickListener listener) {
            contentView.findViewById(id).setOnClickListener(v -> listener.onClick(dialog, v));
            return (B) this;
        }

        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        /**
         * Creates the dialog on the first call; later calls apply the current settings again.
         */
        public void show() {
            if (dialog == null) {
                dialog = new BottomDialog(context, R.style.BaseDialogTheme);
                dialog.setContentView(contentView);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            window.setWindowAnimations(animStyle);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (heightPercent > 0) {
                height = context.getResources().getDisplayMetrics().heightPixels * heightPercent / 100;
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }
}
