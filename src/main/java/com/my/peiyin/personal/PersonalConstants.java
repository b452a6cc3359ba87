/*
 * Stores lists of PersonalInfo records as JSON strings in SpCache, keyed by name, through one
 * shared Gson. getList and setList form the read and write pair. The constants are the SpCache
 * keys the personal-information screen reads.
 */
package com.my.peiyin.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.MyApplication;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.SpCache;

/**
 * 个人信息收集清单：各项收集记录的键，以及按键保存的收集记录（SpCache 中的 JSON 数组）。
 */
public class PersonalConstants {

    /** 设备标识（OAID）的收集记录 */
    public static final String release = "personal_history_oaid";

    /** 微信登录次数 */
    public static final String KEY_WEIXIN_LOGIN_COUNT = "personal_weixin_login_count";

    /** 短信登录次数 */
    public static final String KEY_SMS_LOGIN_COUNT = "personal_sms_login_count";

    private static final PersonalConstants INSTANCE = new PersonalConstants();

    private final Gson gson = new Gson();

    private PersonalConstants() {
    }

    public static PersonalConstants getInstance() {
        return INSTANCE;
    }

    /**
     * The records stored under key, oldest first; an empty list when none are stored.
     */
    public List<PersonalInfo> getList(String key) {
        String json = (String) SpCache.get(MyApplication.getInstance(), key, "");
        // An absent key yields a new empty list rather than null, so callers can call size()
        // directly.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<PersonalInfo>>() {
        }.getType());
    }

    public void setList(String key, List<PersonalInfo> list) {
        // Replaces the whole stored list. To add a record, read it with getList, append, then
        // write it back.
        SpCache.put(MyApplication.getInstance(), key, gson.toJson(list));
    }
}
