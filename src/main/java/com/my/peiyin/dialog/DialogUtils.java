package com.my.peiyin.dialog;

import android.app.Activity;

import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;

/**
 * Dialogs of the single-voice editor that have no general form in DialogHelper2.
 */
public class DialogUtils {

    /**
     * Looks for the words the server marks as sensitive outright (remote config
     * "sensitivityText", "|"-separated). When one is in text the user is told and true is
     * returned, so the caller stops.
     */
    public static boolean checkSensitive(String text, Activity activity) {
        for (String word : RemoteConfigManager.getInstance().getSensitivityText().split("\\|")) {
            if (!word.isEmpty() && text.contains(word)) {
                DialogHelper2.showClearDialog(activity, null, activity.getString(R.string.sensitivity_remind));
                return true;
            }
        }
        return false;
    }

    /**
     * Shown when an audition has played to its end.
     */
    public static void showPlayCompleteDialog(Activity activity) {
        DialogHelper2.showIKnowDialog(activity, "试听结束，满意的话点击“合成”生成完整作品");
    }
}
