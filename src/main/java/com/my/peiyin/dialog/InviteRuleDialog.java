/*
 * Shows the invite-reward rules in a dialog sized to the screen width minus a margin. The rules
 * text is rendered from inline HTML and scrolls inside its view.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;

import app.utils.common.DisplayUtils;

public class InviteRuleDialog extends Dialog implements View.OnClickListener {
    ImageView closeButton;
    TextView tipText;
    Context context;

    public InviteRuleDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener, so any click that arrives here dismisses
        // the dialog.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        // Screen width minus an 80dp margin
        int width = DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dipToPx(80.0F, context);
        // Setting the window layout after setContentView fixes the width, while the height follows
        // the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipText = findViewById(R.id.m_tip_tv);
        closeButton = findViewById(R.id.m_close_iv);
        closeButton.setOnClickListener(this);

        // The scrolling movement method lets the TextView scroll long rules within its own bounds,
        // with no ScrollView needed.
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The text uses <br/> for line breaks and <font color> tags to highlight the reward
        // figures.
        String tips = "1、分享培音软件给好友，好友在当日注册登陆后，可在用户中心-填写邀请码绑定您的邀请码，绑定成功后，好友在完成充值，你将获得充值金额的<font color='#F5455F'>30%</font>现金奖励。<br/>" +
                "2、您邀请的好友将作为您的一级代理，一级代理推广注册的新用户作为您的二级代理，二级代理完成充值，你将获得充值金额的<font color='#F5455F'>10%</font>现金奖励。<br/>" +
                "举例说明：<br/>" +
                "  （1）水果店老板王先生通过二维码邀请了孙女士注册使用培音软件.<br/>" +
                "  （2）孙女士注册登陆后填选邀请码绑定王先生作为推荐人，双方均获得<font color='#F5455F'>20金币</font>奖励。<br/>" +
                "  （3）孙女士使用培音软件进行配音，开通了一个月VIP会员消费45元，作为邀请人王先生因此获得奖励45*0.3=13.5元<br/>" +
                "  （4）孙女士通过分享培音网页至朋友圈，邀请到了好友张女士注册使用培音，双方获得20金币奖励<br/>" +
                "  （5）张女士使用培音软件充值了10元的金币用于配音制作，作为直接邀请人的孙女士获得现金奖励3元，作为间接邀请人的水果店老板王先生获得现金奖励1元。<br/>" +
                " 3、您可以邀请好友数上不封顶，邀请好友充值越多，您获得奖励越多，奖励金额不封顶。<br/>" +
                " 4、一个用户对应唯一一个邀请码，同一台设备的邀请码不能相互关联。一旦发现虚假操作，将收回奖励。<br/>" +
                " 5、若对此活动有任何疑问，可联系官方客服。本活动的最终解释权归本软件官方所有。";
        // Html.fromHtml turns the <br/> tags into line breaks and the font tags into color spans;
        // the one-argument form is deprecated from API 24 but still parses them.
        Spanned spanned = Html.fromHtml(tips);
        tipText.setText(spanned);
    }
}
