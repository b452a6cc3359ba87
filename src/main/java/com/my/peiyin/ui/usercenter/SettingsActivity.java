/*
 * Settings screen for logging out, opening account unregistration, clearing downloaded cache
 * files, wiping all app data and restarting, and toggling the clipboard feature. initView
 * registers the activity with RxBus and sets up the clipboard switch, and onDestroy unregisters
 * it. The unregister row and logout button are shown or hidden by login state in onResume, and
 * again when a "refresh" bus event tagged "userinfo" arrives, which logout itself posts. The
 * wipe-all action and the logout button both go through logout(), whose success callback resets
 * UserProfile and UserManager fields and finishes the activity.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.account.LogoutHelper;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.widget.GradientView;
import com.suke.widget.SwitchButton;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import app.utils.common.ToastUtil;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity {

    private static final int REQUEST_CODE = 1;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_unregister_ll)
    RelativeLayout mUnregisterLl;
    @BindView(R.id.m_reset_tv)
    TextView mResetTv;
    @BindView(R.id.m_out_login_tv)
    GradientView mOutLoginTv;
    @BindView(R.id.clipboard_btn)
    SwitchButton clipboardBtn;
    @BindView(R.id.clipboard_sw_title)
    TextView mClipTipTv;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * Absolute paths to the app's private preferences, cache and database directories, deleted as
     * whole trees by the reset action; they spell out the package directory instead of asking the
     * Context for it.
     */
    public static final String SHARED_PREFS_PATH = "/data/data/com.my.peiyin/shared_prefs";
    public static final String CACHE_PATH = "/data/data/com.my.peiyin/cache";
    public static final String DATABASES_PATH = "/data/data/com.my.peiyin/databases";

    public static final String DELETE_AD_KEY = "com.fenvero.delete_ad";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops delivering refresh events to
        // a destroyed screen.
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent post){
        // Only the "userinfo" tag is handled; other events on the "refresh" channel, such as
        // "stop_play", are ignored here. The same visibility rule as onResume applies, so a logout
        // posted while this screen is open hides the login-only controls at once.
        if (post.tag.equals("userinfo")) {
            if (UserProfile.getInstance().isLoggedIn()) {
                mUnregisterLl.setVisibility(View.VISIBLE);
                mOutLoginTv.setVisibility(View.VISIBLE);
            } else {
                mUnregisterLl.setVisibility(View.GONE);
                mOutLoginTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_settings;
    }

    /**
     * One handler for the five bound views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.m_back_iv, R.id.m_unregister_ll,  R.id.m_reset_ll,R.id.m_clear_rl,R.id.m_out_login_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);
                break;

            case R.id.m_reset_ll:// 初始化
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitle("是否要清除所有数据？");
                dialog.setMessage("数据清除后，我的作品将无法恢复， 请慎用此功能！");
                dialog.setNegativeButton("取消",null);
                dialog.setPositiveButton("确定", R.drawable.bg_tip_left,R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The session is cleared through logout first. Then the download root and
                        // the private cache, database and preferences directories are deleted, and
                        // the application is restarted.
                        logout();
                        MediaUtils.deleteFile(DownloadDirs.getRootDir());
                        MediaUtils.deleteFile(CACHE_PATH);
                        MediaUtils.deleteFile(DATABASES_PATH);
                        MediaUtils.deleteFile(SHARED_PREFS_PATH);
                        /**
                         * 重启应用
                         */
                        MyApplication application = MyApplication.getInstance();
                        application.restartApp();
                    }
                });
                dialog.show();

                break;
            case R.id.m_clear_rl:
                DialogHelper2.showButtonsDialog(this, "是否要清除缓存？"
                        ,"", "清除","取消",
                        new ClearCacheDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Cache clearing removes only the config, music and image download
                                // directories and leaves the root and private directories alone.
                                // The background music name is reset to the default "免费音乐" label
                                // because the chosen file may have been deleted.
                                MediaUtils.deleteFile(DownloadDirs.getConfDir());
                                MediaUtils.deleteFile(DownloadDirs.getMusicDir());
                                MediaUtils.deleteFile(DownloadDirs.getImgDir());
                                UserManager.getInstance().setBackgroundMusicName("免费音乐");
                                ToastUtil.show(SettingsActivity.this ,"清除缓存成功!");
                                // The two bundled sounds are copied from raw resources back into
                                // the emptied music directory, so the default tracks stay
                                // available. The success toast is shown before this copy runs.
                                MediaUtils.copyRawResource(SettingsActivity.this, R.raw.diamond,
                                        "diamond.wav"
                                        , DownloadDirs.getMusicDir());
                                MediaUtils.copyRawResource(SettingsActivity.this, R.raw.samplebgm, "samplebgm.mp3"
                                        , DownloadDirs.getMusicDir());

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.m_out_login_tv:
                // Playback is stopped first. A "stop_play" event is posted and the player service
                // is stopped, so audio does not keep running after the user logs out.
                RxBus.get().post("refresh",new BusEvent("stop_play"));
                stopService(new Intent(this, PlayerService.class));
                logout();
                break;
        }
    }

    public void logout() {
        // The reset happens only in onSuccess. On failure the returned message is shown as a short
        // toast, and the profile, tokens and screen stay unchanged.
        LogoutHelper.getInstance(this).logout(new LogoutHelper.Callback() {
            @Override
            public void onSuccess() {
                // Removes the stored WeChat and QQ authorizations through the UMeng share SDK,
                // with no result listener.
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.QQ, null);
                // Profile fields are overwritten with empty or default values: sex becomes 2,
                // netCoins becomes 0, and musicIds gets a new empty list instead of null.
                UserProfile.getInstance().name = "";
                UserProfile.getInstance().email = "";
                UserProfile.getInstance().sex = 2;
                UserProfile.getInstance().qq = "";
                UserProfile.getInstance().telephone = "";
                UserProfile.getInstance().weixin = "";
                UserProfile.getInstance().photo = "";
                UserProfile.getInstance().netCoins = 0;
                UserProfile.getInstance().authName = "";
                UserProfile.getInstance().authPassword = "";
                UserProfile.getInstance().province = "";
                UserProfile.getInstance().city = "";
                UserProfile.getInstance().area = "";
                UserProfile.getInstance().serverUpdateIndex = "";
                UserProfile.getInstance().authPassword = "";
                UserProfile.getInstance().deviceId = "";
                UserProfile.getInstance().userId = "";
                UserProfile.getInstance().sid = "";
                UserProfile.getInstance().musicIds = new ArrayList<String>();
                UserProfile.getInstance().serverUpdateIndex = "";
                // Access and refresh tokens are emptied. Session key and login type are set to
                // "-1" and sync state to "0", the values used here to mean logged out.
                UserManager.getInstance().setAccessToken("");
                UserManager.getInstance().setSessionKey("-1");
                UserManager.getInstance().setRefreshToken("");
                UserManager.getInstance().setLoginType("-1");
                UserManager.getInstance().setSyncState("0");
                new CryptographicUtils().setUserId("", SettingsActivity.this);
                // The cleared profile is saved before the "userinfo" event is posted, so
                // subscribers, including this activity's onRefresh, see the logged-out state
                // before the screen closes.
                UserProfile.getInstance().save();
                RxBus.get().post("refresh",new BusEvent("userinfo"));
                finish();
            }

            @Override
            public void onFailed(String failed) {
                Toast.makeText(SettingsActivity.this,failed,Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void initView() {
        // Registration here is undone in onDestroy. Refresh events posted before this point are
        // not received by this activity.
        RxBus.get().register(this);
        hideStatusBar(mRootLl);

        mTitleTv.setText("设置");
        // The stored preference is read first. On API 29 and above it is forced off in storage and
        // on screen, the switch is disabled and greyed out, and a tip explains that automatic
        // pasting is no longer available.
        boolean isEnabled = UserManager.getInstance().isClipboardEnable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UserManager.getInstance().setClipboardEnable(false);
            tip.setText("安卓手机最新系统，谷歌为了安全性考虑，关闭了自动粘贴功能，防止应用粘贴用户密码，自动粘贴功能没法再使用了！");
            clipboardBtn.setChecked(false);
            clipboardBtn.setEnabled(false);
            mClipTipTv.setTextColor(getColor(R.color.default_text_hint_color));
            isEnabled = false;
        }
        // The state is set before the listener is attached, so restoring it does not fire the
        // listener or write it back to UserManager.
        clipboardBtn.setChecked(isEnabled);
        clipboardBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle stores the new state and switches the label between the open and
                // closed strings.
                clipboardBtn.setChecked(isChecked);
                UserManager.getInstance().setClipboardEnable(isChecked);
                if (isChecked) {
                    mClipTipTv.setText(getText(R.string.clipboard_open));
                } else {
                    mClipTipTv.setText(getText(R.string.clipboard_closed));
                }
            }
        });
        // The initial label follows the effective state, so on API 29 and above it shows the
        // closed text.
        if (isEnabled) {
            mClipTipTv.setText(getText(R.string.clipboard_open));
        } else {
            mClipTipTv.setText(getText(R.string.clipboard_closed));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume, which picks up login changes made on another
        // screen while this one was in the background.
        if (UserProfile.getInstance().isLoggedIn()) {
            mUnregisterLl.setVisibility(View.VISIBLE);
            mOutLoginTv.setVisibility(View.VISIBLE);
        } else {
            mUnregisterLl.setVisibility(View.GONE);
            mOutLoginTv.setVisibility(View.GONE);
        }

    }
}
