/*
 * Configures, starts and initializes an analytics SDK whose single instance lives in a static
 * field. setup builds the config, optionally switches it to debug mode, starts the SDK and then
 * turns on automatic event collection. initialize later sends the SDK the current user id and
 * channel. setup must run first, because initialize and enableAutoTracking both dereference the
 * static instance that only setup assigns, and they throw NullPointerException before that.
 */
package com.my.peiyin.account;

import android.content.Context;

import app.core.log.Logger;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;

import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.storage.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * AdTracker class
 */
public class AdTracker {
    /**
     * sdk
     */
    private static GravityEngineSDK sdk;

    /**
     * Returns null until setup has run.
     */
    public static GravityEngineSDK getSdk() {
        return sdk;
    }

    /**
     * The device's Android ID, handed over by MyApplication once its tracker init has one.
     */
    private static String androidId;

    public static void setAndroidId(String id) {
        androidId = id;
    }

    /**
     * <dd>@decription 描述：从配置初始化</dd>
     *
     * @param context context
     * @param flag    bool
     */
    public static void setup(Context context, boolean flag) {
        // The config comes from the context plus the shared access token; without the flag it
        // keeps the SDK's default mode.
        GEConfig config = GEConfig.getInstance(context, Constants.accessToken);
        // 设置 SDK 运行模式
        if (flag) {
            config.setMode(GEConfig.ModeEnum.DEBUG);
        }
        // Assigns the shared instance. enableAutoTracking is called only after this line because
        // it needs the instance to be non-null.
        sdk = GravityEngineSDK.setupAndStart(config);
        enableAutoTracking();
    }

    /**
     * <dd>@decription 描述：初始化</dd>
     *
     * @param url url
     */
    public static void initialize(String url) {
        // Sends the user id that UserProfile holds at the moment of the call. Success and failure
        // are only logged in the callback, so a failed initialization is neither retried nor
        // reported to the caller.
        sdk.initialize(Constants.accessToken, url, UserProfile.getInstance().userId,
                AppUtils.getUmengChannel(), new InitializeCallback() {
                    @Override
                    public void onSuccess(JSONObject initData, JSONObject otherData) {
                        Logger.log("initialize success");
                    }

                    @Override
                    public void onFailed(String errorMessage, JSONObject otherData) {
                        Logger.log("initialize failed " + errorMessage);
                    }
                }, false);
    }

    /**
     * <dd>@decription 描述：开启自动采集事件</dd>
     */
    public static void enableAutoTracking() {
        List<GravityEngineSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        //APP_INSTALL - - 应用安装事件
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        //APP_END -- 应用关闭/退出事件
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        //APP_CRASH -- 应用崩溃事件
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        //APP_VIEW_SCREEN -- app浏览页面事件
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        // APP_CLICK - autoTrack中的点击事件
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);

        // Registers all five event types in one call.
        sdk.enableAutoTrack(eventTypeList);
    }
}
