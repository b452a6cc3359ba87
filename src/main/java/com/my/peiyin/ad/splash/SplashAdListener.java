package com.my.peiyin.ad.splash;

/**
 * Events of a splash ad: loaded, shown, finished (with its click url and the refresh interval),
 * skipped and closed.
 */
public interface SplashAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdComplete(String url, int interval);

    void onSkip();

    void onDismiss();
}
