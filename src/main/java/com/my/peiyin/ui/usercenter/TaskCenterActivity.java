/*
 * Shows a coin-earning task screen with the wallet balance, task entries (invite, a WeChat
 * earn-coin page, a VIP mini program) and a seven-day sign-in grid. Sign-in state is stored as
 * Gson JSON of SignInfos in sign.data under the sign directory. loadSignState reads that file and
 * then shows it as stored, starts a new week through resetSignWeek, or rebuilds it through
 * buildSignFile, and feeds the list to SignGridAdapter. RxBus "refresh" events drive updates:
 * "sign_success" rereads the file and requests the reward, and a successful request posts "coin",
 * which refreshes the balance through the handler one second later.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.AccountManager;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.WalletManager;
import com.my.peiyin.bl.bizinterface.SignApi;
import com.my.peiyin.bl.bizinterface.model.SignInfos;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.SignRewardDialog;
import com.my.peiyin.ui.adapter.SignGridAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.common.SpCache;
import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

public class TaskCenterActivity extends BaseActivity {
    private static final String TAG = TaskCenterActivity.class.getSimpleName();
    /**
     * Message codes for the handler below; only MSG_REFRESH_COINS and MSG_SHOW_TOAST have cases in
     * its switch.
     */
    private static final int MSG_ONE = 1;
    private static final int MSG_TWO = 2;
    private static final int MSG_REFRESH_COINS = 3;
    private static final int MSG_SHOW_TOAST = 4;
    @BindView(R.id.title_layout)
    RelativeLayout mRootRl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_coins_num_tv)
    TextView mCoinsNumTv;
    @BindView(R.id.m_invite_rl)
    RelativeLayout mInviteRl;
    @BindView(R.id.m_vip_rl)
    RelativeLayout mVipRl;
    @BindView(R.id.m_vip_line)
    View mVipLine;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_sign_gv)
    GridView mSignGv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_days_tv)
    TextView mDays;
    File signFile;
    SignGridAdapter signAdapter;
    /**
     * Static, so the values are shared by every instance of this activity; initView reloads both
     * from SpCache, replacing the initial values.
     */
    private static int rewardTimes = 0;
    private static String rewardDate = "123";
    private static final String REWARD_TIMES_KEY = "reward_times";
    private static final String REWARD_DATE_KEY = "reward_date";
    /**
     * signFilePath, gson and maxCoin are set only in initView and only when the storage permission
     * is granted, so they stay null or 0 without it; onRefresh checks gson for that reason.
     */
    String signFilePath;
    String miniProgramUserName;
    Gson gson;
    int maxCoin;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case MSG_REFRESH_COINS:
                    // The balance is read when the message is handled, so a delayed refresh shows
                    // the value at that moment rather than when it was posted.
                    mCoinsNumTv.setText("" + WalletManager.getInstance(TaskCenterActivity.this).getBalance());
                    break;
                case MSG_SHOW_TOAST:
                    ToastUtil.show(TaskCenterActivity.this, String.valueOf(msg.obj));

                    break;
            }

        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroy; bus events can only arrive
        // after this point.
        RxBus.get().register(this);

        hideStatusBar(mRootLl);
        mTitleTv.setText(R.string.earn_coin);
        mCoinsNumTv.setText("" + WalletManager.getInstance(this).getBalance());
        mRootRl.setBackgroundResource(R.color.transparent);
        if(!RemoteConfigManager.getInstance().isOpenRecommender()){
            mInviteRl.setVisibility(View.GONE);
        }
        // SpCache returns Object, hence the casts; with nothing stored the date comes back empty,
        // which never equals today, so the counter is reset and both keys are written.
        rewardTimes = (int) SpCache.get(this, REWARD_TIMES_KEY, 0);
        String today = IdGenerator.getToday();
        rewardDate = (String) SpCache.get(this, REWARD_DATE_KEY, "");
        // Reset the daily reward counter when the stored date is not today
        if (!today.equals(rewardDate)) {
            rewardTimes = 0;
            rewardDate = today;
            SpCache.put(this, REWARD_TIMES_KEY, 0);
            SpCache.put(this, REWARD_DATE_KEY, rewardDate);
        }
        // An empty mini program id from remote config hides both the VIP row and its divider line.
        miniProgramUserName = RemoteConfigManager.getInstance().getShareVipSmallId();
        if (StringUtil.isEmpty(miniProgramUserName)) {
            mVipRl.setVisibility(View.GONE);
            mVipLine.setVisibility(View.GONE);
        } else {
            mVipRl.setVisibility(View.VISIBLE);
            mVipLine.setVisibility(View.VISIBLE);
        }

        signAdapter = new SignGridAdapter(this);

        mSignGv.setAdapter(signAdapter);
        // All sign-in setup is gated on this permission; without it the grid keeps no data and the
        // sign file is never read or written.
        if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            gson = new Gson();
            maxCoin = RemoteConfigManager.getInstance().getSignMaxCoins();
            signFilePath = DownloadDirs.getSignDir() + "sign.data";
            File dir = new File(DownloadDirs.getSignDir());
            // Creates the directory so the later writeFile calls have a parent folder to write
            // into.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (UserProfile.getInstance().isLoggedIn()) {
                loadSignState();
            } else {
                // Logged-out users get a placeholder week that is only shown, never saved: seven
                // days worth one coin each, all with status "0".
                SignInfos info = new SignInfos();
                List<SignInfos> list = new ArrayList<>();
                AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");

                for (int i = 0; i < 7; i++) {
                    SignInfos infos = new SignInfos();
                    infos.id = (i + 1) + "";
                    infos.coin = "1";
                    infos.status = "0";
                    list.add(infos);
                }
                info.signNum = "0";

                info.signTime = "0";
                info.signCoin = "0";

                info.list = list;

                signAdapter.setData(list);
                signAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Prompts each time the window attaches while logged out; cancel sends a toast through the
        // handler and confirm opens login.
        if (!UserProfile.getInstance().isLoggedIn()) {

            DialogHelper2.showClearDialog(this, new ClearCacheDialog.DialogCallback() {
                @Override
                public void onCancel() {
                    Message message = handler.obtainMessage(MSG_SHOW_TOAST);
                    message.obj = "没有登陆, 无法赚取金币";
                    message.sendToTarget();
                }

                @Override
                public void onConfirm() {

                    AppUtils.goLogin(TaskCenterActivity.this);
                }
            }, "请先登陆后再做任务!");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

        // A null token removes every pending callback and message, including a MSG_REFRESH_COINS
        // still waiting out its one-second delay.
        handler.removeCallbacksAndMessages(null);

    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent event) {
        if (event.tag.equals("coin")) {
            // The one-second delay gives the balance time to update before it is read.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_COINS, 1000);
        } else if (event.tag.equals("sign_success") && gson != null) {
            // The sign data is reread from the file, not taken from the event, and the reward
            // requested is the signCoin stored there.
            String contents = AppUtils.readFileContent(signFilePath, "");
            SignInfos info = gson.fromJson(contents, SignInfos.class);
            if (info != null) {
                mDays.setText(info.signNum);
                signAdapter.setData(info.list);
                signAdapter.notifyDataSetChanged();
                requestSignReward(info.signCoin);
            }

        } else if (event.tag.equals("userinfo")) {
            // After user info changes, a logged-in user with storage permission gets the sign
            // state reloaded from the file.
            if (UserProfile.getInstance().isLoggedIn()) {
                if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {

                    loadSignState();
                }
            }
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_invite_rl, R.id.m_wechat_rl, R.id.m_vip_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:

                finish();
                break;
            case R.id.m_invite_rl:
                // The invite page gets the user id as a query parameter; logged-out users are
                // asked to log in instead.
                if (UserProfile.getInstance().isLoggedIn()) {
                    HelpActivity.open(TaskCenterActivity.this, "产品推荐官", "http://www.dubbing-app.example/invite/pyzl/index.html" +
                            "?osid=" + "android" +
                            "&userid=" + UserProfile.getInstance().userId);
                } else {
                    AskDialog dialog = new AskDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");

                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {

                            AppUtils.goLogin(TaskCenterActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });

                    dialog.show();
                }

                break;
            case R.id.m_vip_rl:
                // Opens the release build of the WeChat mini program whose id came from remote
                // config; a page path is set only when one is configured.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProgramUserName;
                String path = RemoteConfigManager.getInstance().getShareVipSmallPath();
                if (!StringUtil.isEmpty(path)) {
                    req.path = path;
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                break;
            case R.id.m_wechat_rl:

                HelpActivity.open(TaskCenterActivity.this, getString(R.string.earn_coin), RemoteConfigManager.getInstance().getEarnCoinUrl());
                break;
        }
    }

    /**
     * Grants the given coin amount through SignApi; reward must be a numeric string, since
     * Integer.parseInt throws otherwise. On success the account is refreshed and a "coin" event is
     * posted, which onRefresh turns into a delayed balance update.
     */
    private void requestSignReward(String reward) {
        SignApi signApi = new SignApi(this);
        signApi.requestSign(new SignApi.SignCallback() {
            @Override
            public void onSuccess(String message) {
                AccountManager.getInstance(TaskCenterActivity.this).post("", null);
                RxBus.get().post("refresh", new BusEvent<>("coin"));
            }

            @Override
            public void onFailed(String message) {
            }
        }, Integer.parseInt(reward), "每日签到");

    }

    /**
     * Starts a new week only when the passed day, day seven, has status "1". Coins continue from
     * that day's coin plus one, capped at maxCoin: with maxCoin 5 and a last coin of 3 the week is
     * 4,5,5,5,5,5,5. Streak count and time are kept, and signReset "1" keeps a later load from
     * resetting the same week again.
     */
    private void resetSignWeek(SignInfos info, String sign, String time) {

        if (info.status.equals("1")) {
            int pre = Integer.parseInt(info.coin);
            SignInfos infos = new SignInfos();


            List<SignInfos> list = new ArrayList<>();

            // Each day's coin grows by one from the last day, capped at maxCoin
            for (int i = 0; i < 7; i++) {
                SignInfos signInfos = new SignInfos();
                signInfos.id = (i + 1) + "";
                pre++;
                if (pre > maxCoin) {
                    pre = maxCoin;
                }
                signInfos.coin = "" + pre;
                signInfos.status = "2";
                list.add(signInfos);
            }
            infos.signNum = sign;

            infos.signTime = time;
            infos.signCoin = "0";
            infos.signReset = "1";
            infos.list = list;
            String data = gson.toJson(infos);
            MediaUtils.writeFile(signFilePath, data, false);
            signAdapter.setData(infos.list);
            signAdapter.notifyDataSetChanged();

            // 重置每周签到信息
        }
    }

    private void loadSignState() {
        int reward = 0;
        // Sums min(day, maxCoin) over seven days for the tip: maxCoin 3 gives 1+2+3+3+3+3+3 = 18,
        // and any maxCoin of 7 or more gives 28.
        for (int i = 0; i < 7; i++) {
            int cur = (i + 1);
            if (cur <= maxCoin) {
                reward += cur;
            } else {
                reward += maxCoin;
            }
        }
        mTipTv.setText("连续签到满7天，可领取" + reward + "金币");
        String today = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        // diff selects the branch below and, in buildSignFile, how many leading days are fixed at
        // one coin.
        int diff = IdGenerator.getDayDiff(today);
        signFile = new File(signFilePath);
        if (signFile.exists()) {

            String contents = AppUtils.readFileContent(signFilePath, "");
            SignInfos info = gson.fromJson(contents, SignInfos.class);
            // A file that does not parse or has no signTime is discarded and replaced with a fresh
            // week.
            if (info == null || StringUtil.isEmpty(info.signTime)) {
                signFile.delete();
                buildSignFile(diff);
                return;
            }
            // Files without signReset are treated as "2", which allows a week reset below.
            if (StringUtil.isEmpty(info.signReset)) {
                info.signReset = "2";
            }
            // signTime is in seconds, matching the currentTimeMillis / 1000 comparisons below; a
            // non-numeric value throws.
            long signTime = Long.parseLong(info.signTime);
            // With diff 0, a sign-in under 24 hours old is shown as stored; an older one tries a
            // week reset when signReset is "2", and otherwise the stored list is shown.
            if (diff == 0) {
                if (System.currentTimeMillis() / 1000 - signTime < 1 * 24 * 3600) {
                    signAdapter.setData(info.list);
                    signAdapter.notifyDataSetChanged();
                } else {
                    if (info.signReset.equals("2")) {
                        resetSignWeek(info.list.get(6), info.signNum, info.signTime);
                    } else {
                        signAdapter.setData(info.list);
                        signAdapter.notifyDataSetChanged();
                    }

                }

            } else {
                // Any other diff marks the file as resettable again, saves it, and shows it.
                info.signReset = "2";
                String data = gson.toJson(info);
                MediaUtils.writeFile(signFilePath, data, false);

                signAdapter.setData(info.list);
                signAdapter.notifyDataSetChanged();
            }
            // The stored streak count is shown before the age checks, and a rebuild below does not
            // change this text.
            mDays.setText(info.signNum);

            // Last sign-in between one and two days ago: remind the user
            if (2 * 24 * 3600 > System.currentTimeMillis() / 1000 - signTime &&
                    System.currentTimeMillis() / 1000 - signTime > 1 * 24 * 3600

            ) {
                // At exactly 24 or 48 hours neither age check matches, so no dialog is shown and
                // nothing is rebuilt.
                showSignDialog();
            }
            // More than two days since the last sign-in: start over
            if (System.currentTimeMillis() / 1000 - signTime > 2 * 24 * 3600) {

                // buildSignFile writes signTime "0", so a fresh file always counts as over two
                // days old and is rebuilt, with the dialog shown again, on each load until a real
                // sign-in time is stored.
                signFile.delete();
                buildSignFile(diff);
            }


        } else {
            // No file yet: create the first week.
            buildSignFile(diff);
        }


    }

    /**
     * Shows the reward dialog unless the "SignStatus" flag in SpCache is true; this method only
     * reads that flag and never sets it.
     */
    private void showSignDialog() {
        boolean show = (boolean) SpCache.get(this, "SignStatus", false);
        if (!show) {
            Dialog dialog = new SignRewardDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {


                }
            });
            dialog.show();
        }

    }

    /**
     * Writes a new week with a zero streak, zero time and signReset "2", overwriting any existing
     * file because append is false, then shows it and offers the sign dialog.
     */
    private void buildSignFile(int diff) {
        SignInfos info = new SignInfos();
        List<SignInfos> list = new ArrayList<>();


        for (int i = 0; i < 7; i++) {
            SignInfos infos = new SignInfos();
            infos.id = (i + 1) + "";
            // Days before diff give one coin; from diff onward coins count up from one, capped at
            // maxCoin. With diff 2 and maxCoin 3 the week is 1,1,1,2,3,3,3; with diff 0 it is
            // 1,2,3,3,3,3,3.
            infos.coin = i < diff ? "1" : ((i - diff + 1) > maxCoin ? "" + maxCoin : (i - diff + 1) + "");
            infos.status = "0";
            list.add(infos);
        }
        info.signNum = "0";

        info.signTime = "0";
        info.signCoin = "0";
        info.signReset = "2";
        info.list = list;
        String data = gson.toJson(info);
        MediaUtils.writeFile(signFilePath, data, false);


        signAdapter.setData(info.list);
        signAdapter.notifyDataSetChanged();
        showSignDialog();

    }
}
