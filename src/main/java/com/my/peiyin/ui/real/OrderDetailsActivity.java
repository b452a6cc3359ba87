/*
 * Shows one voice-over order and lets the user act on it according to its status code. `initView`
 * reads the order from the intent, fills in anchor price and picture from `RealAnchorManager`, and
 * merges stored share fields from `RealInfoDao`. `bindOrderInfo` then fills the views, and
 * `refreshStatusUi` maps the status to step icons, buttons and prices. Clicks can edit the note,
 * pay, export or share, or toggle text and video. Two clips (audition and result) play through the
 * shared static `AudioPlayer`; the `tryPlaying` and `playing` flags decide which seek bar the
 * handler's 200 ms ticks update. Network results come back to the UI as handler messages 3000 and
 * 4000.
 */
package com.my.peiyin.ui.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.OrderSubmitter;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.RealInfoDao;
import com.my.peiyin.bl.exportshare.ShareExportManager;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.AuditionFeedbackDialog;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.TimeTextUtils;
import app.utils.common.ToastUtil;

/**
 * Shows one order passed in as the Serializable extra "realInfo": its progress steps, note fields,
 * price breakdown, and playback of the audition and result audio.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final int MSG_LOAD = 2;
    ImageView auditedIv;
    View auditedLine;
    TextView auditedTv;
    View auditedSpace;
    ImageView auditingIv;
    View auditingLine;
    TextView auditingTv;
    View auditingSpace;
    ImageView backIv;
    TextView changeTv;
    TextView couponPriceTv;
    LinearLayout discountLayout;
    TextView discountTv;
    TextView exportTv;
    EditText feelEt;
    ImageView headIv;
    TextView mobileTv;
    TextView musicTv;
    TextView nameTv;
    EditText needEt;
    LinearLayout needLayout;
    LinearLayout orderIdLayout;
    TextView orderIdTv;
    EditText otherEt;
    ImageView overIv;
    TextView overTv;
    LinearLayout payLayout;
    TextView payTv;
    TextView peiyinNameTv;
    TextView peiyinTimeTv;
    ImageView peiyinedIv;
    View peiyinedLine;
    TextView peiyinedTv;
    ImageView peiyiningIv;
    View peiyiningLine;
    TextView peiyiningTv;
    SeekBar playBar;
    TextView playDur;
    ImageView playIv;
    LinearLayout playLayout;
    ImageView playTryIv;
    LinearLayout priceInfoLayout;
    TextView priceTv;
    LinearLayout shareLayout;
    TextView shareTv;
    ImageView showVideoIv;
    LinearLayout showVideoLayout;
    EditText speedEt;
    TextView statusTv;
    TextView titleTv;
    RelativeLayout titleLayout;
    TextView tipTv;
    TextView totalDur;
    TextView totalPriceTv;
    SeekBar tryBar;
    LinearLayout tryLayout;
    TextView tryPlayDur;
    TextView tryPriceTv;
    TextView tryTv;
    TextView tryTotalDur;
    ImageView txtIv;
    LinearLayout txtLayout;
    TextView txtTv;
    ImageView videoIv;
    LinearLayout videoLayout;
    TextView videoPriceTv;
    EditText volumeEt;
    ImageView waitIv;
    View waitLine;
    TextView waitTv;
    /**
     * Parsed from `realInfo.status` in `refreshStatusUi`; the switches there, in
     * `updateStatusIcons` and in the export and pay clicks expect 0 to 6, and any other value
     * falls to their default branches.
     */
    int statusIndex = 0;
    /**
     * True while the audition clip is the active one; it is cleared whenever the result clip
     * starts, so at most one of these two flags is true.
     */
    boolean tryPlaying = false;
    /**
     * True while the result clip is the active one; `updatePlayProgress`, `onPrepared` and
     * `onCompletion` use it to pick the result seek bar and labels.
     */
    boolean playing = false;
    /**
     * Toggled by taps on the text row to show or hide the full order text.
     */
    boolean txtExpanded = false;
    /**
     * Toggled by taps on the show-video row; the save branch of the edit button also hides the
     * image without changing this flag.
     */
    boolean videoShown = false;
    /**
     * Two-step edit state for the note fields: false means the next tap enables editing, and true
     * means the next tap saves and submits the note.
     */
    boolean editing = false;
    /**
     * False when the anchor id was not found in `RealAnchorManager`; the pay button then only
     * shows a toast.
     */
    boolean anchorAvailable = false;
    RealInfo realInfo = null;
    /**
     * Sum of the text price, the video fee and 10, computed by `bindPriceInfo` and sent as `fee`
     * when paying at status 3.
     */
    int basePrice = 0;
    /**
     * Result of `AppUtils.calcPageCount` on the anchor price string and the text length, shown as
     * the text price.
     */
    int priceAmount = 0;
    int videoPrice = 0;
    /**
     * Parsed from `realInfo.giftcard`, or 0 when it is empty; it is subtracted from `basePrice`.
     */
    int giftCardAmount = 0;
    /**
     * `basePrice` minus `giftCardAmount`, shown as the amount due and sent as `paid` at status 3.
     */
    int paidAmount = 0;
    // 2: playback progress, 2000: periodic tick, 3000: order status changed, 4000: note saved
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The handler was created with the activity on the main thread, so each branch here
            // runs there and may touch views; it returns false without further handling.
            int i = message.what;
            if (i != 2) {
                if (i != 2000) {
                    if (i != 3000) {
                        if (i == 4000) {
                            OrderDetailsActivity.this.changeTv.setText("修改");
                            OrderDetailsActivity.this.speedEt.setEnabled(false);
                            OrderDetailsActivity.this.volumeEt.setEnabled(false);
                            OrderDetailsActivity.this.feelEt.setEnabled(false);
                            OrderDetailsActivity.this.otherEt.setEnabled(false);
                        }
                    } else {
                        OrderDetailsActivity.this.refreshStatusUi();
                    }
                } else {
                    // Message 2000 reposts itself one second later on each delivery, so the tick
                    // keeps running until `removeCallbacksAndMessages` in `onCompletion` or
                    // `onDestroy` clears it.
                    OrderDetailsActivity.this.scheduleUpdate();
                }
            } else {
                OrderDetailsActivity.this.updatePlayProgress();
            }
            return false;
        }
    });

    /**
     * Returns "" when the field still holds the "暂无" placeholder written by `setFieldText`, so the
     * placeholder does not get saved back into the note.
     */
    private String getTextOrEmpty(EditText editText) {
        return editText.getText().toString().equals("暂无") ? "" : editText.getText().toString();
    }

    /**
     * Posts message 2000 one second ahead; its handler branch calls this again, which makes a
     * repeating one-second tick.
     */
    private void scheduleUpdate() {
        this.handler.sendEmptyMessageDelayed(2000, 1000L);
    }

    /**
     * Shows a blocking progress dialog, sends the order with the given status through
     * `OrderSubmitter`, and reports the result back through the handler. Status "2" marks the
     * order finished locally and then redraws through message 3000. Any other successful status
     * posts 4000, which locks the note fields again.
     */
    private void submitStatus(final RealInfo realInfo, final String status) {
        final ProgressDialog show = ProgressDialog.show(this, null, "请求确认中...");
        new OrderSubmitter(this).submitOrder(status, realInfo, new ResultCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // After a failed note save, `editing` is set back to true, so the next tap on the
                // edit button submits again instead of reopening the fields.
                if (status.equals("4")) {
                    OrderDetailsActivity.this.editing = true;
                }
                show.dismiss();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // This overload only forwards to `CallbackHelper.notifyFailed`; it does not
                // dismiss the progress dialog itself.
                CallbackHelper.notifyFailed(this, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                if (status.equals("2")) {
                    // Only the local copy changes to "6"; message 3000 makes `refreshStatusUi`
                    // re-parse it and draw the finished state, including the export label.
                    OrderDetailsActivity.this.realInfo.status = "6";
                    OrderDetailsActivity.this.handler.sendEmptyMessage(3000);
                } else {
                    OrderDetailsActivity.this.handler.sendEmptyMessage(4000);
                }
                show.dismiss();
            }
        });
    }

    /**
     * Fills the static order views, then splits the note into its labelled fields and finishes
     * with `refreshStatusUi`. It needs `realInfo` set and all views found first, which `initView`
     * does before calling it.
     */
    private void bindOrderInfo() {
        this.nameTv.setText("配音人：" + this.realInfo.anchorname);
        this.peiyinNameTv.setText(AppUtils.truncateTo15(this.realInfo.text));
        if (StringUtil.isEmpty(this.realInfo.anchorPic)) {
            this.headIv.setImageResource(R.drawable.avatar_default);
        } else {
            GlideImageLoader2.of(this).useDefaultOptions().setModel(this.realInfo.anchorPic).intoView(this.headIv);
        }
        this.orderIdTv.setText(this.realInfo.originTradeNo);
        this.txtTv.setText(this.realInfo.text);
        if (StringUtil.isEmpty(this.realInfo.videourl)) {
            this.videoLayout.setVisibility(View.GONE);
        } else {
            this.videoLayout.setVisibility(View.VISIBLE);
            GlideImageLoader2.of(this).useDefaultOptions().setModel(this.realInfo.videourl).intoView(this.videoIv);
        }
        if (StringUtil.isEmpty(this.realInfo.bgmname)) {
            this.musicTv.setText("暂无");
        } else {
            this.musicTv.setText(this.realInfo.bgmname);
        }
        this.mobileTv.setText(this.realInfo.telephone);
        // An empty note is replaced in the order object by the four-label template, so the split
        // below yields four segments whose values are all empty.
        if (StringUtil.isEmpty(this.realInfo.note)) {
            this.realInfo.note = "语速：|音量：|感情：|其他：";
        }
        // The note has "|"-separated segments, each an optional 3-character label followed by its
        // value. For example, "语速：快|音量：|感情：|其他：" splits into four parts. `substring(3)` then
        // leaves "快" for speed and "" for the others, which `setFieldText` shows as "暂无". A
        // segment without its label is shown whole.
        String[] split = this.realInfo.note.split("\\|");
        String speed = "";
        if (split.length > 0) {
            if (!split[0].startsWith("语速：")) {
                speed = split[0];
            } else {
                speed = split[0].substring(3, split[0].length());
            }
        }
        setFieldText(this.speedEt, speed);
        String volume = "";
        if (split.length > 1) {
            if (!split[1].startsWith("音量：")) {
                volume = split[1];
            } else {
                volume = split[1].substring(3, split[1].length());
            }
        }
        setFieldText(this.volumeEt, volume);
        String feeling = "";
        if (split.length > 2) {
            if (!split[2].startsWith("感情：")) {
                feeling = split[2];
            } else {
                feeling = split[2].substring(3, split[2].length());
            }
        }
        setFieldText(this.feelEt, feeling);
        String other = "";
        if (split.length > 3) {
            if (!split[3].startsWith("其他：")) {
                other = split[3];
            } else {
                other = split[3].substring(3, split[3].length());
            }
        }
        setFieldText(this.otherEt, other);
        // A fifth segment exists only in notes saved while the need row was visible; its presence
        // alone decides whether that row and its field are shown.
        if (split.length > 4) {
            this.needLayout.setVisibility(View.VISIBLE);
            setFieldText(this.needEt, !split[4].startsWith("需求：") ? split[4] : split[4].substring(3, split[4].length()));
        } else {
            this.needLayout.setVisibility(View.GONE);
        }
        refreshStatusUi();
    }

    /**
     * Empty values are shown as "暂无" so a field never appears blank; `getTextOrEmpty` turns that
     * placeholder back into "" when saving.
     */
    private void setFieldText(EditText editText, String text) {
        if (StringUtil.isEmpty(text)) {
            editText.setText("暂无");
        } else {
            editText.setText(text);
        }
    }

    /**
     * Colours the progress-step circles and connecting lines up to `statusIndex`, and each case
     * repeats the fills of the earlier steps. It only ever turns views red or theme-coloured and
     * never resets them, so it relies on the layout's starting look.
     */
    private void updateStatusIcons() {
        // With `isaudition` "0", the two audition steps and their spacers and lines are hidden,
        // leaving a five-step track.
        if (this.realInfo.isaudition.equals("0")) {
            this.auditingIv.setVisibility(View.GONE);
            this.auditingTv.setVisibility(View.GONE);
            this.auditedSpace.setVisibility(View.GONE);
            this.auditingLine.setVisibility(View.GONE);
            this.auditedIv.setVisibility(View.GONE);
            this.auditingSpace.setVisibility(View.GONE);
            this.auditedTv.setVisibility(View.GONE);
            this.auditedLine.setVisibility(View.GONE);
        }
        switch (this.statusIndex) {
            case 0:
            case 1:
                this.waitIv.setImageResource(R.drawable.circle_red);
                return;
            case 2:
                this.waitIv.setImageResource(R.drawable.circle_red);
                this.waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditingIv.setImageResource(R.drawable.circle_red);
                return;
            case 3:
                this.waitIv.setImageResource(R.drawable.circle_red);
                this.waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditingIv.setImageResource(R.drawable.circle_red);
                this.auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditedIv.setImageResource(R.drawable.circle_red);
                return;
            case 4:
                this.waitIv.setImageResource(R.drawable.circle_red);
                this.waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                // From status 4 on, the audition circles and lines are filled only when the order
                // had an audition; cases 2 and 3 fill them without this check.
                if (this.realInfo.isaudition.equals("1")) {
                    this.auditingIv.setImageResource(R.drawable.circle_red);
                    this.auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    this.auditedIv.setImageResource(R.drawable.circle_red);
                    this.auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                this.peiyiningIv.setImageResource(R.drawable.circle_red);
                return;
            case 5:
                this.waitIv.setImageResource(R.drawable.circle_red);
                this.waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (this.realInfo.isaudition.equals("1")) {
                    this.auditingIv.setImageResource(R.drawable.circle_red);
                    this.auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    this.auditedIv.setImageResource(R.drawable.circle_red);
                    this.auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                this.peiyiningIv.setImageResource(R.drawable.circle_red);
                this.peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyinedIv.setImageResource(R.drawable.circle_red);
                return;
            case 6:
                this.waitIv.setImageResource(R.drawable.circle_red);
                this.waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (this.realInfo.isaudition.equals("1")) {
                    this.auditingIv.setImageResource(R.drawable.circle_red);
                    this.auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    this.auditedIv.setImageResource(R.drawable.circle_red);
                    this.auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                this.peiyiningIv.setImageResource(R.drawable.circle_red);
                this.peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyinedIv.setImageResource(R.drawable.circle_red);
                this.peiyinedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                this.overIv.setImageResource(R.drawable.circle_red);
                return;
            default:
                return;
        }
    }

    /**
     * Makes the price block visible and recomputes all price fields from `realInfo`. It is safe to
     * call again because every field is overwritten each time.
     */
    private void bindPriceInfo() {
        this.priceInfoLayout.setVisibility(View.VISIBLE);
        this.priceAmount = AppUtils.calcPageCount(this.realInfo.anchorprice, this.realInfo.textlength);
        this.totalPriceTv.setText("￥" + this.priceAmount);
        if (StringUtil.isEmpty(this.realInfo.videourl)) {
            this.videoPriceTv.setText("￥0");
            this.videoPrice = 0;
        } else {
            // Any non-empty `videourl` adds a flat 100 to the price.
            this.videoPrice = 100;
            this.videoPriceTv.setText("￥100");
        }
        if (StringUtil.isEmpty(this.realInfo.giftcard)) {
            this.giftCardAmount = 0;
            this.discountTv.setText("￥0");
        } else {
            // `Integer.parseInt` throws `NumberFormatException` if `giftcard` is not a plain
            // integer. A value of 0 or less leaves the discount text unchanged but is still
            // subtracted below.
            int parseInt = Integer.parseInt(this.realInfo.giftcard);
            this.giftCardAmount = parseInt;
            if (parseInt > 0) {
                this.discountTv.setText("-￥" + this.giftCardAmount);
            }
        }
        // Example: text price 40, a video, and gift card "20" give `basePrice` 40 + 100 + 10 = 150
        // and `paidAmount` 150 - 20 = 130.
        this.basePrice = this.priceAmount + this.videoPrice + 10;
        this.paidAmount = this.basePrice - this.giftCardAmount;
        this.priceTv.setText("￥" + this.paidAmount);
    }

    /**
     * Copies the player position into whichever seek bar and time label belong to the active clip.
     * It reposts message 2 every 200 ms only while `AudioPlayer` reports playing, so the loop
     * stops by itself once playback pauses or ends.
     */
    private void updatePlayProgress() {
        if (AudioPlayer.isPlaying()) {
            if (this.tryPlaying) {
                this.tryPlayDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                this.tryBar.setProgress(AudioPlayer.getCurrentPosition());
            }
            if (this.playing) {
                this.playDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                this.playBar.setProgress(AudioPlayer.getCurrentPosition());
            }
            Message obtainMessage = this.handler.obtainMessage(2);
            this.handler.sendMessageDelayed(obtainMessage, 200L);
        }
    }

    /**
     * Normalises the status, redraws the step icons, then sets the status label, step text colours
     * and which blocks are visible for each status. Visibility is only ever switched on or off per
     * case and never reset first, so calling it again after a status change adds to the earlier
     * state.
     */
    private void refreshStatusUi() {
        // A missing `isaudition` is treated as "1", meaning the order had an audition step; every
        // later `equals` call on it relies on this being non-null.
        if (this.realInfo.isaudition == null) {
            this.realInfo.isaudition = "1";
        }
        // Without an audition, status 3 (audition finished) is mapped back to 1, so such an order
        // shows as awaiting payment.
        if (this.realInfo.isaudition.equals("0") && this.realInfo.status.equals("3")) {
            this.realInfo.status = "1";
        }
        // `parseInt` throws on a null or non-numeric status, so `realInfo.status` must hold a
        // plain integer.
        this.statusIndex = Integer.parseInt(this.realInfo.status);
        updateStatusIcons();
        switch (this.statusIndex) {
            case 0:
            case 1:
                this.statusTv.setText("待支付");
                this.payLayout.setVisibility(View.VISIBLE);
                this.tryTv.setVisibility(View.GONE);
                this.tipTv.setVisibility(View.VISIBLE);
                this.changeTv.setVisibility(View.VISIBLE);
                this.payTv.setText("支付");
                // For orders without an audition, the discount text field is reused to show the
                // stored `fee`.
                if (this.realInfo.isaudition.equals("0")) {
                    TextView textView = this.discountTv;
                    textView.setText("￥" + this.realInfo.fee);
                    return;
                }
                return;
            case 2:
                this.statusTv.setText("试音中");
                this.auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyinTimeTv.setVisibility(View.VISIBLE);
                return;
            case 3:
                this.statusTv.setText("试音完成");
                this.auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.changeTv.setVisibility(View.VISIBLE);
                // Status 3 waits for payment after the audition. Prices are computed here because
                // the pay confirmation reads `basePrice`, `paidAmount` and `giftCardAmount` from
                // the fields that `bindPriceInfo` sets.
                bindPriceInfo();
                this.tryLayout.setVisibility(View.VISIBLE);
                TextView textView2 = this.tryTotalDur;
                // The label gets `AudioPlayer`'s duration for the audition URL before any
                // playback; `onPrepared` later overwrites it with the prepared clip's length.
                textView2.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.auditionurl)));
                this.discountLayout.setVisibility(View.GONE);
                this.payLayout.setVisibility(View.VISIBLE);
                this.tryTv.setVisibility(View.VISIBLE);
                return;
            case 4:
                this.statusTv.setText("配音中");
                this.auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                if (this.realInfo.isaudition.equals("0")) {
                    this.tryLayout.setVisibility(View.GONE);
                } else {
                    this.tryLayout.setVisibility(View.VISIBLE);
                    TextView textView3 = this.tryTotalDur;
                    textView3.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.auditionurl)));
                }
                this.discountLayout.setVisibility(View.GONE);
                bindPriceInfo();
                return;
            case 5:
                this.statusTv.setText("配音完成");
                this.playLayout.setVisibility(View.VISIBLE);
                this.auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyinedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                if (this.realInfo.isaudition.equals("0")) {
                    this.tryLayout.setVisibility(View.GONE);
                } else {
                    this.tryLayout.setVisibility(View.VISIBLE);
                    TextView textView4 = this.tryTotalDur;
                    textView4.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.auditionurl)));
                }
                TextView textView5 = this.totalDur;
                // The result clip's duration is shown before playback, in the same way as the
                // audition duration above.
                textView5.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.resulturl)));
                this.discountLayout.setVisibility(View.GONE);
                this.shareLayout.setVisibility(View.VISIBLE);
                bindPriceInfo();
                return;
            case 6:
                this.statusTv.setText("已完成");
                this.auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.peiyinedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                this.overTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                bindPriceInfo();
                this.playLayout.setVisibility(View.VISIBLE);
                if (this.realInfo.isaudition.equals("0")) {
                    this.tryLayout.setVisibility(View.GONE);
                } else {
                    this.tryLayout.setVisibility(View.VISIBLE);
                    TextView textView6 = this.tryTotalDur;
                    textView6.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.auditionurl)));
                }
                TextView textView7 = this.totalDur;
                textView7.setText(TimeTextUtils.formatMinutesSeconds((int) AudioPlayer.getDuration(this.realInfo.resulturl)));
                this.shareLayout.setVisibility(View.VISIBLE);
                this.discountLayout.setVisibility(View.GONE);
                this.exportTv.setText("导出配音");
                return;
            default:
                return;
        }
    }

    @Override
    protected void initView() {
        // Each view is looked up once here. The order matters: `realInfo` has to be read and
        // enriched before `bindOrderInfo`, which dereferences both it and these views.
        hideStatusBar(findViewById(R.id.m_root_ll));
        this.titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        this.backIv = (ImageView) findViewById(R.id.m_back_iv);
        this.titleTv = (TextView) findViewById(R.id.m_title_tv);
        this.waitIv = (ImageView) findViewById(R.id.m_wait_iv);
        this.waitLine = findViewById(R.id.wait_line);
        this.auditingIv = (ImageView) findViewById(R.id.m_auditing_iv);
        this.auditingLine = findViewById(R.id.auditing_line);
        this.auditedIv = (ImageView) findViewById(R.id.m_audited_iv);
        this.auditedLine = findViewById(R.id.audited_line);
        this.peiyiningIv = (ImageView) findViewById(R.id.m_peiyining_iv);
        this.peiyiningLine = findViewById(R.id.peiyining_line);
        this.peiyinedIv = (ImageView) findViewById(R.id.m_peiyined_iv);
        this.peiyinedLine = findViewById(R.id.peiyined_line);
        this.overIv = (ImageView) findViewById(R.id.m_over_iv);
        this.waitTv = (TextView) findViewById(R.id.m_wait_tv);
        this.auditingTv = (TextView) findViewById(R.id.m_auditing_tv);
        this.auditedTv = (TextView) findViewById(R.id.m_audited_tv);
        this.peiyiningTv = (TextView) findViewById(R.id.m_peiyining_tv);
        this.peiyinedTv = (TextView) findViewById(R.id.m_peiyined_tv);
        this.overTv = (TextView) findViewById(R.id.m_over_tv);
        this.auditingSpace = findViewById(R.id.auditing_space);
        this.auditedSpace = findViewById(R.id.audited_space);
        this.peiyinNameTv = (TextView) findViewById(R.id.m_peiyin_name_tv);
        this.nameTv = (TextView) findViewById(R.id.m_name_tv);
        this.headIv = (ImageView) findViewById(R.id.m_head_iv);
        this.statusTv = (TextView) findViewById(R.id.m_status_tv);
        this.peiyinTimeTv = (TextView) findViewById(R.id.m_peiyin_time_tv);
        this.priceInfoLayout = (LinearLayout) findViewById(R.id.m_price_info_ll);
        this.totalPriceTv = (TextView) findViewById(R.id.m_total_price_tv);
        this.videoPriceTv = (TextView) findViewById(R.id.m_video_price_tv);
        this.tryPriceTv = (TextView) findViewById(R.id.m_try_price_tv);
        this.couponPriceTv = (TextView) findViewById(R.id.m_coupon_price_tv);
        this.priceTv = (TextView) findViewById(R.id.m_price_tv);
        this.orderIdLayout = (LinearLayout) findViewById(R.id.m_order_id_ll);
        this.orderIdTv = (TextView) findViewById(R.id.m_order_id_tv);
        this.discountLayout = (LinearLayout) findViewById(R.id.m_discount_ll);
        this.discountTv = (TextView) findViewById(R.id.m_discount_tv);
        this.txtLayout = (LinearLayout) findViewById(R.id.m_txt_ll);
        this.txtIv = (ImageView) findViewById(R.id.m_txt_iv);
        this.txtTv = (TextView) findViewById(R.id.m_txt_tv);
        this.videoLayout = (LinearLayout) findViewById(R.id.m_video_ll);
        this.showVideoLayout = (LinearLayout) findViewById(R.id.m_show_video_ll);
        this.showVideoIv = (ImageView) findViewById(R.id.m_show_video_iv);
        this.videoIv = (ImageView) findViewById(R.id.m_video_iv);
        this.musicTv = (TextView) findViewById(R.id.m_music_tv);
        this.mobileTv = (TextView) findViewById(R.id.m_mobile_tv);
        this.changeTv = (TextView) findViewById(R.id.m_change_tv);
        this.speedEt = (EditText) findViewById(R.id.m_speed_et);
        this.volumeEt = (EditText) findViewById(R.id.m_volume_et);
        this.feelEt = (EditText) findViewById(R.id.m_feel_et);
        this.otherEt = (EditText) findViewById(R.id.m_other_et);
        this.needLayout = (LinearLayout) findViewById(R.id.m_need_ll);
        this.needEt = (EditText) findViewById(R.id.m_need_et);
        this.tryLayout = (LinearLayout) findViewById(R.id.m_try_ll);
        this.playTryIv = (ImageView) findViewById(R.id.m_play_try_iv);
        this.tryBar = (SeekBar) findViewById(R.id.m_try_bar);
        this.tryPlayDur = (TextView) findViewById(R.id.m_try_play_dur);
        this.tryTotalDur = (TextView) findViewById(R.id.m_try_total_dur);
        this.playLayout = (LinearLayout) findViewById(R.id.m_play_ll);
        this.playIv = (ImageView) findViewById(R.id.m_play_iv);
        this.playBar = (SeekBar) findViewById(R.id.m_play_bar);
        this.playDur = (TextView) findViewById(R.id.m_play_dur);
        this.totalDur = (TextView) findViewById(R.id.m_total_dur);
        this.shareLayout = (LinearLayout) findViewById(R.id.m_share_ll);
        this.exportTv = (TextView) findViewById(R.id.m_export_tv);
        this.shareTv = (TextView) findViewById(R.id.m_share_tv);
        this.payLayout = (LinearLayout) findViewById(R.id.m_pay_ll);
        this.tryTv = (TextView) findViewById(R.id.m_try_tv);
        this.payTv = (TextView) findViewById(R.id.m_pay_tv);
        this.tipTv = (TextView) findViewById(R.id.m_tip_tv);
        this.titleTv.setText("订单详情");
        this.backIv.setOnClickListener(this);
        this.txtLayout.setOnClickListener(this);
        this.videoLayout.setOnClickListener(this);
        this.showVideoLayout.setOnClickListener(this);
        this.tryTv.setOnClickListener(this);
        this.payTv.setOnClickListener(this);
        this.exportTv.setOnClickListener(this);
        this.shareTv.setOnClickListener(this);
        this.playTryIv.setOnClickListener(this);
        this.playIv.setOnClickListener(this);
        this.changeTv.setOnClickListener(this);
        this.tryBar.setOnSeekBarChangeListener(this);
        this.playBar.setOnSeekBarChangeListener(this);
        // The order arrives as the Serializable extra "realInfo"; nothing checks it for null
        // before its fields are used.
        this.realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        RealInfo realInfo = this.realInfo;
        // The trade number is copied into `originTradeNo`, which is the field `bindOrderInfo`
        // shows as the order id.
        realInfo.originTradeNo = realInfo.out_trade_no;
        // Anchor price and picture are taken from `RealAnchorManager`'s current anchor list, not
        // from the order. When the anchor is missing, a fixed price string and an empty picture
        // are used, and paying is blocked through `anchorAvailable`.
        AnchorDetails.AnchorsBean anchorById = RealAnchorManager.instance().getAnchorById(this.realInfo.anchorid);
        if (anchorById == null) {
            this.anchorAvailable = false;
            RealInfo realInfo2 = this.realInfo;
            realInfo2.anchorprice = "100,40|200,80|300,120|400,160|500,200|600,240";
            realInfo2.anchorPic = "";
        } else {
            this.anchorAvailable = true;
            this.realInfo.anchorprice = anchorById.getAnchor().getPrice();
            this.realInfo.anchorPic = anchorById.getAnchor().getIcon();
        }
        // A result with `ID` 0 is treated as no stored record; otherwise the local database's ID,
        // share URL, title and file name are copied onto the order for the share and export
        // actions.
        RealInfo queryById = RealInfoDao.getInstance(this).findById(this.realInfo.id);
        if (queryById.ID != 0) {
            RealInfo realInfo3 = this.realInfo;
            realInfo3.ID = queryById.ID;
            realInfo3.shareUrl = queryById.shareUrl;
            realInfo3.title = queryById.title;
            realInfo3.mp3worksName = queryById.mp3worksName;
        }
        bindOrderInfo();
    }

    @Override
    public void onClick(View view) {
        // Created before the switch and captured as final, so the pay dialog's OK callback can
        // fill it in and start it later.
        final Intent intent = new Intent();
        int id = view.getId();
        switch (id) {
            case R.id.m_back_iv:
                finish();
                return;
            case R.id.m_change_tv:
                // The second tap saves: it rebuilds the note in the same labelled format that
                // `bindOrderInfo` parses and submits it with status "4". The need segment is
                // appended only when its row is visible. Only the speed, volume, feeling and other
                // fields are enabled by the first tap.
                if (this.editing) {
                    this.editing = false;
                    this.videoIv.setVisibility(View.GONE);
                    if (this.needLayout.getVisibility() == View.VISIBLE) {
                        RealInfo realInfo = this.realInfo;
                        realInfo.note = "语速：" + getTextOrEmpty(this.speedEt) + "|音量：" + getTextOrEmpty(this.volumeEt) + "|感情：" + getTextOrEmpty(this.feelEt) + "|其他：" + getTextOrEmpty(this.otherEt) + "|需求：" + getTextOrEmpty(this.needEt);
                    } else {
                        RealInfo realInfo2 = this.realInfo;
                        realInfo2.note = "语速：" + getTextOrEmpty(this.speedEt) + "|音量：" + getTextOrEmpty(this.volumeEt) + "|感情：" + getTextOrEmpty(this.feelEt) + "|其他：" + getTextOrEmpty(this.otherEt);
                    }
                    submitStatus(this.realInfo, "4");
                    return;
                }
                this.editing = true;
                this.changeTv.setText("确定");
                this.speedEt.setEnabled(true);
                this.volumeEt.setEnabled(true);
                this.feelEt.setEnabled(true);
                this.otherEt.setEnabled(true);
                return;
            case R.id.m_export_tv:
                // At status 5 the export button first marks the order finished. It sends a new
                // `RealInfo` holding only the trade number and status "6" as status "2", and
                // success redraws the page at status 6. Other statuses open `ExportActivity`
                // directly.
                int i = this.statusIndex;
                if (i == 5) {
                    RealInfo realInfo3 = new RealInfo();
                    realInfo3.out_trade_no = this.realInfo.out_trade_no;
                    realInfo3.status = "6";
                    submitStatus(realInfo3, "2");
                    return;
                }
                ExportActivity.startWithRealInfo(this, "real", this.realInfo);
                return;
            case R.id.m_pay_tv:
                if (!this.anchorAvailable) {
                    ToastUtil.show(this, "主播已离职，请重新选择一个主播");
                    return;
                }
                final AskDialog askDialog = new AskDialog(this, "温馨提示", "请仔细核对您的配音文本！尤其是地址、电话和产品名称，一经确认不予修改", "确定", "取消");
                askDialog.setListener(new AskDialog.ActionListener() {
                    @Override
                    public void onClickCancel() {
                        askDialog.dismiss();
                    }

                    @Override
                    public void onClickOk() {
                        // Statuses 0 and 1 open the payment screen as "pay" for orders without an
                        // audition and as "audition" otherwise. Status 3 first writes the computed
                        // `fee`, `paid` and `giftcard` onto the order and opens "pay". Any other
                        // status starts nothing, but the page still closes below.
                        int status = OrderDetailsActivity.this.statusIndex;
                        if (status != 1 && status != 0) {
                            if (status == 3) {
                                OrderDetailsActivity.this.realInfo.fee = "" + OrderDetailsActivity.this.basePrice;
                                OrderDetailsActivity.this.realInfo.paid = "" + OrderDetailsActivity.this.paidAmount;
                                OrderDetailsActivity.this.realInfo.giftcard = "" + OrderDetailsActivity.this.giftCardAmount;
                                intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                                intent.putExtra("type", "pay");
                                intent.putExtra("realInfo", OrderDetailsActivity.this.realInfo);
                                OrderDetailsActivity.this.startActivity(intent);
                            }
                        } else {
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            if (OrderDetailsActivity.this.realInfo.isaudition.equals("0")) {
                                intent.putExtra("type", "pay");
                            } else {
                                intent.putExtra("type", "audition");
                            }
                            intent.putExtra("realInfo", OrderDetailsActivity.this.realInfo);
                            OrderDetailsActivity.this.startActivity(intent);
                        }
                        OrderDetailsActivity.this.finish();
                    }
                });
                askDialog.show();
                return;
            case R.id.m_play_iv:
                // Tapping while playing only pauses the result clip. Tapping again calls `play`
                // with the URL, clears the audition flag and resets the audition icon.
                if (this.playing) {
                    this.playing = false;
                    this.playIv.setImageResource(R.mipmap.real_play);
                    AudioPlayer.pause();
                    return;
                } else {
                    this.playing = true;
                    this.tryPlaying = false;
                    this.playTryIv.setImageResource(R.mipmap.real_play);
                    this.playIv.setImageResource(R.mipmap.real_pause);
                    // The URL is trimmed before playing, and this activity is passed twice,
                    // matching the `OnCompletionListener` and `OnPreparedListener` it implements.
                    AudioPlayer.play(this.realInfo.resulturl.trim(), this, this);
                    return;
                }
            case R.id.m_play_try_iv:
                if (this.tryPlaying) {
                    this.tryPlaying = false;
                    this.playTryIv.setImageResource(R.mipmap.real_play);
                    // Stopping the audition releases the player instead of pausing it, unlike the
                    // result clip above.
                    AudioPlayer.release();
                    return;
                } else {
                    this.tryPlaying = true;
                    this.playing = false;
                    this.playTryIv.setImageResource(R.mipmap.real_pause);
                    this.playIv.setImageResource(R.mipmap.real_play);
                    AudioPlayer.play(this.realInfo.auditionurl.trim(), this, this);
                    return;
                }
            case R.id.m_share_tv:
                RealInfo realInfo4 = this.realInfo;
                StringBuilder sb = new StringBuilder();
                sb.append("");
                // Before sharing, the result clip's duration from `AudioPlayer` is stored as a
                // string on the order.
                sb.append(AudioPlayer.getDuration(this.realInfo.resulturl));
                realInfo4.duration = sb.toString();
                ShareExportManager.getInstance(this).shareRealInfo(this, this.realInfo);
                return;
            case R.id.m_show_video_ll:
                if (this.videoShown) {
                    this.videoShown = false;
                    this.videoIv.setVisibility(View.GONE);
                    return;
                } else {
                    this.videoShown = true;
                    this.videoIv.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.m_try_tv:
                AuditionFeedbackDialog auditionFeedbackDialog = new AuditionFeedbackDialog(this);
                auditionFeedbackDialog.setRealInfo(this.realInfo);
                auditionFeedbackDialog.show();
                return;
            case R.id.m_txt_ll:
                if (this.txtExpanded) {
                    this.txtExpanded = false;
                    this.txtTv.setVisibility(View.GONE);
                    return;
                } else {
                    this.txtExpanded = true;
                    this.txtTv.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Releases the player and clears every pending handler message, including the 200 ms progress
     * tick and the one-second tick. It then resets the bar, label and icon of whichever clip was
     * active and clears both flags.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer.release();
        this.handler.removeCallbacksAndMessages(null);
        if (this.tryPlaying) {
            this.tryPlayDur.setText("00:00");
            this.playTryIv.setImageResource(R.mipmap.real_play);
            this.tryBar.setProgress(0);
        }
        if (this.playing) {
            this.playDur.setText("00:00");
            this.playIv.setImageResource(R.mipmap.real_play);
            this.playBar.setProgress(0);
        }
        this.tryPlaying = false;
        this.playing = false;
    }

    /**
     * Releases the shared player and drops queued messages, so no tick or status message reaches
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.release();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs once the clip is ready. It sets the active bar's maximum to the clip duration so that
     * `setProgress(position)` in `updatePlayProgress` lines up, starts the 200 ms progress loop
     * and the one-second tick, and only then calls `start`.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.tryPlaying) {
            this.tryPlayDur.setText("00:00");
            TextView textView = this.tryTotalDur;
            textView.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getDuration()));
            this.tryBar.setMax(AudioPlayer.getDuration());
        }
        if (this.playing) {
            this.playDur.setText("00:00");
            TextView textView2 = this.totalDur;
            textView2.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getDuration()));
            this.playBar.setMax(AudioPlayer.getDuration());
        }
        // The progress message goes out before `start` below; its first delivery is 200 ms later,
        // by which time the player reports playing and the loop keeps going.
        Message obtainMessage = this.handler.obtainMessage(2);
        this.handler.sendMessageDelayed(obtainMessage, 200L);
        this.handler.sendEmptyMessageDelayed(2000, 1000L);
        AudioPlayer.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A drag is applied only while audio is playing; the player is paused, moved to the bar's
     * progress in milliseconds, then restarted. When nothing is playing, the bar moves but the
     * player position does not.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            AudioPlayer.seekTo(seekBar.getProgress());
            AudioPlayer.start();
        }
    }

    /**
     * Supplies the layout that `BaseActivity` inflates; every `findViewById` in `initView` expects
     * its ids to be in this layout.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_order_details;
    }
}
