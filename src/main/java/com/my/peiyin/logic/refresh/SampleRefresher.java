/*
 * Lazily creates one shared refresher. Only when MyApplication.debugEnabled is set does refresh
 * ask SamplesManager to refresh "text" and obtain the AnchorManager instance; otherwise it does
 * nothing.
 */
package com.my.peiyin.logic.refresh;

import android.content.Context;

import com.my.peiyin.MyApplication;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.SamplesManager;

public class SampleRefresher {

    private Context context;

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile SampleRefresher instance;

    private SampleRefresher(Context context) {
        this.context = context;
    }

    public static SampleRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (SampleRefresher.class) {
                if (instance == null) {
                    instance = new SampleRefresher(context);
                }
            }
        }
        return instance;
    }

    public void refresh() {
        if (MyApplication.debugEnabled) {
            // refresh text
            SamplesManager.instance().onRefresh("text");
            AnchorManager.instance();
        }
    }

}
