/*
 * Shows a permissions and privacy statement whose two agreement titles open HelpActivity pages,
 * and reports the user's choice through a ResultCallback. setCallback has to be called before the
 * user taps either button, as onClick calls the callback without a check; agree reports onSuccess
 * and decline reports onFailed, each with an empty string, then the dialog dismisses. The context
 * must be an Activity, since both link spans cast it before starting HelpActivity.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.ui.usercenter.HelpActivity;

import app.utils.common.DisplayUtils;

public class StatementDialog extends Dialog implements View.OnClickListener {
    TextView contentText;
    TextView sureText;
    TextView cancelText;
    Context context;
    ResultCallback callback;

    public StatementDialog(@NonNull Context m_context) {
        super(m_context, R.style.DialogStyle);
        this.context = m_context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                callback.onFailed("");
                dismiss();
                break;
            case R.id.m_sure_tv:
                callback.onSuccess("");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement1);

        // Width is the screen width less 60 scaled units and height is three quarters of the
        // screen, so the long statement scrolls inside a fixed-size box.
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleToPx(context, 60), DisplayUtils.getScreenHeight(context) * 3 / 4);

        contentText = findViewById(R.id.m_content_tv);
        sureText = findViewById(R.id.m_sure_tv);
        cancelText = findViewById(R.id.m_cancle_tv);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        contentText.setMovementMethod(new ScrollingMovementMethod());
        contentText.setScrollbarFadingEnabled(true);

        // The text begins with the app name, so that name's length moves every character that
        // follows it.
        String m_content = new String("感谢您使用" + context.getString(R.string.app_name) + "软件。\n" + "为了保证账号登录安全,我们会收集和使用下列相关信息:\n" + " 1.存储-用于缓存发音人、作品、示例等数据，获取本地音乐相关信息。 \n" + "2.电话-用于获取IMEI、MAC地址等设备识别符以判断用户身份、用于帮助app统计用线上崩溃和机型信息。\n" + "3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" + "4.其它权限请查看隐私政策详情。\n" + "权限都会经过授权才会在对应服务中使用。\n" + " 我们将持续采取互联网行业通行的技术措施和数据安全保护措施,保护您的隐私和个人信息安全,我们会遵循隐私协议政策收集,使用信息,保证信息安全。\n" + "\n" + "  您可通过阅读完整的《隐私政策》及《用户协议》了解详情。\n" + "\n" + "如您已经充分阅读、理解并接受以上两份协议的内容,请您点击“同意”开始接受我们的服务");
        // The span offsets below are fixed char indices into this text with an exclusive end, each
        // range six chars long; any edit to the wording before them, or an app name of another
        // length, shifts the titles away from these ranges.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(m_content);
        // Highlight and link the privacy policy and user agreement titles
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 279, 285, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacySpan, 279, 285, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 286, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(userAgreementSpan, 286, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod replaces the scrolling method set earlier; it extends
        // ScrollingMovementMethod, so the text still scrolls while the spans become tappable.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(stringBuilder);
    }

    /**
     * Field initializers run before the constructor body, but context is read only at click time,
     * after the constructor has set it.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start((Activity) context, context.getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start((Activity) context, "用户服务条款", AgreementConfig.getUserAgreementUrl());
        }
    };

    public void setCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }
}
