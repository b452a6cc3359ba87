/*
 * Shows the first-run permission statement with links to the privacy policy and the user
 * agreement, and reports the user's choice over RxBus before closing. initView fills in the texts
 * and turns fixed character ranges of two strings into clickable red spans. Each span opens
 * HelpActivity with a title and an AgreementConfig URL. The activity itself listens for clicks on
 * the two buttons. Declining, by the cancel button or the back key, posts "refuse_xieyi" and
 * accepting posts "agree_xieyi", both on the "refresh" tag, so whoever subscribes there decides
 * what happens next.
 */
package com.my.peiyin.ui.main;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.usercenter.HelpActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameTv, policyTv, cancelTv, sureTv, contentTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_statement;
    }

    @Override
    protected void initView() {
        nameTv = findViewById(R.id.m_name_tv);
        policyTv = findViewById(R.id.m_xieyi_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        contentTv = findViewById(R.id.m_content_tv);

        nameTv.setText("感谢您使用" + getString(R.string.app_name));
        hideStatusBar(findViewById(R.id.scrollview));

        String policy = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(policy);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                HelpActivity.start(StatementActivity.this, getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
            }
        };
        // Offsets are character indices into policy: 《 sits at 9 and 》 at 14, so the exclusive
        // range 9 to 15 covers 《隐私政策》 including the brackets; any rewording of the sentence means
        // these numbers must be recomputed.
        spannableStringBuilder.setSpan(clickableSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                HelpActivity.start(StatementActivity.this, "用户服务条款", AgreementConfig.getUserAgreementUrl());
            }
        };
        // Likewise 16 to 22 covers 《用户协议》, characters 16 through 21.
        spannableStringBuilder.setSpan(clickableSpan1, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan1, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so the
        // links would not respond.
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());
        policyTv.setText(spannableStringBuilder);


        // 声明内容
        String content = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/SN号/ICCID）、设备序列号（MEID）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // 末尾的“隐私政策”四个字可点击
        spannableStringBuilder2.setSpan(clickableSpan, content.length() - 7, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder2.setSpan(foregroundColorSpan2, content.length() - 7, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spannableStringBuilder2);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // The back key counts as refusal, the same as the cancel button.
        RxBus.get().post("refresh", new BusEvent<>("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_cancle_tv) {
            RxBus.get().post("refresh", new BusEvent<>("refuse_xieyi"));
            finish();
        } else if (id == R.id.m_sure_tv) {
            RxBus.get().post("refresh", new BusEvent<>("agree_xieyi"));
            finish();
        }
    }
}
