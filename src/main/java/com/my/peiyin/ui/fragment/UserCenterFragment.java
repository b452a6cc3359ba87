/*
 * Shows the user center page: the user's name, avatar, ID, coin balance and membership status,
 * with taps on its rows routed to other screens. Bus events tagged "refresh" become delayed
 * messages on messageHandler, which redraws the profile or the ID line and shows or hides the
 * login loading dialog. refreshProfile is the main redraw path. It reads UserProfile, UserManager
 * and WalletManager and calls refreshUserInfo for the ID line. The initialized flag stops
 * visibility changes from redrawing before onCreateView has bound the views.
 */
package com.my.peiyin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.dialog.VoucherDialog;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.ImageWatermark;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.network.common.ClipboardHelper;
import com.my.peiyin.AccountManager;
import com.my.peiyin.WalletManager;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.usercenter.AboutActivity;
import com.my.peiyin.ui.usercenter.AddGroupActivity;
import com.my.peiyin.ui.usercenter.BillsActivity;
import com.my.peiyin.ui.usercenter.CharacterActivity;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.peiyin.ui.usercenter.EarnCashActivity;
import com.my.peiyin.ui.usercenter.FeedBackActivity;
import com.my.peiyin.ui.usercenter.SettingsActivity;
import com.my.peiyin.ui.usercenter.UserInfoActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.io.File;

import org.json.JSONObject;

public class UserCenterFragment extends DialogImmersionFragment {
    private static final String TAG = UserCenterFragment.class.getSimpleName();

    /**
     * Message codes for messageHandler; each constant is matched against Message.what in
     * handleMessage's switch.
     */
    private static final int MSG_SET_AVATAR = 0;
    private static final int MSG_REFRESH_USER_INFO = 1;
    private static final int MSG_REFRESH_PROFILE = 2;
    private static final int MSG_RESERVED_3 = 3;
    private static final int MSG_SHOW_LOADING = 4;
    private static final int MSG_LOGIN_COMPLETE = 5;
    private static final int MSG_HIDE_LOADING = 6;

