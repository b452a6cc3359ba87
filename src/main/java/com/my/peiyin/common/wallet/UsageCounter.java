package com.my.peiyin.common.wallet;

import android.content.Context;

import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.db.TTSData;

/**
 * Counts each play or share of a work made without VIP rights, in UserManager's consume number.
 */
public class UsageCounter {
    private static UsageCounter instance;

    private UsageCounter() {
    }

    public static synchronized UsageCounter getInstance(Context context) {
        if (instance == null) {
            instance = new UsageCounter();
        }
        return instance;
    }

    public void consume(TTSData data) {
        UserManager.getInstance().setConsumeNum(UserManager.getInstance().getConsumeNum() + 1);
    }
}
