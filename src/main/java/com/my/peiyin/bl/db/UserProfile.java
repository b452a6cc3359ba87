/*
 * Holds the user's account and contact fields plus a list of music IDs in one process-wide
 * instance, and persists them as JSON that PrefsRoot encrypts with cipherKey into a per-device
 * file in the configuration directory. The private constructor loads that file only when the app
 * holds MANAGE_EXTERNAL_STORAGE. If the file is missing, it moves a matching file from the same
 * directory into its place instead. If no IDs were stored, it seeds the list from finished
 * downloads. save writes the fields back and clearProfile empties and saves them, while isLoggedIn
 * and getInstance drop or rebuild the instance whenever sid or userId is empty.
 */
package com.my.peiyin.bl.db;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.utils.strings.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.my.peiyin.audio.storage.PrefsRoot;

public class UserProfile {

    public String name = "";
    /**
     * Defaults to 2, and clearProfile restores 2 as well.
     */
    public int sex = 2;
    public String qq = "";
    public String telephone = "";
    public String weixin = "";
    public String email = "";
    public String photo = "";
    public int netCoins = 0;//金币
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionid = "";
    public String province = "";
    public String city = "";
    public String area = "";
    /**
     * Static, so every UserProfile object shares it, including objects built after getInstance
     * replaces the instance; the constructor and clearProfile write it through this.
     */
    public static String userId = "";

    public String deviceId = "";
    private Context appContext;
    /**
     * Stored under the key serverupdateindexinclient; it starts at "0", but clearProfile sets it
     * to an empty string.
     */
    public String serverUpdateIndex = "0";
    public String sid = "";

    public boolean pending = false;

    /**
     * Kept in insertion order; addMusicId skips duplicates, but setMusicIds keeps whatever the
     * stored string holds.
     */
    public ArrayList<String> musicIds = new ArrayList<String>();

    // single instance
    private final static String tag = "\u8034\u9c55";
    private static UserProfile instance = null;

    private final static String cipherKey = "KEY_HERE";

