/*
 * Shows the signed-in user's profile and keeps it current. initView registers with RxBus and fills
 * the views from UserProfile, and onRefresh refills them when a "refresh" event tagged
 * login_complete or userinfo arrives. Tapping the phone row opens BindMobileActivity only while no
 * phone is stored. The RxBus registration is released in onDestroy.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

/**
 * 个人资料：头像、昵称、ID、手机号和登录方式，取自已登录的 UserProfile。没有手机号时点手机号一行去绑定。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView mHeadIv;
    TextView mNameTv;
    TextView mIdTv;
    TextView mPhoneTv;
    TextView mLoginTypeTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("个人资料");
        mHeadIv = findViewById(R.id.m_head_iv);
        mNameTv = findViewById(R.id.m_name_tv);
        mIdTv = findViewById(R.id.m_id_tv);
        mPhoneTv = findViewById(R.id.m_phone_tv);
        mLoginTypeTv = findViewById(R.id.m_login_type_tv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_phone_ll).setOnClickListener(this);
        showProfile();
    }

    private void showProfile() {
        UserProfile profile = UserProfile.getInstance();
        // Same fallback as the Mine tab: name, then authName, then email.
        if (StringUtil.isNotEmpty(profile.name) && !profile.name.equals("null")) {
            mNameTv.setText(profile.name);
        } else if (StringUtil.isNotEmpty(profile.authName)) {
            mNameTv.setText(profile.authName);
        } else {
            mNameTv.setText(profile.email);
        }
        // The same "null" rule applies to the photo. Without a photo the default avatar is set, so
        // an old image is not left behind after a refresh.
        if (StringUtil.isNotEmpty(profile.photo) && !profile.photo.equals("null")) {
            GlideImageLoader2.of(this).useDefaultOptions().setModel(profile.photo).intoView(mHeadIv);
        } else {
            mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        // The id is read from a static field on UserProfile, unlike the other values, which come
        // from the instance.
        mIdTv.setText(UserProfile.userId);
        mPhoneTv.setText(StringUtil.isEmpty(profile.telephone) ? "未绑定" : profile.telephone);
        mLoginTypeTv.setText(loginTypeName(profile.authType));
    }

    /**
     * Maps the four known authType codes to display labels. Any other value, including null, is
     * returned unchanged.
     */
    private static String loginTypeName(String authType) {
        if ("weixin".equals(authType)) {
            return "微信";
        } else if ("qq".equals(authType)) {
            return "QQ";
        } else if ("email".equals(authType)) {
            return "邮箱";
        } else if ("SMS".equals(authType)) {
            return "手机号";
        }
        return authType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_phone_ll:
                // When a phone is already bound, tapping the row does nothing.
                if (StringUtil.isEmpty(UserProfile.getInstance().telephone)) {
                    startActivity(new Intent(this, BindMobileActivity.class));
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so showProfile can touch the views directly. Only registered
     * instances receive it.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusEvent event) {
        // BindMobileActivity posts "login_complete" after a phone is bound.
        if ("login_complete".equals(event.tag) || "userinfo".equals(event.tag)) {
            showProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initView, so a finished screen no longer receives
        // refresh events.
        RxBus.get().unregister(this);
    }
}
