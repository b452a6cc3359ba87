package com.my.peiyin.audio.common;

import android.app.Activity;

import com.my.peiyin.RxCallback;
import com.my.peiyin.WalletManager;
import com.my.peiyin.bl.db.TTSData;

/**
 * Coin payment for unlocking a paid item on a screen (the background music of the work screen).
 * The coins are taken through WalletManager; a payment that went through is reported to the
 * callback as onConfirm, anything else (too few coins, failure) as onCancel.
 */
public class AudioStorage {

    /** Payment type of a music unlock */
    public static final String unlockTitle = WalletManager.SCENE_UNLOCK;

    private final Activity activity;

    private AudioStorage(Activity activity) {
        this.activity = activity;
    }

    public static AudioStorage getDialog(Activity activity) {
        return new AudioStorage(activity);
    }

    /**
     * Pays coins for data (null for a music unlock) with the description desc and payment type.
     */
    public void showOptionDialog(TTSData data, int coins, String desc, String type, final RxCallback callback) {
        WalletManager wallet = WalletManager.getInstance(activity);
        wallet.refreshBalance();
        wallet.purchase(data, coins, desc, type, new RxCallback() {
            @Override
            public void onSuccess() {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError() {
                callback.onCancel();
            }
        });
    }
}