    private UserProfile(Context context) {
        appContext = context;

        // The path is built before the permission check; without the permission nothing is read
        // and every field keeps its default.
        File f = new File(getFilePath());
        if (AppUtils.hasPermission(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            if (f.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(f);
                    // available() sizes the buffer for the file and one read call fills it; the
                    // bytes become a string that PrefsRoot decrypts back into JSON.
                    byte[] byteArray = new byte[inputStream.available()];
                    inputStream.read(byteArray);

                    byte[] decryptBytes = PrefsRoot.decrypt(new String(byteArray), cipherKey).getBytes();
                    String jsonString = new String(decryptBytes);
                    JSONObject profileObject = JSON.parseObject(jsonString);
                    // Each field is set only when its key is present, so a file that lacks a key
                    // leaves that field at its default.
                    if (profileObject.containsKey("name"))
                        this.name = profileObject.getString("name");
                    if (profileObject.containsKey("sex"))
                        this.sex = profileObject.getIntValue("sex");
                    if (profileObject.containsKey("qq"))
                        this.qq = profileObject.getString("qq");
                    if (profileObject.containsKey("telephone"))
                        this.telephone = profileObject.getString("telephone");
                    if (profileObject.containsKey("weixin"))
                        this.weixin = profileObject.getString("weixin");
                    if (profileObject.containsKey("email"))
                        this.email = profileObject.getString("email");
                    if (profileObject.containsKey("photo"))
                        this.photo = profileObject.getString("photo");
                    if (profileObject.containsKey("netCoins"))
                        this.netCoins = profileObject.getIntValue("netCoins");
                    if (profileObject.containsKey("authType"))
                        this.authType = profileObject.getString("authType");
                    if (profileObject.containsKey("authName"))
                        this.authName = profileObject.getString("authName");
                    if (profileObject.containsKey("authPassword"))
                        this.authPassword = profileObject.getString("authPassword");
                    if (profileObject.containsKey("authUnionid"))
                        this.authUnionid = profileObject.getString("authUnionid");
                    if (profileObject.containsKey("deviceId"))
                        this.deviceId = profileObject.getString("deviceId");
                    if (profileObject.containsKey("province"))
                        this.province = profileObject.getString("province");
                    if (profileObject.containsKey("city"))
                        this.city = profileObject.getString("city");
                    if (profileObject.containsKey("area"))
                        this.area = profileObject.getString("area");
                    if (profileObject.containsKey("serverupdateindexinclient"))
                        this.serverUpdateIndex = profileObject.getString("serverupdateindexinclient");

                    // Because userId is static, loading it here also sets the value that
                    // getInstance and isLoggedIn check.
                    if (profileObject.containsKey("userid"))
                        this.userId = profileObject.getString("userid");
                    if (profileObject.containsKey("sid"))
                        this.sid = profileObject.getString("sid");

                    if (profileObject.containsKey("musicids"))
                        setMusicIds(profileObject.getString("musicids"));

                    inputStream.close();
                } catch (Exception e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();

                }
                // Runs whether or not loading succeeded: with no stored IDs, the ids of the
                // finished tasks from DownloadManage become the list, and they reach the file only
                // at the next save.
                if (musicIds.size() == 0) {
                    //迁移现在已经下载好的文件
                    ArrayList<DownloadTask> completeMusics = DownloadManage.getInstance().getFinishedTasks();
                    for (int i = 0; i < completeMusics.size(); i++) {
                        DownloadTask task = completeMusics.get(i);
                        musicIds.add(task.id);
                    }
                }

            } else {
                // With no profile file, the first entry in the configuration directory whose path
                // does not end in data and whose reported size exceeds 120 is copied to the
                // profile path and then deleted; only that one file is moved, and it is read on a
                // later construction.
                if (AppUtils.hasPermission(appContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    //在配置目录中找到符合条件的文件，复制为用户信息文件
                    try {
                        List<File> oldLocations = MediaUtils.listFiles(DownloadDirs.getConfDir());
                        for (int i = 0; i < oldLocations.size(); i++) {
                            String tempPath = oldLocations.get(i).getPath();
                            // Backslashes are removed from the path before it is tested and
                            // opened.
                            tempPath = tempPath.replace("\\", "");
                            if (!tempPath.endsWith("data") && MediaUtils.getFileSize(appContext, tempPath) > 120) {
                                File oldFile = new File(tempPath);
                                MediaUtils.copyFile(oldFile, f);
                                oldFile.delete();
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String getFilePath() {
        return DownloadDirs.getConfDir() + UserProfile.getUserFileName();
    }


    /**
     * Each device gets its own file, named by MD5FileNameGenerator from the device ID plus
     * "userinfo"; an empty device ID falls back to the name default.
     */
    public static String getUserFileName() {
        String deviceId = AppUtils.getDeviceId(MyApplication.getInstance());
        if (StringUtil.isEmpty(deviceId))
            return "default";
        else {
            MD5FileNameGenerator md5FileNameGenerator = new MD5FileNameGenerator();
            return md5FileNameGenerator.generate(deviceId + "userinfo");
        }
    }

    /**
     * Joins the IDs with a vertical bar, so [a, b, c] becomes "a|b|c" and an empty list becomes
     * ""; setMusicIds reverses this.
     */
    public String joinMusicIds() {
        String musicidsStr = "";
        for (int i = 0; i < musicIds.size(); i++) {
            String musicid = musicIds.get(i);
            if (musicidsStr.length() == 0)
                musicidsStr = musicidsStr + musicid;
            else {
                musicidsStr = musicidsStr + "|" + musicid;
            }
        }

        return musicidsStr;
    }

    public void setMusicIds(String ids) {
        // An empty string returns at once and keeps the existing IDs; otherwise the list is
        // replaced, and "a||b" gives a, an empty ID and b.
        if (ids.length() == 0)
            return;
        String[] strs = ids.split("\\|");
        musicIds = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            String musicID = strs[i];
            musicIds.add(musicID);
        }
    }

    /**
     * Besides creating the instance on first use, any call made while userId is empty builds a new
     * instance from the file, replacing the previous object until a user ID is loaded.
     */
    public static synchronized UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile(MyApplication.getInstance());
        }
        else if (TextUtils.isEmpty(UserProfile.userId)) {
            instance = new UserProfile(MyApplication.getInstance());

        }
        return instance;

    }

    public void clearProfile(Context context) {
        this.name = "";
        this.email = "";
        this.sex = 2;
        this.qq = "";
        this.telephone = "";
        this.weixin = "";
        this.photo = "";
        this.netCoins = 0;
        this.authName = "";
        this.authPassword = "";
        this.province = "";
        this.city = "";
        this.area = "";
        this.serverUpdateIndex = "";

        this.authPassword = "";

        this.userId = "";
        this.sid = "";

        this.musicIds = new ArrayList<>();

        this.serverUpdateIndex = "";
        // Sign-out also clears the token and sets the sync index to -1 in UserManager, passes an
        // empty user ID to CryptographicUtils, reports the sign-off to Umeng analytics, and then
        // writes the emptied profile to disk.
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setSyncIndex("-1");
        new CryptographicUtils().setUserId("", context);
        MobclickAgent.onProfileSignOff();
        this.save();
    }

    /**
     * Linear scan using equals; a null musicId returns false.
     */
    public boolean containsMusicId(String musicId) {
        for (int i = 0; i < musicIds.size(); i++) {
            String id = musicIds.get(i);
            if (id.equals(musicId)) {
                return true;
            }
        }
        return false;
    }

    public void save() {

        JSONObject profileObject = new JSONObject();
        profileObject.put("name", this.name);
        profileObject.put("sex", this.sex);
        profileObject.put("qq", this.qq);
        profileObject.put("telephone", this.telephone);
        profileObject.put("weixin", this.weixin);
        profileObject.put("email", this.email);
        profileObject.put("photo", this.photo);
        profileObject.put("netCoins", this.netCoins);
        profileObject.put("authType", this.authType);
        profileObject.put("authName", this.authName);
        profileObject.put("authPassword", this.authPassword);
        profileObject.put("authUnionid", this.authUnionid);
        profileObject.put("province", this.province);
        profileObject.put("city", this.city);
        profileObject.put("area", this.area);
        profileObject.put("serverupdateindexinclient", this.serverUpdateIndex);

        profileObject.put("userid", this.userId);
        profileObject.put("sid", this.sid);
        profileObject.put("musicids", joinMusicIds());
        profileObject.put("deviceId", this.deviceId);

        FileOutputStream stream = null;

        try {
            String jsonString = profileObject.toString();
            File f = new File(getFilePath());
            // Any existing file is deleted first, and then the whole JSON string is encrypted and
            // written in one call; the platform default charset is used both here and when
            // loading.
            if (f.exists()) {
                f.delete();
            }

            stream = new FileOutputStream(f);
            byte[] encryptBytes = jsonString.getBytes();
            byte[] cipherBytes = PrefsRoot.encrypt(new String(encryptBytes), cipherKey).getBytes();

            if (cipherBytes != null) {
                stream.write(cipherBytes);
            }
            stream.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isLoggedIn() {
        // hasUID already requires hasSID, so both must be non-empty; if either is empty, the
        // singleton reference is cleared so that the next getInstance reloads from the file.
        boolean hasSID = StringUtil.isNotEmpty(sid);
        boolean hasUID = hasSID && StringUtil.isNotEmpty(userId);
        if (!hasSID || !hasUID) {
            instance = null;
            return false;
        }
        if (sid.length() > 0 && userId.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void addMusicId(String musicid) {
        // i reaches the list size only when no match is found, and only then is the ID appended;
        // with [a, b], adding b stops at i=1 and appends nothing, while adding c ends at i=2 and
        // appends it.
        int i = 0;
        for (i = 0; i < musicIds.size(); i++) {
            String id = musicIds.get(i);
            if (id.equals(musicid)) {
                break;
            }
        }
        if (i == musicIds.size()) {
            musicIds.add(musicid);
        }
    }

}
