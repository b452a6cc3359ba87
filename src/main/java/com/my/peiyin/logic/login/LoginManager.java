/*
 * Sends WeChat and SMS logins to the backend through LoginRequest, running each on a Handler bound
 * to the Looper of the thread that first calls getInstance. The public login methods pack their
 * arguments into an Object[] message, and the matching handler unpacks it. On success the handler
 * bumps a per-channel login counter in SpCache, posts an RxBus "refresh" event carrying "login",
 * calls AccountManager.post and notifies the caller's callback.
 */
package com.my.peiyin.logic.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AccountManager;
import com.my.peiyin.MyApplication;
import com.my.peiyin.bl.bizinterface.LoginRequest;
import com.my.peiyin.bl.bizinterface.model.ParamInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.personal.PersonalConstants;

import app.utils.common.SpCache;
import app.core.log.Logger;

public class LoginManager {

    private Context context;
    private LoginCallback callback;

    public interface LoginCallback {
        void onSuccess();

        void onFailed(String reason);
    }

    private LoginManager(Context context) {
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    Handler weixinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Context mContext = context;
            final Object[] args = (Object[]) msg.obj;
            final ParamInfo info = (ParamInfo) args[0];
            final LoginCallback callback = (LoginCallback) args[1];

            Logger.d("ThirdPartLogin","weixinHandler");
            LoginRequest request = new LoginRequest(mContext);
            request.login(new LoginRequest.LoginRequestCallback() {
                @Override
                public void onSuccess(String s) {
                    // A missing count reads as 0, so the first successful WeChat login stores 1.
                    int loginCount = ((Integer) SpCache.get(MyApplication.getInstance(), PersonalConstants.KEY_WEIXIN_LOGIN_COUNT, 0));
                    SpCache.put(MyApplication.getInstance(), PersonalConstants.KEY_WEIXIN_LOGIN_COUNT, loginCount + 1);
                    RxBus.get().post("refresh", new BusEvent<>("login"));
                    AccountManager.getInstance(context).post("", null);
                    // The caller hears of success only after the counter, the bus event and the
                    // account post are done.
                    callback.onSuccess();
                }

                @Override
                public void onFailed(String s) {
                    callback.onFailed(s);
                }
            }, info.authtype, info.authname, info.authpassword, info.name, info.sex, "", "", "", "",
              info.photo, info.authunionid);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Object[] args = (Object[]) msg.obj;
            String phone = (String) args[0];
            final LoginCallback callback = (LoginCallback) args[1];

            Logger.d("ThirdPartLogin","phoneHandler");
            LoginRequest request = new LoginRequest(context);
            // Every credential comes from the phone number: authtype "SMS", the number in several
            // slots, and in the password slot the number plus "peiyin", so "123" becomes
            // "123peiyin".
            request.login(new LoginRequest.LoginRequestCallback() {
                @Override
                public void onSuccess(String s) {
                    // Unlike the WeChat path, the callback runs before the counter and event
                    // updates.
                    callback.onSuccess();
                    int loginCount = ((Integer) SpCache.get(context, PersonalConstants.KEY_SMS_LOGIN_COUNT, 0));
                    SpCache.put(context, PersonalConstants.KEY_SMS_LOGIN_COUNT, loginCount + 1);
                    RxBus.get().post("refresh", new BusEvent<>("login"));
                    AccountManager.getInstance(context).post("", null);
                }

                @Override
                public void onFailed(String s) {
                    callback.onFailed(s);
                }
            }, "SMS", phone, phone + "peiyin", phone, "", "", phone, "",
              "", "", phone);
        }
    };

    private static LoginManager instance;

    /**
     * Only the first caller's Context is kept; later calls return the same instance whatever
     * Context they pass.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public void loginWithWeixin(ParamInfo info, LoginCallback callback) {
        this.callback = callback;
        // Neither handler reads what; the handler that receives the message decides the path.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = new Object[]{info, callback};
        // Returns at once; the login starts when the handler's queue delivers the message, so
        // callbacks never fire inside this call.
        weixinHandler.sendMessage(msg);
    }

    /**
     * The code of a WeChat authorization (WxAuthHelper), sent to the backend as the credential of
     * a "weixin" login. No screen waits for the result; a success is announced as every login is
     * (RxBus "refresh" "login").
     */
    public void loginWithWeixinCode(String code) {
        ParamInfo info = new ParamInfo();
        info.authtype = "weixin";
        // The same code serves as both name and password of the login.
        info.authname = code;
        info.authpassword = code;
        loginWithWeixin(info, new LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String reason) {
                Logger.d("ThirdPartLogin", reason);
            }
        });
    }

    public void loginWithPhone(String phone, LoginCallback callback) {
        this.callback = callback;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = new Object[]{phone, callback};
        phoneHandler.sendMessage(msg);
    }

}
