/*
 * Asks the user to pay a coin price for a TTS work and, once paid, hands the work back for export.
 * Callers set the data, coin price and ExportCallback before showing the dialog, and onCreate
 * builds the price tip from coinPrice. Tapping pay runs the wallet purchase when the user is
 * logged in; otherwise it closes and offers a login prompt. After a successful purchase the work
 * is flagged as purchased, saved, passed to the callback and logged for analytics.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.RxCallback;
import com.my.peiyin.WalletManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

public class ExportPayDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView tipView, cancelButton, payButton;
    LinearLayout rootLayout;
    TTSData data;
    String tipText;
    int coinPrice;
    ExportCallback listener;

    public interface ExportCallback {
        void onExport(TTSData data);
    }

    public ExportPayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void checkAndExport() {
        String desc;
        // Use the title as the purchase description only when it has visible text
        if (data.title != null && StringUtil.isNotEmpty(data.title) && !StringUtil.isBlank(data.title)) {
            desc = data.title;
        } else {
            // A null title also falls through to the description.
            desc = data.desc;
        }
        // The wallet purchase receives the data, price, chosen description and payment type. Both
        // onSuccess and onCancel end by dismissing this dialog.
        WalletManager.getInstance(context).purchase(data, coinPrice, desc, WalletManager.PAYMENT_TYPE, new RxCallback() {
            @Override
            public void onSuccess() {
                // The flag is set and saved before the callback runs, so the listener receives a
                // record already marked as purchased.
                data.mp3Purchased = true;
                TtsDataManager.getInstance(context).saveTtsData(data);
                listener.onExport(data);

                // The logged value is the work's text length as a decimal string; for example, 120
                // becomes "120".
                AnalyticsHelper.logEventWithValue(
                        context,
                        "Export_MP3_File_Coin_Consume",
                        String.format("%d", data.textLength)
                );

                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_tv:
            // Taps on the root layout also close the dialog, because onCreate registers the root
            // as a click target.
            case R.id.m_root_ll:
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                // Login state is read at tap time, not when the dialog was created.
                if (UserProfile.getInstance().isLoggedIn()) {
                    checkAndExport();
                } else {
                    dismiss();
                    AskDialog askDialog = new AskDialog(context, context.getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            // Login is checked again because it may have changed between showing
                            // the prompt and tapping OK. A logged-in user goes straight to the
                            // charge screen.
                            if (UserProfile.getInstance().isLoggedIn()) {
                                Intent intent = new Intent(context, ChargeActivity.class);
                                context.startActivity(intent);
                            } else {
                                // goLogin takes an Activity, so a context that is not an Activity
                                // is swapped for the top activity from ActivityStack.
                                if (context instanceof Activity) {
                                    AppUtils.goLogin((android.app.Activity) context);
                                } else {
                                    AppUtils.goLogin(ActivityStack.getInstance().getTopActivity());
                                }
                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    askDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        tipView = findViewById(R.id.m_tip_tv);
        cancelButton = findViewById(R.id.m_cancle_tv);
        payButton = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);

        // coinPrice is read only here, so setCoinPrice must run before the dialog is first shown;
        // later calls leave the text unchanged.
        tipText = "该作品未付费，支付" + coinPrice + "金币后可循环播放和导出使用。";
        tipView.setText(tipText);

        rootLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public void setListener(ExportCallback listener) {
        this.listener = listener;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }
}
