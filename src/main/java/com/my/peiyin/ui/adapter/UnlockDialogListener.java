/*
 * Acts on the unlock dialog's choice. Option 0 refreshes the wallet balance and starts a coin
 * purchase of the task's score, with UnlockPurchaseCallback handling the result. Option 1 makes
 * the track the background music without paying and redraws the list. Any other option does
 * nothing.
 */
package com.my.peiyin.ui.adapter;

import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.WalletManager;
import com.my.peiyin.dialog.DialogHelper2;

class UnlockDialogListener implements DialogHelper2.OptionListener {
    final UnlockClickListener outer;

    UnlockDialogListener(UnlockClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSelect(int option) {
        if (option == 0) {
            // 解锁
            WalletManager.getInstance(outer.adapter.context).refreshBalance();
            WalletManager.getInstance(outer.adapter.context).purchase(null, outer.task.score, "解锁音乐",
                    WalletManager.SCENE_UNLOCK, new UnlockPurchaseCallback(this));
        } else if (option == 1) {
            // 试用
            UserManager.getInstance().setBackgroundMusicName(outer.task.name);
            outer.adapter.notifyDataSetChanged();
            outer.adapter.listener.onUpdate();
        }
    }
}
