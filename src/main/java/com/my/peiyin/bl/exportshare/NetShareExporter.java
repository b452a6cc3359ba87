/*
 * Singleton that wraps the upload methods of BaseShareExportVoiceDataManage for four share actions
 * and relays each upload's outcome to the caller's callback. Real-voice and opinion uploads go
 * through uploadFile with an ExportCallback. Work and config shares use uploadShareUrl and
 * uploadLink with a ResultCallback whose three methods are forwarded unchanged. A handler owned by
 * the instance shows toast text on the thread it was created on.
 */
package com.my.peiyin.bl.exportshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.utils.common.ToastUtil;
import com.my.peiyin.network.callback.ResultCallback;

public class NetShareExporter extends BaseShareExportVoiceDataManage {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetShareExporter instance;
    private static final int MSG_TOAST = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOAST:
                    String info = (String) msg.obj;
                    ToastUtil.show(context, info);
                    break;
            }
        }
    };

    private NetShareExporter(Context context) {
        this.context = context;
    }

    /**
     * The first context is kept for the instance's life; later arguments are ignored.
     */
    public static NetShareExporter getInstance(Context context) {
        if (instance == null) {
            synchronized (NetShareExporter.class) {
                if (instance == null) {
                    instance = new NetShareExporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only success is relayed to the caller; the error branch returns without action.
     */
    public void shareRealVoice(Activity activity, String token, String realId, final SuccessCallback callback) {
        uploadFile("realVoice", token, realId, new ExportCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {

            }
        }, activity);
    }

    public void shareWork(Context context, String token, String worksId, final ResultCallback callback) {
        // Uses the context argument rather than the stored one.
        uploadShareUrl(context, token, worksId, new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFailed(String response) {
                callback.onFailed(response);
            }

            @Override
            public void onFailed(String exceptionMessage, String failedMsg) {
                callback.onFailed(exceptionMessage, failedMsg);
            }
        });
    }

    public void shareConf(Context context, String token, String confName, final ResultCallback callback) {
        // Here the context is the last argument of uploadLink, unlike uploadShareUrl.
        uploadLink("Conf", token, confName, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(String response) {
                callback.onFailed(response);
            }

            @Override
            public void onFailed(String exceptionMessage, String failedMsg) {
                callback.onFailed(exceptionMessage, failedMsg);
            }
        }, context);
    }

    public void shareOpinion(Activity activity, String token, String opinionFilePath, final SuccessCallback callback) {
        uploadFile("opinion", token, opinionFilePath, new ExportCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {

            }
        }, activity);
    }
}
