/*
 * Hosts the app's main screen: five fragments in a pager, switched from a bottom tab bar whose
 * highlight selectTab keeps in step with swipes, tab clicks, bus events and new intents. initView
 * builds the pages, registers for "refresh" bus events and runs initData. initData prepares
 * storage, resets daily counters when the date changes, and purges cached config files once after
 * an apiVersion bump. VIP expiry and invite results are turned into Messages for mHandler, which
 * shows the matching dialog only while the activity is not finishing. Each onResume checks the
 * session and offers to exit when it is invalid.
 */
package com.my.peiyin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.manager.LocalDataManager;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.member.VipExpiryManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.VersionDaySignRequest;
import com.my.peiyin.bl.bizinterface.model.InviteInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.bl.tts.SamplesManager;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.ExpiryDialog;
import com.my.peiyin.dialog.InviteDialog;
import com.my.peiyin.dialog.LoginTipDialog;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.session.check.SessionChecker;
import com.my.peiyin.account.TrackManager;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.fragment.HomeFragment;
import com.my.peiyin.ui.fragment.RealFragment;
import com.my.peiyin.ui.fragment.ToolsFragment;
import com.my.peiyin.ui.fragment.UserCenterFragment;
import com.my.peiyin.ui.fragment.WorkFragment;
import com.my.widget.NoSlideViewPager;

