/*
 * Holds one process-wide instance bound to the SharedPreferences file of the current user; load()
 * rebinds it by UserProfile.userId, and put() writes into whichever file is bound.
 */
package app.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.peiyin.bl.db.UserProfile;

/**
 * 当前用户的本地信息缓存（如作品的歌词文本），每个用户一个 SharedPreferences 文件。
 * 登录、注销后调用 load() 改用当前用户的文件。
 */
public class UserInfoLoader {

    private static UserInfoLoader instance;

    private final Context context;
    private SharedPreferences prefs;

    private UserInfoLoader(Context context) {
        // Keeping the application context stops the singleton from holding an Activity.
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized UserInfoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoLoader(context);
        }
        return instance;
    }

    /**
     * 打开当前用户（UserProfile.userId，未登录时为空）的缓存文件
     */
    public synchronized void load() {
        prefs = context.getSharedPreferences("user_info_" + UserProfile.userId, Context.MODE_PRIVATE);
    }

    public synchronized void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }
}
