package com.my.peiyin.account;

/**
 * Keys of the account and analytics services.
 */
public class Constants {

    /** Gravity Engine project token, used for both setup and initialize (AdTracker). */
    public static String accessToken = "YOUR_GRAVITY_ACCESS_TOKEN";
}
