/*
 * Wraps LoginRequest for an email login and passes its success or failure straight through to the
 * caller's callback.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

/**
 * Email and password login: an account of type "email" logged in through LoginRequest.
 */
public class EmailCodeRequest {

    public interface EmailCodeCallback {
        void onFailed(String message);

        void onSuccess(String message);
    }

    private final Context context;

    public EmailCodeRequest(Context context) {
        this.context = context;
    }

    public void login(final EmailCodeCallback callback, String authtype, String email, String password) {
        // The email goes in both as authname and as the profile email, with every other profile
        // field empty. authtype is taken from the caller as given.
        new LoginRequest(context).login(new LoginRequest.LoginRequestCallback() {
            @Override
            public void onSuccess(String message) {
                callback.onSuccess(message);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        }, authtype, email, password, "", "", "", "", "", email, "", "");
    }
}