    /**
     * Created lazily on the first MSG_SHOW_LOADING and set back to null after each dismiss, so a
     * later show builds a fresh dialog.
     */
    LoadingDialog loadingDialog;
    @BindView(R.id.m_root_ll)
    FrameLayout mRootLl;
    @BindView(R.id.m_head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.m_vip_iv)
    ImageView mVipIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_buy_tv)
    GradientView mBuyTv;
    String vipLevel;
    String vipType;
    @BindView(R.id.copy_id_tv)
    TextView mCopyIdTv;
    /**
     * Set in initData. Until then setUserVisibleHint skips refreshProfile, because the
     * ButterKnife-bound views would still be null.
     */
    boolean initialized = false;
    /**
     * Chooses the screen the charge row opens: true opens ChargeActivity, false opens
     * CharacterActivity. Every branch of refreshProfile sets it to true.
     */
    boolean canCharge = true;
    /**
     * True from MSG_SHOW_LOADING until MSG_LOGIN_COMPLETE dismisses a showing dialog or the
     * fragment pauses.
     */
    private boolean loginDialogShowing = false;
    /**
     * Wallet balance read by refreshProfile in the member branch, clamped so that a negative
     * balance is stored as 0.
     */
    int coinCount = 0;
    int coinBackup = 0;

    /**
     * Asks BizPurchaseHelper for a device identifier and stores it in the shared UserProfile. If
     * the response's uuid is empty, the local device id from AppUtils is used instead, and the
     * profile is then saved. A JSON error, such as a missing uuid key, is only printed, and
     * nothing is saved.
     */
    private void requestUuid() {
        BizPurchaseHelper.requestTts(getActivity(), "1141", "", new ResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonData);
                    UserProfile.getInstance().deviceId = jsonObj.getString("uuid");
                    if (StringUtil.isEmpty(UserProfile.getInstance().deviceId)) {
                        UserProfile.getInstance().deviceId = AppUtils.getDeviceId(getActivity());
                    }
                    UserProfile.getInstance().save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                // Coded failures are passed on through CallbackHelper. The single-argument
                // overload does nothing.
                CallbackHelper.notifyFailed(this, errCode, errMsg);
            }
        });
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment. Work done elsewhere, such as downloadAvatar's background download, reaches the
     * views by sending messages here. onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_AVATAR:
                    mHeadIv.setImageBitmap((Bitmap) msg.obj);
                    break;
                case MSG_REFRESH_USER_INFO:
                    refreshUserInfo();
                    break;
                case MSG_REFRESH_PROFILE:
                    AppUtils.createAllDirs();
                    refreshProfile();
                    break;
                case MSG_SHOW_LOADING:
                    loginDialogShowing = true;
                    // Reuses a dialog that is still referenced. A new one gets the login text and
                    // cannot be closed by touching outside it.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    break;
                case MSG_HIDE_LOADING:
                    // Dismisses only when a dialog is actually showing. Otherwise the reference is
                    // kept, and the next MSG_SHOW_LOADING reuses it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                case MSG_LOGIN_COMPLETE:
                    // Unlike MSG_HIDE_LOADING, this also clears loginDialogShowing, and it redraws
                    // the ID line even when no dialog was up.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginDialogShowing = false;
                        loadingDialog = null;
                    }
                    refreshUserInfo();
                    break;
            }
        }
    };
    /**
     * Fills the ID line and shows or hides its copy button. It returns early once the fragment is
     * detached, because WalletManager and the watermark both need the activity. The balance
     * appears only when positive: a balance of 25 shows the ID followed by a coin count of 25,
     * while a balance of 0 shows the ID alone.
     */
    private void refreshUserInfo(){
        if (getActivity() == null) {
            return;
        }
        if (UserProfile.getInstance().isLoggedIn()) {
            mUserinfoTv.setVisibility(View.VISIBLE);
            mCopyIdTv.setVisibility(View.VISIBLE);
            if (WalletManager.getInstance(getActivity()).getBalance() > 0) {
                mUserinfoTv.setText(String.format("ID：%s   金币数：%d", UserProfile.getInstance().userId,
                        WalletManager.getInstance(getActivity()).getBalance()));
            } else {
                mUserinfoTv.setText(String.format("ID：%s",
                        UserProfile.getInstance().userId));
            }

            // Create the ID-watermarked face image once
            String basePath = Environment.getExternalStorageDirectory() + "/" + "pyzl_face";
            // The existence check makes this a one-time write. Once the file exists, later calls
            // leave it as it is, whatever userId is current then.
            File facePath = new File(basePath);
            if (!facePath.exists()) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                // Stamps the ID text in black onto the bundled face image. The remaining numeric
                // arguments are passed to ImageWatermark unchanged.
                Bitmap resultBitmap = ImageWatermark.createWatermark(getActivity(), logoBitmap,
                        "ID:" + UserProfile.getInstance().userId, 4,
                        Color.parseColor("#000000"), 3, 3);
                AppUtils.saveBitmapToFile(resultBitmap, basePath);
            }

        } else {
            // When logged out, both the ID line and its copy button are hidden.
            mUserinfoTv.setVisibility(View.GONE);
            mCopyIdTv.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife must bind the views before initData writes to them. The RxBus registration
        // here is paired with the unregister in onDestroy.
        View rootView = inflater.inflate(R.layout.user_center, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        initData();
        return rootView;
    }

    /**
     * Marks the fragment ready, draws the profile once, then calls AccountManager.post with an
     * empty string and null. The vipLevel read here is overwritten by refreshProfile when logged
     * in.
     */
    private void initData() {
        initStatusBar(mRootLl);
        initialized = true;
        vipLevel = UserManager.getInstance().getSVipStatus();
        refreshProfile();
        AccountManager.getInstance(getActivity()).post("", null);
    }

    /**
     * The display name falls back from name to authName to email, and a name holding the literal
     * text "null" counts as absent. If all three are empty, the name view keeps its previous text.
     */
    private void refreshProfile() {
        if (UserProfile.getInstance().isLoggedIn()) {
            if (StringUtil.isNotEmpty(UserProfile.getInstance().name) && !UserProfile.getInstance().name.equals("null")) {
                mNameTv.setText(UserProfile.getInstance().name);
            } else if (StringUtil.isNotEmpty(UserProfile.getInstance().authName)) {
                mNameTv.setText(UserProfile.getInstance().authName);
            } else if (!TextUtils.isEmpty(UserProfile.getInstance().email)) {
                mNameTv.setText(UserProfile.getInstance().email);
            }

            CryptographicUtils cryptographicUtils =  new CryptographicUtils();
            // CryptographicUtils gets the stored device id, or the AppUtils device id when the
            // profile has none.
            if (StringUtil.isEmpty(UserProfile.getInstance().deviceId)) {
                cryptographicUtils.setDeviceId(AppUtils.getDeviceId(getActivity()));
            } else {
                cryptographicUtils.setDeviceId(UserProfile.getInstance().deviceId);
            }

            refreshUserInfo();
            String photoUrl = UserProfile.getInstance().photo;
            // A photo URL that is null, empty or the text "null" falls back to the default avatar;
            // otherwise Glide loads it into the head view.
            if (photoUrl != null && !photoUrl.isEmpty() && !photoUrl.equals("null")) {
                GlideImageLoader2.of(getActivity()).useDefaultOptions().setModel(photoUrl).intoView(mHeadIv);
            } else {
                mHeadIv.setImageResource(R.drawable.avatar_default);
            }

            // UserManager is refreshed before its membership values are read, so each redraw uses
            // current values.
            UserManager.getInstance().refresh();
            vipLevel = UserManager.getInstance().getSVipStatus();
            vipType = UserManager.getInstance().getVipStatus();

            // The non-member layout is shown only when both values are empty. Either one being set
            // leads into the member branch.
            if (StringUtil.isEmpty(vipLevel) && StringUtil.isEmpty(vipType)) {
                mVipIv.setVisibility(View.GONE);
                mStatusTv.setText("开通会员");
                mTipTv.setText("开通会员尊享高级特权");
                canCharge = true;
            } else {
                coinCount = WalletManager.getInstance(getActivity()).getBalance();
                if (coinCount < 0) {
                    coinCount = 0;
                }
                if (coinBackup < 0) {
                    coinBackup = 0;
                }
                mBuyTv.setText("立即购买");
                canCharge = true;
                // Only vipType "1" shows the badge and the super member label. Any other value
                // shows the join prompt.
                if (vipType.equals("1")) {
                    mVipIv.setVisibility(View.VISIBLE);
                    mStatusTv.setText("超级会员");
                    String expireData = UserManager.getInstance().getVipEndTime();
                    // The current year comes from formatting the epoch seconds, and the expiry
                    // year from the first four characters of the end time. An end time with more
                    // than 9 characters keeps substring(0, 10) in range. A gap of 31 years shows
                    // the lifetime label, and a gap of 30 shows the first ten characters. A
                    // shorter end time leaves the tip text unchanged.
                    int nowYear = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy"));
                    if (!StringUtil.isEmpty(expireData) && expireData.length() > 9) {
                        int expireYear = Integer.parseInt(expireData.substring(0, 4));
                        if (expireYear - nowYear > 30) {
                            mTipTv.setText("终身会员");
                        } else {
                            mTipTv.setText("超级会员:" + expireData.substring(0, 10));
                        }
                    }
                } else {
                    mVipIv.setVisibility(View.GONE);
                    mStatusTv.setText("开通会员");
                    mTipTv.setText("开通会员尊享高级特权");
                    mBuyTv.setText("立即购买");
                }
            }
        } else {
            // The logged-out state resets every field to its default, and refreshUserInfo hides
            // the ID line.
            mNameTv.setText("点击登录");
            canCharge = true;
            refreshUserInfo();
            CryptographicUtils cryptographicUtils =  new CryptographicUtils();
            cryptographicUtils.setDeviceId(AppUtils.getDeviceId(getActivity()));
            mVipIv.setVisibility(View.GONE);
            mStatusTv.setText("开通会员");
            mTipTv.setText("开通会员尊享高级特权");
            mBuyTv.setText("立即购买");
            mHeadIv.setImageResource(R.drawable.avatar_default);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so no delayed refresh touches the views after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh and avatar codes are dropped. Pending show, hide and login-complete
        // messages for the loading dialog stay queued and still run.
        messageHandler.removeMessages(MSG_SET_AVATAR);
        messageHandler.removeMessages(MSG_REFRESH_USER_INFO);
        messageHandler.removeMessages(MSG_REFRESH_PROFILE);
        messageHandler.removeMessages(MSG_RESERVED_3);
        loginDialogShowing = false;
    }

    /**
     * Runs on the main thread for bus events tagged "refresh", with event.tag choosing the action.
     * Each action is posted with a delay rather than run at once: 200 ms for the login start and
     * 1000 ms otherwise. "userinfo" queues both a login-complete and a profile refresh. Tags not
     * listed here are ignored.
     */
    @Subscribe(tags = {
        @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        String type = event.tag;
        if (type.equals("userinfo")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROFILE, 1000);
        } else if(type.equals("coin")) {
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER_INFO, 1000);
        } else if(type.equals("logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 200);
        } else if(type.equals("login_complete")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        } else if(type.equals("hide_logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1000);
        }
    }

    @OnClick({
        R.id.m_userinfo_ll, R.id.m_set_ll,
        R.id.join_vip_tv, R.id.m_contact_tv, R.id.m_kefu_ll,
        R.id.m_about_ll, R.id.m_charge_ll, R.id.m_bills_ll,
        R.id.voucher_tv, R.id.m_earn_tv, R.id.copy_id_tv,
        R.id.report_ll
    })
    public void onViewClicked(View view) {
        // One Intent serves each click, and the cases that open an activity set its class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.copy_id_tv:
                // Copies the whole displayed line, including the coin count when it is shown, not
                // just the ID.
                ClipboardHelper.getInstance().copyToClipboard(requireActivity(), mUserinfoTv.getText().toString());
                break;

            case R.id.m_userinfo_ll:
                // Logged-out users are sent to login instead of the profile screen.
                if (UserProfile.getInstance().isLoggedIn()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.goLogin(getActivity());
                }
                break;

            case R.id.m_charge_ll:
                // canCharge decides the target, and refreshProfile currently always leaves it
                // true.
                if (canCharge) {
                    intent.setClass(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CharacterActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.m_set_ll:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.m_about_ll:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.m_bills_ll:
                BillsActivity.start(getActivity());
                break;

            // Both the service row and the contact text open AddGroupActivity.
            case R.id.m_kefu_ll:
            case R.id.m_contact_tv:
                intent.setClass(getActivity(), AddGroupActivity.class);
                startActivity(intent);
                break;

            case R.id.report_ll:
                intent.setClass(requireActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;

            case R.id.voucher_tv:
                (new VoucherDialog(getActivity())).show();
                break;
            case R.id.join_vip_tv:
                intent.setClass(getActivity(), ChargeActivity.class);
                startActivity(intent);
                break;

            case R.id.m_earn_tv:
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the profile each time the page becomes visible once its view exists, picking up
        // login or membership changes made on other screens.
        if (isVisibleToUser && initialized) {
            refreshProfile();
        }
    }

    /**
     * Downloads the profile photo off the main thread and hands the bitmap to messageHandler as
     * MSG_SET_AVATAR. If the download returns null, nothing is sent and the current avatar stays.
     * A message still queued when the fragment pauses is removed by onPause.
     */
    public void downloadAvatar() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String url = UserProfile.getInstance().photo;
                Bitmap bitmap = AppUtils.downloadBitmap(url);
                if (bitmap != null) {
                    Message msg = new Message();
                    msg.what = MSG_SET_AVATAR;
                    msg.obj = bitmap;
                    messageHandler.sendMessage(msg);
                }
                return null;
            }
        }.execute();
    }
}
