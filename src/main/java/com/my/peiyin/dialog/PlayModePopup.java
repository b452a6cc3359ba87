/*
 * Popup menu for picking one of three playback modes, numbered 0 (single), 1 (sequ) and 2 (loop).
 * The constructor inflates and configures the content, and setMode highlights the current choice.
 * A tap on a row reports that row's number through the ProgressListener's onProgress and then
 * dismisses. setListener must be called before the first tap, since onClick dereferences listener
 * directly.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;

public class PlayModePopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    LinearLayout singleLayout, sequLayout, loopLayout;
    TextView singleText, sequText, loopText;
    ImageView singleIcon, sequIcon, loopIcon;
    int selectedMode = 0;

    ProgressListener listener;



    /**
     * View.inflate with a null parent yields a detached view, so the WRAP_CONTENT width and height
     * below size the popup to the layout's own measured size.
     */
    public PlayModePopup(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_play_mode, null);
        singleLayout = view.findViewById(R.id.m_single_ll);
        sequLayout = view.findViewById(R.id.m_sequ_ll);
        loopLayout = view.findViewById(R.id.m_loop_ll);
        singleText = view.findViewById(R.id.m_single_tv);
        sequText = view.findViewById(R.id.m_sequ_tv);
        loopText = view.findViewById(R.id.m_loop_tv);
        singleIcon = view.findViewById(R.id.m_single_iv);
        sequIcon = view.findViewById(R.id.m_sequ_iv);
        loopIcon = view.findViewById(R.id.m_loop_iv);
        singleLayout.setOnClickListener(this);
        sequLayout.setOnClickListener(this);
        loopLayout.setOnClickListener(this);
        // 设置popupWindow的宽度和高度
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popupWindow获取焦点
        setFocusable(true);
        // 设置popupWindow背景
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    /**
     * Styles all three rows in one pass, so exactly one row is highlighted for modes 0 to 2. The
     * chosen row gets the theme text colour and a red icon, and the others get white text and
     * plain icons. Any other value leaves every row unhighlighted. The middle row uses parsed ARGB
     * colours rather than drawables, "#e6606060" carrying alpha e6.
     */
    private void refreshSelection(int mode) {
        singleLayout.setBackgroundResource(mode == 0 ? R.drawable.bg_mode_top2 : R.drawable.bg_mode_top1);
        sequLayout.setBackgroundColor(Color.parseColor(mode == 1 ? "#F6F6F6" : "#e6606060"));
        loopLayout.setBackgroundResource(mode == 2 ? R.drawable.bg_mode_bottom2 : R.drawable.bg_mode_bottom1);
        singleText.setTextColor(ContextCompat.getColor(context, mode == 0 ? R.color.theme_color : R.color.white));
        sequText.setTextColor(ContextCompat.getColor(context, mode == 1 ? R.color.theme_color : R.color.white));
        loopText.setTextColor(ContextCompat.getColor(context, mode == 2 ? R.color.theme_color : R.color.white));
        singleIcon.setImageResource(mode == 0 ? R.mipmap.icon_red_single : R.mipmap.icon_single);
        sequIcon.setImageResource(mode == 1 ? R.mipmap.icon_red_sequ : R.mipmap.icon_sequ);
        loopIcon.setImageResource(mode == 2 ? R.mipmap.icon_red_loop : R.mipmap.icon_loop);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the row's mode number to listener.onProgress and then closes the
        // popup. The highlight is not changed here, so the caller applies the new mode through
        // setMode before the next show.
        switch (v.getId()) {
            case R.id.m_single_ll:
                listener.onProgress(0);
                dismiss();
                break;
            case R.id.m_sequ_ll:
                listener.onProgress(1);
                dismiss();
                break;
            case R.id.m_loop_ll:
                listener.onProgress(2);
                dismiss();
                break;
        }
    }

    public void setListener (ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The mode is stored and the rows are restyled together. Only refreshSelection affects what is
     * shown.
     */
    public void setMode(int mode) {
        selectedMode = mode;
        refreshSelection(mode);
    }
}