import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_tool_iv)
    ImageView mToolIv;
    @BindView(R.id.m_tool_tv)
    TextView mToolTv;
    @BindView(R.id.m_real_iv)
    ImageView mRealIv;
    @BindView(R.id.m_real_tv)
    TextView mRealTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;
    @BindView(R.id.bottom_ll)
    LinearLayout mBottomLl;
    /**
     * Index of the highlighted tab, 0 to 4. It is written only by selectTab, and the work tab
     * click reads it to skip reselecting itself.
     */
    int mCurrentIndex = 0;

    /**
     * Order here fixes the page index used everywhere else: 0 home, 1 work, 2 tools, 3 real, 4
     * user center. This matches the index checks in selectTab and the tab click cases.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    PagerAdapter pagerAdapter;

    SessionChecker sessionChecker;

    /**
     * Parses the response as InviteInfo and forwards its invitor list as MSG_INVITE. Only a null
     * list is dropped, so an empty list still reaches the dialog. Failures are ignored.
     */
    private void loadInviteInfo()
    {
        BillHistoryLoader loader = new BillHistoryLoader(this);
        loader.load(new BillHistoryLoader.InviteCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InviteInfo inviteInfo = gson.fromJson(response,InviteInfo.class);

                List<InviteInfo> list = inviteInfo.invitor;
                if (list != null) {
                    // The handler, not this callback, creates and shows the dialog.
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = MSG_INVITE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * initData copies VipExpiryManager's result id straight into msg.what, so codes 1 to 4 must
     * match the ids that manager reports.
     */
    final int MSG_VIP_EXPIRING = 1;
    final int MSG_SVIP_EXPIRING = 2;
    final int MSG_VIP_EXPIRED = 3;
    final int MSG_SVIP_EXPIRED = 4;
    final int MSG_INVITE = 5;
    final int MSG_UNUSED = 6;

    /**
     * initData passes today's date as yyyy-MM-dd. Only a successful request stores it as the last
     * sign date, so after a failure the daily reset in initData runs again on the next start.
     */
    private void fetchDailyStatus(String inviteCode)
    {
        VersionDaySignRequest bizRequest = new VersionDaySignRequest(this);
        VersionDaySignRequest.RequestCallback2 callback2 = new VersionDaySignRequest.RequestCallback2() {
            @Override
            public void onSuccess(String message) {
                UserManager.getInstance().setLastSignDate(inviteCode);
            }

            @Override
            public void onFailed(String message) {

            }
        };
        bizRequest.request(callback2);
    }

    /**
     * Created during field initialisation without a Looper argument, so it binds to the looper of
     * the creating thread, the main thread for an activity. Returning false lets Handler's own
     * handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // A what value with no case here is ignored. In the four expiry cases, the last
            // setContent argument is 0 for VIP and 1 for SVIP.
            switch (msg.what) {
                case MSG_INVITE:
                    List<InviteInfo> list = (List<InviteInfo>) msg.obj;
                    InviteDialog inviteDialog = new InviteDialog(HomeActivity.this);
                    inviteDialog.setInviteList(list);
                    // Guards against showing a dialog window on an activity that is already
                    // closing.
                    if (!isFinishing()) {
                        inviteDialog.show();
                    }
                    break;
                case MSG_VIP_EXPIRING:
                {
                    // msg.obj carries the result string VipExpiryManager passed to onResult, shown
                    // as the expiry date.
                    String date = (String) msg.obj;

                    ExpiryDialog tipDialog = new ExpiryDialog(HomeActivity.this);
                    tipDialog.setContent("VIP权益即将过期", "您的VIP会员到期时间为" + date + ", 为了您可以正常使用VIP会员特权，请及时充值！",0);

                    if (!isFinishing()) {
                        tipDialog.show();
                    }

                }
                break;
                case MSG_SVIP_EXPIRING:
                {
                    String date = (String) msg.obj;

                    ExpiryDialog tipDialog = new ExpiryDialog(HomeActivity.this);
                    tipDialog.setContent("SVIP权益即将过期", "您的SVIP会员到期时间为" + date + ", 为了您可以正常使用SVIP会员特权，请及时充值！",1);
                    if (!isFinishing()) {
                        tipDialog.show();
                    }

                }
                break;
                case MSG_VIP_EXPIRED:
                {
                    String date = (String) msg.obj;

                    ExpiryDialog tipDialog = new ExpiryDialog(HomeActivity.this);
                    tipDialog.setContent("VIP权益已经过期", "您的VIP会员特权已失效，失效时间为" + date + ",请及时充值！",0);

                    if (!isFinishing()) {
                        tipDialog.show();
                    }
                }
                break;
                case MSG_SVIP_EXPIRED:
                {
                    String date = (String) msg.obj;

                    ExpiryDialog tipDialog = new ExpiryDialog(HomeActivity.this);
                    tipDialog.setContent("SVIP权益已经过期", "您的SVIP会员特权已失效，失效时间为" + date + ",请及时充值！",1);

                    if (!isFinishing()) {
                        tipDialog.show();
                    }
                }
                break;
            }

            return false;
        }
    });

    private long mLastBackPressTime = 0L;

    // A second back press within two seconds closes the activity
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms stores the time and shows the toast. A press at 11500 is
        // 1500 ms later, not over 2000, so it finishes. A press at 12500 instead would be 2500 ms
        // later, so it shows the toast again and stores the new time.
        if (mLastBackPressTime == 0 || (currentTime - mLastBackPressTime > 2000)) {
            mLastBackPressTime = currentTime;
            ToastUtil.show(this, "再按一次退出");
        } else {
            finish();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {

        // Needed for onRefresh to receive "refresh" events. onDestroy unregisters.
        RxBus.get().register(this);
        mFragments.add(new HomeFragment());
        mFragments.add(new WorkFragment());
        mFragments.add(new ToolsFragment());
        mFragments.add(new RealFragment());
        mFragments.add(new UserCenterFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 with five pages keeps every page alive, so switching tabs never recreates a
        // fragment.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes. When code calls setCurrentItem after
                // selectTab, this repaints the same state a second time.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the pager is set up.
        initData();
        AppUtils.initOcr();
        // A TrackManager init failure is only printed, so startup continues.
        try {
            TrackManager.getInstance().init(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only repaints the five tabs and records the index; it never moves the pager. Callers that
     * need a page change also call setCurrentItem. The "home_index" event relies on this to
     * recolour the bar without switching pages.
     */
    private void selectTab(int index)
    {
        mCurrentIndex = index;
        mHomeTv.setTextColor(getResources().getColor(index == 0 ? R.color.theme_color : R.color.second_txt));
        mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        mWorkTv.setTextColor(getResources().getColor(index == 1 ? R.color.theme_color : R.color.second_txt));
        mWorkIv.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        mToolTv.setTextColor(getResources().getColor(index == 2 ? R.color.theme_color : R.color.second_txt));
        mToolIv.setImageResource(index == 2 ? R.mipmap.icon_tool_checked : R.mipmap.icon_tool_unchecked);
        mRealTv.setTextColor(getResources().getColor(index == 3 ? R.color.theme_color : R.color.second_txt));
        mRealIv.setImageResource(index == 3 ? R.mipmap.icon_real_checked : R.mipmap.icon_real_unchecked);
        mMineTv.setTextColor(getResources().getColor(index == 4 ? R.color.theme_color : R.color.second_txt));
        mMineIv.setImageResource(index == 4 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
    }

    private boolean initializeApp() {
        MyApplication.initThirdPartySdk();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeApp();
    }

    private void initData()
    {
        // App directories are always created. Everything else in this block needs
        // MANAGE_EXTERNAL_STORAGE.
        AppUtils.createAppDirs();

        if (PermissionHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE"))
        {
            // An empty config dir means no cached data yet. Marking reset_data true with
            // apiVersion 4 makes the version check below a no-op, so the purge is skipped on this
            // run.
            if (!MediaUtils.hasFiles(DownloadDirs.getConfDir()))
            {
                SpCache.put(this,"reset_data", true);
                SpCache.put(this,"apiVersion", Integer.parseInt("4"));
            }
            AppUtils.createAllDirs();
            // Both bundled tracks are copied on every launch with the permission, which restores
            // samplebgm.mp3 after a purge that recopies only diamond.mp3.
            MediaUtils.copyRawResource(this,R.raw.diamond,"diamond.mp3", DownloadDirs.getMusicDir());
            MediaUtils.copyRawResource(this,R.raw.samplebgm,"samplebgm.mp3", DownloadDirs.getMusicDir());
            UserProfile.getInstance();
            PermissionChecker.getInstance(this).check();
            // charge_time goes back to 0 on every launch that has the permission.
            SpCache.put(this, "charge_time", 0l);
            LocalDataManager.getInstance(this).onRefresh("");

            String lastSignDate = UserManager.getInstance().getLastSignDate();
            // The epoch milliseconds are divided by 1000 to give seconds for formatting. The first
            // launch on a new date differs from the stored sign date, so sign count, sign, coupon
            // and copy flags and daily tasks are reset.
            String today = AppUtils.formatTimestamp("" + System.currentTimeMillis()/1000,"yyyy-MM-dd");
            if (!today.equals(lastSignDate)) {

                UserManager.getInstance().setSignCount(0);
                SpCache.put(this,"SignStatus", false);
                SpCache.put(this,"ShowCoupou", false);
                SpCache.put(this,"CopyExtraction",0);
                fetchDailyStatus(today);

                UserManager.getInstance().resetDailyTask(0);
            }

            // Defaults to true, so the first run clears and recreates .delay/ under the sign dir.
            // Later runs skip it once the flag is stored as false.
            boolean resetDelay = (boolean) SpCache.get(this,"reset_delay",true);
            if (resetDelay) {
                String path = DownloadDirs.getSignDir() + ".delay/";
                File delayDir = new File(path);
                if (delayDir.exists()) {
                    MediaUtils.deleteFile(path);
                }
                SpCache.put(this,"reset_delay",false);
                delayDir.mkdirs();
            }

            // Runs on every launch that has the permission.
            AppUtils.generateDelayAudio(60);
        }
        // Runs whether or not storage permission is granted. Each result is sent to mHandler with
        // its id as msg.what.
        VipExpiryManager.getInstance(this).loadData("",new VipExpiryManager.ResultCallback() {
            @Override
            public void onResult(int id, String result) {
                Message msg = new Message();
                msg.what = id;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });


        int version = Integer.parseInt("4");
        int curVersion = (int)SpCache.get(this,"apiVersion",0);
        // Example: an install storing apiVersion 3, or none (default 0), gives 3 < 4. reset_data
        // becomes false and apiVersion 4, so the block below purges if config files exist. On the
        // next start 4 < 4 is false and reset_data is true, so nothing is deleted again.
        if (curVersion < version) {
            SpCache.put(this,"reset_data",false);
            SpCache.put(this,"apiVersion",version);
        }

        boolean resetData = (boolean) SpCache.get(this,"reset_data",false);

        // Drop cached config and music files once after an apiVersion change
        if (!resetData && MediaUtils.hasFiles(DownloadDirs.getConfDir()))
        {
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "type.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "anchors.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "real_type.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "real_anchors.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "record_samples_type.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "text_samples.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "text_samples_type.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "record_samples.data");
            MediaUtils.deleteFile(DownloadDirs.getConfDir() + "graycontrol.data");

            // The whole music dir is removed, then recreated with only diamond.mp3 put back.
            MediaUtils.deleteFile(DownloadDirs.getMusicDir());
            AppUtils.createAllDirs();
            MediaUtils.copyRawResource(this,R.raw.diamond,"diamond.mp3",DownloadDirs.getMusicDir());

            // Reloads the managers so their in-memory data follows the deleted files.
            AnchorManager.instance().loadAnchors();
            SamplesManager.instance().onRefresh("text");

            UserManager.getInstance().setLastPlayIndex(0);
            RealAnchorManager.instance().loadData();
            // Marks the purge done so it runs only once per version change.
            SpCache.put(this,"reset_data",true);
        }
        if (!MyApplication.debugEnabled) {
            MyApplication.debugEnabled = true;
        }
    }

    /**
     * Each tag is checked separately and runs on the main thread. Unknown tags do nothing.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        String tag = event.tag;
        if (tag.equals("login"))
        {
            // Runs 3000 ms later on mHandler. onDestroy clears the handler, so a pending check is
            // dropped if the activity is destroyed first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String loginStatus = UserManager.getInstance().getLoginStatus();
                    String realStatus = UserManager.getInstance().getRealStatus();
                    // The login prompt appears only when neither status equals "1".
                    if (!loginStatus.equals("1") && !realStatus.equals("1")) {
                        LoginTipDialog tipDialog = new LoginTipDialog(HomeActivity.this);
                        tipDialog.show();
                    }

                    if (UserProfile.getInstance().pending) {
                        loadInviteInfo();
                        TrackManager.getInstance().refreshAccount(HomeActivity.this);
                    }
                    UserManager.getInstance().setSvipMaxTextSize(0);
                    UserManager.getInstance().setSensitivityLevel(0);

                    AnchorManager.instance().loadAnchors();
                }
            }, 3000);
        }

        if (tag.equals("to_real"))
        {
            // event.status is the target page index, 0 to 4.
            int to_index = event.status;
            selectTab(to_index);
            mViewPager.setCurrentItem(to_index,false);
        }
        if (tag.equals("keyboard_open"))
        {
            // Hides the tab bar while the keyboard is open. "keyboard_close" shows it again.
            mBottomLl.setVisibility(View.GONE);
        }
        if(tag.equals("keyboard_close"))
        {
            mBottomLl.setVisibility(View.VISIBLE);
        }

        if(tag.equals("home_index"))
        {
            selectTab(event.status);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" extra gives 0, the home tab.
        int toIndex = intent.getIntExtra("index",0);
        selectTab(toIndex);
        mViewPager.setCurrentItem(toIndex,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Removes queued dialog messages and the delayed login runnable so none run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume. An invalid session shows the invalid_version dialog, where
        // confirm ends the process with System.exit(0) and cancel leaves the app running. refresh
        // is called in both cases.
        sessionChecker = new SessionChecker(this);
        if (!sessionChecker.isValid()) {
            DialogHelper2.showClearDialog(this, new ClearCacheDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.invalid_version));
        }
        sessionChecker.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.m_home_ll, R.id.m_work_ll,R.id.m_tool_ll, R.id.m_real_ll, R.id.m_mine_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.m_work_ll:
                // Only the work tab ignores a click when it is already selected; the other tabs
                // reselect and reset the page every time.
                if (mCurrentIndex != 1) {
                    selectTab(1);
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.m_tool_ll:
                selectTab(2);
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.m_real_ll:
                selectTab(3);
                mViewPager.setCurrentItem(3, false);
                // A remote value of 1 means real voice ordering is paused. The notice with the
                // configured date then shows on every click of this tab.
                boolean typePause = RemoteConfigManager.getInstance().getRealVoiceEnable() == 1 ? true : false;
                String pauseDate = RemoteConfigManager.getInstance().getRealVoiceDate();
                if (typePause) {
                    DialogHelper2.showIKnowDialog(this,pauseDate + "期间,真人配音停止接单");
                }
                break;
            case R.id.m_mine_ll:
                selectTab(4);
                mViewPager.setCurrentItem(4, false);
                break;
        }
    }

}
