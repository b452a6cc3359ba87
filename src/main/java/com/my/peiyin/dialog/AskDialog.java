/*
 * Builds a two-button confirmation dialog from the dialog_ask layout and reports which button was
 * tapped to an optional ActionListener. Every constructor stores the context and then calls
 * setupViews. setupViews inflates the layout, hides the title or message when it is empty, and
 * wires both buttons to onClick. onClick dismisses the dialog before it notifies the listener. The
 * title, gravity and button-hiding methods act on the views that setupViews captured, so they work
 * on any constructed instance.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.utils.strings.StringUtil;

/**
 * 询问、确认对话框
 */
public class AskDialog extends BaseDialog implements View.OnClickListener {

	protected Context context;
	protected ActionListener listener;
	private TextView titleView;
	private TextView contentView;
	private TextView cancelView;
	private View separatorLine;

	public AskDialog(Context mContext, String title, CharSequence content) {
		super(mContext);
		this.context = mContext;
		setupViews(title, content, null, null);
	}

	public AskDialog(Context mContext, String title, String content,  String okStr,
					 String cancelStr) {
		super(mContext);
		this.context = mContext;
		setupViews(title, content, okStr, cancelStr);
	}

	/**
	 * The no-title feature is requested before setupViews calls setContentView, as Android
	 * requires. A ColorDrawable of 0 makes the window background fully transparent, so only the
	 * layout's own background shows.
	 */
	public AskDialog(Context mContext, String title, String content,  String okStr,
					 String cancelStr, int style) {
		super(mContext);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = mContext;
		setupViews(title, content, okStr, cancelStr);
	}

	public AskDialog(Context mContext, String title, CharSequence content,  String okStr,
					 String cancelStr, boolean d) {
		super(mContext);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = mContext;
		setupViews(title, content, okStr, cancelStr);
	}

	/**
	 * An empty ok or cancel string leaves the layout's default button text in place rather than
	 * hiding that button. Touching outside cancels the dialog without going through onClick, so
	 * the listener is not told.
	 */
	private void setupViews(String title, CharSequence content,  String ok, String cancel) {
		this.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null);

		// 设置标题
		titleView = (TextView) view.findViewById(R.id.title);
		if (!StringUtil.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// 竖线
		separatorLine = view.findViewById(R.id.ver_sep_line);
		contentView = (TextView) view.findViewById(R.id.content);
		if (!StringUtil.isEmpty(content)) {
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}

		TextView okView = (TextView) view.findViewById(R.id.dlg_ok);
		if (!StringUtil.isEmpty(ok)) {
			okView.setText(ok);
		}
		okView.setOnClickListener(this);

		cancelView = (TextView) view.findViewById(R.id.dlg_cancel);
		if (!StringUtil.isEmpty(cancel)) {
			cancelView.setText(cancel);
		}
		cancelView.setOnClickListener(this);

		this.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so the listener runs with it already closed. With a null
		// listener, a tap just closes the dialog.
		switch (v.getId()) {
		case R.id.dlg_ok:
			this.dismiss();
			if (listener != null) {
				listener.onClickOk();
			}
			break;
		case R.id.dlg_cancel:
			this.dismiss();
			if (listener != null) {
				listener.onClickCancel();
			}
			break;
		default:
			break;
		}
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * If setupViews hid the title because it was empty, this sets the text but leaves the view
	 * gone.
	 */
	public void setTitleText(SpannableString spanableInfo) {
		titleView.setText(spanableInfo);
	}

	public void setContentGravity(int gravity) {
		if (contentView != null) {
			contentView.setGravity(gravity);
		}
	}

	/**
	 * Same as setContentGravity but without the null check. Every constructor runs setupViews,
	 * which assigns contentView.
	 */
	public void applyContentGravity(int gravity) {
		contentView.setGravity(gravity);
	}

	public interface ActionListener {
		void onClickOk();

		void onClickCancel();
	}

	/**
	 * Removes only the cancel button and the vertical separator line. The ok button stays, which
	 * leaves a single-action dialog.
	 */
	public void hideButtons() {
		cancelView.setVisibility(View.GONE);
		separatorLine.setVisibility(View.GONE);
	}

}
