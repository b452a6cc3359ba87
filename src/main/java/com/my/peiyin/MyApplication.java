/*
 * Sets up process-wide state and third-party SDKs in stages, tracks how many activities are
 * started so remote ad configuration can be refreshed after a long background stay, and offers
 * helpers that restart the app. attachBaseContext prepares export paths and the IdKeys store
 * before MultiDex is installed. onCreate restores the consent flag, starts networking and the
 * crypto helper, then registers this object for activity lifecycle callbacks. initPrivacySdks,
 * which calls initConfig, and the static initThirdPartySdk are public entry points not called
 * within this class. initConfig requests the OAID asynchronously, and its callback fills the
 * static oaid and deviceId fields before initTracker runs.
 */
package com.my.peiyin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import app.core.log.Logger;
import app.tracker.core.TrackerRegistry;
import app.utils.common.SpCache;
import app.utils.common.CrashHandler;

import cn.gravity.android.oaid.OaidHelper;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.liulishuo.filedownloader.FileDownloader;
import com.fenvero.common.IdKeys;
import com.fenvero.common.config.Config;
import com.fenvero.common.utils.DateUtils;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.fenvero.jni.curl.utils.Misc;
import com.my.peiyin.audio.ad.AdManager;
import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.audio.manager.ConfigSyncManager;
import com.my.peiyin.audio.manager.ResourceManager;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppGlobals;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.GlideImageLoader;
import com.my.peiyin.JsonParser;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.PermissionRequestHandler;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.BizNetWrapper;
import com.my.peiyin.bl.bizinterface.VersionDaySignRequest;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.bl.tts.SamplesManager;
import com.my.peiyin.handler.HandlerHost;
import com.my.peiyin.handler.HandlerUtil;
import com.my.peiyin.personal.PersonalConstants;
import com.my.peiyin.account.ExportPaths;
import com.my.peiyin.account.AdTracker;
import com.my.peiyin.sdk.PackageUtils;
import com.my.peiyin.sdk.TrackerHelper;
import com.my.peiyin.ui.main.SplashActivity;
import com.my.utils.strings.StringUtil;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tech.oom.idealrecorder.IdealRecorder;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, HandlerHost {
    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Assigned in the constructor, so getInstance and every static method that uses it work once
     * the framework has built the Application.
     */
    private static MyApplication instance;
    public static boolean debugEnabled = false;

    public MyApplication() {
        instance = this;
    }

    /**
     * Written only by updateDeviceIdFromOaid, so it stays null until an OAID callback delivers a
     * non-empty value.
     */
    private static String deviceId;

    CryptographicUtils cryptoUtils;

    /**
     * Guards the storage-dependent block in initThirdPartySdk so that it completes once per
     * process; it is static because that method is static.
     */
    private static volatile boolean permissionInitDone = false;

    /**
     * IdleTask writes this from the Timer's own thread while lifecycle callbacks read it on
     * another, hence volatile.
     */
    private volatile boolean refreshPending = false; // 应用进入后台超过设定时间后置为true
    private boolean refreshOnResume = false; // 为true时，下次onActivityStarted刷新远程配置
    /**
     * onActivityStarted cancels this timer and sets it to null, and onActivityStopped creates a
     * new one, because a cancelled java.util.Timer rejects further schedule calls.
     */
    private Timer idleTimer = new Timer();
    /**
     * Count of activities that have started and not yet stopped; zero means no activity of this
     * app is in the started state.
     */
    private int activityCount = 0;
    int retryCount = 0;
    private ArrayList<TTSData> ttsDataList;
    private TtsDataCallback dataCallback;

    public interface TtsDataCallback {
        void onDataLoaded(ArrayList<TTSData> list);
    }

    /**
     * The customer-service event factory returns a PermissionRequestHandler bound to the
     * application instance for event type 5 and null for every other type.
     */
    private YSFOptions createYsfOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int type) {
                if (type == 5) {
                    return new PermissionRequestHandler(MyApplication.getInstance());
                }

                return null;
            }
        };

        return options;
    }

    /**
     * Only raises refreshPending; onActivityStopped schedules it when the last activity stops, and
     * the next onActivityStarted acts on the flag.
     */
    class IdleTask extends TimerTask {
        @Override
        public void run() {
            refreshPending = true;
        }
    }

    // 初始化第三方SDK及本地数据
    public static void initThirdPartySdk() {
        // Loads AppConfig defaults first if appKey is still empty, so the code below reads
        // initialised values.
        if (com.my.utils.strings.StringUtil.isEmpty(AppConfig.getInstance().appKey)) {
            AppConfig.getInstance().initDefaults();
        }
        // Runs only while the analytics SDK reports that it is not initialised: consent is stored
        // in both SpCache and AgreementConfig, ICCID, IMSI and IMEI collection is switched off
        // before init, and the share platforms are registered.
        if (!UMConfigure.getInitStatus()) {
            SpCache.put(getInstance(), "agree_permission", true);
            AgreementConfig.agreed = true;
            UMConfigure.submitPolicyGrantResult(getInstance(), true);
            UMConfigure.enableIccidCollection(false);
            UMConfigure.enableImsiCollection(false);
            UMConfigure.enableImeiCollection(false);

            UMConfigure.init(getInstance(), "YOUR_UMENG_APPKEY", AppGlobals.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.my.peiyin.fileprovider");

            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("com.my.peiyin.fileprovider");
            Tencent.setIsPermissionGranted(true);

            AppConfig.getInstance().initDefaults();
        }

        // This block writes under DownloadDirs, so it waits for the all-files storage grant;
        // permissionInitDone turns repeat calls into no-ops once the block finishes.
        if (XXPermissions.isGranted(getInstance(), "android.permission.MANAGE_EXTERNAL_STORAGE") && !permissionInitDone) {
            AppConfig.getInstance().initDefaults();

            AppUtils.getInstance();
            FileDownloader.setup(getInstance());
            UserProfile.getInstance();
            MediaUtils.mkdirs(DownloadDirs.getTmpDir());

            // The stored device_id defaults to "" and is mirrored into the file returned by
            // getRandomDeviceIdFile.
            Object devIdObj = SpCache.get(getInstance(), "device_id", "");
            String oldDevId = (String) devIdObj;
            MediaUtils.writeFile(DownloadDirs.getRandomDeviceIdFile(), oldDevId, false);
            ConfigSyncManager.getInstance(getInstance()).setup();
            ResourceManager.getInstance(getInstance()).onRefresh("");

            SamplesManager.instance().onRefresh("text");
            Misc.copyCertFile(getInstance());
            AnchorImageLoader.getInstance(getInstance()).initialize("", null);

            // A missing data directory sets reset_data and stores apiVersion as the int 4.
            if (!MediaUtils.exists(DownloadDirs.getDataDir())) {
                SpCache.put(getInstance(), "reset_data", true);
                SpCache.put(getInstance(), "apiVersion", Integer.parseInt("4"));
            }

            MediaUtils.copyRawResource(getInstance(), R.raw.diamond, "diamond.mp3", DownloadDirs.getSignDir());
            MediaUtils.copyRawResource(getInstance(), R.raw.samplebgm,"samplebgm.mp3", DownloadDirs.getSignDir());

            // Daily reset: lastDate is updated only when fetchAndStoreStatus succeeds, so after a
            // failed request the next call on the same day resets the counters again.
            String lastDate = UserManager.getInstance().getLastDate();
            // Passes the current time in seconds as a string and formats it as yyyy-MM-dd, so it
            // compares cleanly with the stored last date.
            String todayDate = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
            if (!todayDate.equals(lastDate)) {
                UserManager.getInstance().setSignCount(0);
                // 跨天重置签到及优惠券数据
                SpCache.put(getInstance(), "SignStatus", false);
                SpCache.put(getInstance(), "ShowCoupou", false);
                fetchAndStoreStatus(todayDate);

                SpCache.put(getInstance(), "RemoveWatermark", 0);
                SpCache.put(getInstance(), "CopyExtraction", 0);
            }

            // reset_delay defaults to true, so the first run wipes and recreates the .delay
            // directory under the root; the flag is stored as false before mkdirs, so later runs
            // skip the wipe.
            Boolean resetDelay = (Boolean)SpCache.get(getInstance(), "reset_delay", true);
            if (resetDelay) {
                final String dlyPath = DownloadDirs.getRootDir() + ".delay/";
                final File f = new File(dlyPath);
                if (f.exists()) {
                    MediaUtils.deleteFile(dlyPath);
                }

                SpCache.put(getInstance(), "reset_delay", false);
                f.mkdirs();
            }

            // Posts on the "refresh" tag with the work_index event and status 0.
            BusEvent<Integer> flush = new BusEvent<>("work_index");
            flush.status = 0;
            RxBus.get().post("refresh", flush);

            float minSet = 60.0f;
            AppUtils.generateDelayAudio(minSet);

            // The "anchor" refresh event is posted only after both anchor managers have been asked
            // to load.
            AnchorManager.instance().loadAnchors();
            RealAnchorManager.instance().loadData();
            BusEvent<String> event = new BusEvent<>("anchor");
            RxBus.get().post("refresh", event);

            // Set only at the very end, so an exception anywhere above leaves it false and the
            // next call runs the whole block again.
            permissionInitDone = true;
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // 记录并返回 Android ID
    static String logAndroidId(String androidId) {
        Logger.log("setCustomAndroidIDCallback Utils.getAndroidId() = " + androidId);
        return androidId;
    }

    // Named apart from Context.getDeviceId() (API 34, the virtual-device id), which a static getter may not hide.
    public static String getAppDeviceId() {
        return deviceId;
    }

    /**
     * Appends a PersonalInfo record to the release list, with a formatted time, the OAID and a
     * millisecond timestamp, and saves the list. It then sets deviceId: a 64-character OAID is
     * passed through JsonParser.toJsonString, while a 36-character one is used as is, because the
     * cut-off is a length above 50.
     */
    private void updateDeviceIdFromOaid() {
        List<PersonalInfo> list = PersonalConstants.getInstance().getList(PersonalConstants.release);

        PersonalInfo info = new PersonalInfo();
        info.time = DateUtils.formatDate("" + System.currentTimeMillis() / 1000,"yyyy年MM月dd日  HH:mm:ss");
        info.content = oaid;
        info.timestamp = System.currentTimeMillis() + "";
        list.add(info);
        PersonalConstants.getInstance().setList(PersonalConstants.release, list);

        if (!StringUtil.isEmpty(oaid)) {
            if (oaid.length() > 50) {
                deviceId = JsonParser.toJsonString(oaid);
            } else {
                deviceId = oaid;
            }
        }
    }

    private static String oaid;

    /**
     * Returns "-1" when reading the config throws; otherwise it returns whatever config.getId
     * yields, which may be empty.
     */
    public static String getAndroidId() {
        String androidId = "-1";
        try {
            Config config = IdKeys.getInstance().getConfig();
            androidId = config.getId();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return androidId;
    }

    private void initTracker() {
        String androidId = getAndroidId();

        // 未取到时每秒重试，最多10次
        int maxTime = 10;
        // The "-1" fallback is not empty, so it never triggers a retry. After 10 retries, roughly
        // ten seconds, the code goes on even with an empty id.
        if (com.fenvero.common.utils.StringUtil.isEmpty(androidId) && retryCount < maxTime) {
            retryCount++;
            postDelayed(this::initTracker, 1000);
            return;
        }

        // The remaining work runs as a runnable posted through HandlerUtil, so it runs after the
        // current callback returns.
        post(() -> {
            try {
                Config config = IdKeys.getInstance().getConfig();
                config.setUserId(UserProfile.getInstance().userId);
                IdKeys.getInstance().getConfig().setSid(UserProfile.getInstance().sid);
                IdKeys.getInstance().getConfig().setAndroidId(androidId);

                // A hashed Android ID is stored only for a non-empty id.
                if (com.fenvero.common.utils.StringUtil.isNotEmpty(androidId)) {
                    IdKeys.getInstance().getConfig().setHashedAndroidId(JsonParser.toJsonString(androidId));
                }

                // The tracker is looked up by name. If it is missing, only a warning is logged and
                // setup continues.
                if (TrackerRegistry.get("appTracker") != null) {
                    TrackerRegistry.get("appTracker").setAppId(TrackerHelper.getAppId(IdKeys.getInstance().getConfig()));
                } else {
                    Logger.w("Snowplow.getDefaultTracker() is null");
                }
                AdTracker.setAndroidId(androidId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            BDConvertConfig sdkInit = new BDConvertConfig();
            sdkInit.setDebug(true);
            sdkInit.setLogEnabled(false);
            sdkInit.setAutoTrack(true);
            sdkInit.setCrashReport(true);
            // Reads the static oaid at call time, so it returns the most recent value stored by
            // onGetOaid.
            sdkInit.setOaidCallback(() -> {
                Logger.log("setCustomOaidCallback oaid = " + oaid);
                return oaid;
            });
            // Supplies the androidId captured when this initTracker call ran.
            sdkInit.setDeviceIdSupplier(new ValueSupplier(androidId));
            BDConvert.INSTANCE.init(MyApplication.getInstance(), sdkInit);
        });
    }

    /**
     * The date passed in becomes lastDate only on success. A failure is ignored, which leaves the
     * daily reset pending.
     */
    private static void fetchAndStoreStatus(String date) {
        VersionDaySignRequest request = new VersionDaySignRequest(getInstance());
        request.request(new VersionDaySignRequest.RequestCallback2() {
            @Override
            public void onSuccess(final String response) {
                UserManager.getInstance().setLastDate(date);
            }

            @Override
            public void onFailed(final String message) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            ExportPaths.preload();
            IdKeys.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // ActivityStack mirrors the live activities so that restartApp and clearSession can finish
        // all of them.
        ActivityStack.getInstance().pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeAndFinish(activity);
    }
    @Override
    public void onActivityPaused(Activity activity) {

    }
    @Override
    public void onActivityResumed(Activity activity) {

    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        // Cancelling the idle timer means a return before the delay ends leaves no refresh
        // flagged. Either flag then triggers a single remote refresh and clears both flags.
        this.activityCount++;
        if (this.idleTimer != null) {
            this.idleTimer.cancel();
            this.idleTimer = null;
        }

        if (refreshOnResume || refreshPending) {
            AdManager.getInstance().refreshRemote();
            refreshOnResume = false;
            refreshPending = false;
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        // When the count reaches zero the app has no started activity. IdleTask fires after
        // getSplashAdRefreshTime milliseconds. For example, with 30000, a return after 10 s
        // cancels it, while a return after 40 s finds refreshPending set and refreshes.
        this.activityCount--;
        if (this.activityCount == 0) {
            if (idleTimer == null) {
                idleTimer = new Timer();
            }
            idleTimer.schedule(new IdleTask(), AdManager.getInstance().getSplashAdRefreshTime());
            this.refreshPending = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Toaster.init(this);

        Logger.init(false, "KLog");

        AppGlobals.channel = AppUtils.getUmengChannel();

        // The stored version defaults to 0. A value lower than the current version code clears
        // consent and the analytics init marker, so the user is asked again after an upgrade.
        Object oldVersion = SpCache.get(this, "version", 0);
        if ((Integer)oldVersion < AppUtils.getVersionCode(this)) {
            // 版本升级后重置隐私授权状态
            AgreementConfig.agreed = false;
            SpCache.put(this, "agree_permission", false);
            // 友盟
            SpCache.put(this, "uminit", "");
        }

        // Read after the upgrade check, so an upgraded install yields false here.
        Object obj = SpCache.get(this, "agree_permission", false);
        AgreementConfig.agreed = (Boolean)obj;

        BizNetWrapper.INSTANCE.init(this);

        cryptoUtils = new CryptographicUtils();

        // Uses the profile's device id when logged in, otherwise AppUtils.getDeviceId. An empty
        // device id or deviceIdentifier becomes "1", while userId stays "" when logged out.
        String legacyDeviceId = "";
        String userId = "";
        if (UserProfile.getInstance().isLoggedIn()) {
            legacyDeviceId = UserProfile.getInstance().deviceId;
            userId = UserProfile.getInstance().userId;
        } else {
            legacyDeviceId = AppUtils.getDeviceId(getInstance());
        }

        cryptoUtils.initAppinfo(StringUtil.isEmpty(legacyDeviceId) ?  "1" : legacyDeviceId,
                AppGlobals.channel,
                StringUtil.isEmpty(AppConfig.getInstance().deviceIdentifier) ? "1" : AppConfig.getInstance().deviceIdentifier,
                userId, getInstance());


        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes the tracked activities, starts SplashActivity in a new task, then kills the process
     * and exits with status 1. restartAndKill differs in that it unregisters the callbacks first
     * and exits with 0.
     */
    public void restartApp() {
        try {
            ActivityStack.getInstance().finishAll();
            final Intent i = new Intent(this, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Config from AppConfig, UserProfile and AppGlobals, registers it with IdKeys under
     * "peiyin", then requests the OAID. The Android ID fields are set on sdk2Init only after
     * initSdk has already received it.
     */
    public void initConfig() {
        AppConfig.getInstance().initDefaults();

        Config sdk2Init = new Config();
        sdk2Init.setSignKey(AppConfig.getInstance().getSignKey());
        sdk2Init.setChannel(AppGlobals.channel);
        sdk2Init.setUserId(UserProfile.getInstance().userId);
        sdk2Init.setSid(UserProfile.getInstance().sid);
        sdk2Init.setSessionToken(AppConfig.getInstance().getSessionToken());
        sdk2Init.setDeviceInfo(AppConfig.getInstance().getDeviceInfo());
        sdk2Init.setAppName(AppConfig.getInstance().getAppName());
        sdk2Init.setAccessToken(AppConfig.getInstance().getAccessToken());
        sdk2Init.setAccessToken(AppConfig.getInstance().getAccessToken());
        sdk2Init.setLanguage(AppConfig.getInstance().getLanguage());
        sdk2Init.setNetworkType("wifi");
        sdk2Init.setProduct("peiyin");
        sdk2Init.setUserAgent(AppConfig.getInstance().getUserAgent());
        sdk2Init.setDisplayName("");
        sdk2Init.setDisplayHeight("");
        sdk2Init.setDisplayWidth("");
        sdk2Init.setFlag(false);

        try {
            // Package info is read once and cached in AppGlobals. A read failure is only logged
            // and leaves the field unset.
            if (StringUtil.isEmpty(AppGlobals.packageInfo)) {
                AppGlobals.packageInfo = PackageUtils.readPackageInfo(getInstance(), "com.my.peiyin");
            }
            sdk2Init.setPackageInfo(AppGlobals.packageInfo);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        sdk2Init.setDefaultAppId(AdManager.getInstance().getDefaultAppId());
        IdKeys.getInstance().initSdk("peiyin", sdk2Init);
        // 获取OAID后初始化设备标识及统计SDK
        IdKeys.getInstance().getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String value) {
                // The OAID is stored even when empty, but deviceId changes only for a non-empty
                // value, so cryptoUtils may receive null if no OAID has ever arrived.
                oaid = value;

                Logger.log("oaid:: " + value);
                if (!StringUtil.isEmpty(value)) {
                    updateDeviceIdFromOaid();
                }
                MyApplication.this.cryptoUtils.setDeviceId(deviceId);

                initTracker();

                IdKeys.getInstance().setFlag("appTracker", false);

                OaidHelper.setOaid(MyApplication.getInstance(), oaid);
            }
        });
        sdk2Init.setAndroidId(getAndroidId());
        sdk2Init.setHashedAndroidId(JsonParser.toJsonString(getAndroidId()));
    }

    public void setRefreshOnResume(boolean flag) {
        this.refreshOnResume = flag;
    }

    /**
     * Order matters: crash handling, the VM policy, the recorder, analytics pre-init, the refresh
     * library and the customer-service SDK all start before initConfig, because the IdKeys config
     * check below depends on initConfig.
     */
    public void initPrivacySdks() {

        ExportPaths.init(this);

        CrashHandler.getInstance().init(getInstance());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        IdealRecorder.getInstance().init(this);

        UMConfigure.preInit(getInstance(), "YOUR_UMENG_APPKEY", AppGlobals.channel);
        AppUtils.initSmartRefresh();

        // 七鱼客服
        Unicorn.init(this,"YOUR_QIYU_APP_KEY", createYsfOptions(), new GlideImageLoader(this));

        initConfig();

        try {
            Config config = IdKeys.getInstance().getConfig();
            // A missing IdKeys config, or any exception during this check or AdTracker setup,
            // restarts the app through the splash screen and kills the process.
            if (null == config) {
                restartAndKill();
            }

            AdTracker.setup(this, false);
        } catch (Exception e) {
            restartAndKill();
        }
    }

    public void clearSession() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Unregisters the lifecycle callbacks before finishing activities, so the destroy callbacks
     * during shutdown do not touch ActivityStack or activityCount.
     */
    public void restartAndKill() {
        try {
            this.unregisterActivityLifecycleCallbacks(this);
            clearSession();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while at least one activity is started and not stopped, according to the count kept by
     * the lifecycle callbacks.
     */
    public boolean hasVisibleActivity() {
        return this.activityCount > 0;
    }

    /**
     * Each HandlerHost method delegates to HandlerUtil with this object as the host, so
     * initTracker's post and postDelayed go through the handler kept there.
     */
    @Override
    public Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        HandlerUtil.removeCallbacks(this, runnable);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, runnable, uptimeMillis);
    }

    @Override
    public void release() {
        HandlerUtil.release(this);
    }
}
