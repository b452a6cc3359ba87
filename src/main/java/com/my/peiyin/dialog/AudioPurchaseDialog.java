/*
 * Asks the user to confirm a paid unlock of one TTS work. The dialog shows a fixed prompt. Its
 * confirm button either charges the wallet or, for a logged-out user, closes and opens a login
 * prompt instead. setTtsData must be called before show(), because onCreate reads the voice name
 * and text length to look up the price. setListener must be called before a purchase can succeed,
 * because the success path calls the listener without a null check. A price found by that lookup
 * replaces any price given through setPrice.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.RxCallback;
import com.my.peiyin.WalletManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

public class AudioPurchaseDialog extends Dialog implements View.OnClickListener {
    TextView tipText;
    ImageView closeButton;
    GradientView sureButton;
    LinearLayout rootLayout;
    Context context;
    String tipMessage;
    TextView subTitleText;
    String pendingTitle;
    TTSData ttsData;
    PurchaseListener listener;
    /**
     * Amount passed to the wallet purchase; it stays 0 unless setPrice is called or the anchor
     * lookup in onCreate returns a price.
     */
    int price;

    public AudioPurchaseDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void showBuyDialog() {
        // Use the title when it holds visible text, otherwise fall back to the description
        String desc = ttsData.title;
        if (desc == null || !StringUtil.isNotEmpty(desc) || StringUtil.isBlank(ttsData.title)) {
            desc = ttsData.desc;
        }
        // Charges the price through the wallet with the payment-type constant, using the title or
        // description chosen above as the charge description.
        WalletManager.getInstance(context).purchase(
                ttsData,
                price,
                desc,
                WalletManager.PAYMENT_TYPE,
                new RxCallback() {

                    @Override
                    public void onSuccess() {
                        // Marks the MP3 as bought and saves the record before the listener runs.
                        ttsData.mp3Purchased = true;
                        TtsDataManager.getInstance(context).saveTtsData(ttsData);
                        listener.onPurchased(ttsData);
                        // Sends the text length as the event value; for example, a 120-character
                        // text logs "120".
                        AnalyticsHelper.logEventWithValue(context, "Export_MP3_File_Coin_Consume",
                                String.format("%d", ttsData.textLength));
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the payment only closes this dialog; ttsData is left
                        // unchanged.
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and the root layout both dismiss, so a tap anywhere on the root layout
        // cancels just as the close button does.
        if (id == R.id.m_close_iv || id == R.id.m_root_ll) {
            this.dismiss();
        } else if (id == R.id.m_sure_tv) {
            if (UserProfile.getInstance().isLoggedIn()) {
                showBuyDialog();
            } else {
                // This dialog closes first and the login prompt takes its place, so buying
                // afterwards needs this dialog shown again.
                dismiss();
                AskDialog askDialog = new AskDialog(context, "温馨提示",
                        "购买VIP，请先登录", "登陆", "取消");
                askDialog.setListener(new AskDialog.ActionListener() {
                    @Override
                    public void onClickOk() {
                        // Login state is checked again when OK is tapped; if the user is logged in
                        // by then, the charge screen opens instead of login.
                        if (UserProfile.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(context, ChargeActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Login needs an Activity, so when this dialog was built with another
                            // kind of Context, the top activity from the stack is used.
                            if (context instanceof Activity) {
                                AppUtils.goLogin((Activity)context);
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);


        tipText = findViewById(R.id.m_tip_tv);
        closeButton = findViewById(R.id.m_close_iv);
        sureButton = findViewById(R.id.m_sure_tv);
        rootLayout = findViewById(R.id.m_root_ll);

        tipMessage = "该作品未付费，购买VIP可用于当前作品的循环播放、顺序播放和导出使用。";
        // Only the first ';'-separated voice name sets the price; for example, "a;b" looks up "a"
        // with the text length, and element 0 of the returned array becomes the price.
        int[] price = AnchorManager.instance().
                getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength);
        // A null result keeps whatever price setPrice stored earlier.
        if (price != null) {
            this.price = price[0];
        }
        tipText.setText(tipMessage);
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public void setPendingTitle(String pendingTitle) {
        this.pendingTitle = pendingTitle;
    }

    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public interface PurchaseListener {
        void onPurchased(TTSData ttsData);
    }
}
