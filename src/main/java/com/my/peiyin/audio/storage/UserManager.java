/*
 * Keeps the app's per-user settings, quotas, voice choices and cached lists in persistent
 * key-value storage through SpCache, using one shared instance built on the application context.
 * Most methods are thin getters or setters over a single key that read or write at call time, so
 * no values are held in memory between calls. A few methods add logic. Voice lists are turned into
 * and out of JSON with Gson, updateVipTextNum counts characters against a VIP or a free limit, and
 * the chosen voice falls back to the first AnchorManager anchor when the default voice is off.
 * Each key must be read with the type it was written with, because the getters cast SpCache's
 * result directly.
 */
package com.my.peiyin.audio.storage;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.VoicePerson;
import com.my.utils.strings.StringUtil;
import app.core.log.Logger;
import app.utils.common.SpCache;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    /**
     * Created lazily by getInstance; with the constructor private, this is the only instance.
     */
    private static UserManager instance;
    /**
     * Set once from MyApplication.getInstance() and passed to every SpCache call.
     */
    private Context context;

    /**
     * Play modes; of these, only MODE_TWO is referenced in this class, as the default of
     * getPlayType.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private UserManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two
     * instances; every later call returns the same object.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * A fixed value, not read from storage.
     */
    public String getDefaultLimit() {
        return "100";
    }

    public String getDefaultLimitAlt() {
        return "50";
    }


    public void setSampleListVersion(int samplelistversion) {
        SpCache.put(context, "samplelistversion", samplelistversion);
    }

    /**
     * Reads the same key as getSampleListVersion but as an int with default 3, while that method
     * defaults to 0 and returns text; until setSampleListVersion runs, the two disagree, giving 3
     * and "0".
     */
    public int getSampleListVersionDefault() {
        return (int) SpCache.get(context, "samplelistversion", 3);
    }

    public String getSampleListVersion() {
        return String.valueOf(SpCache.get(context, "samplelistversion", 0));
    }

    /**
     * Stores the given string under samplelisturl, whatever the parameter's name.
     */
    public void setSampleListUrl(String samplelistversion) {
        SpCache.put(context, "samplelisturl", samplelistversion);
    }

    public void setAnchorTypeDetailVersion(int anchorTypeDetailVersion) {
        SpCache.put(context, "AnchorTypeDetailVersion", anchorTypeDetailVersion);
    }

    /**
     * Defaults to 1 while unset, unlike RealAnchorDetailVersion, which defaults to 0.
     */
    public int getAnchorTypeDetailVersion() {
        return (int) SpCache.get(context, "AnchorTypeDetailVersion", 1);
    }

    public void setAnchorDetailVersion(int anchorTypeDetailVersion) {
        SpCache.put(context, "AnchorDetailVersion", anchorTypeDetailVersion);
    }

    public int getAnchorDetailVersion() {
        return (int) SpCache.get(context, "AnchorDetailVersion", 1);
    }

    /**
     * Reads the cached VoiceList JSON and turns each array element into an AnchorBean; when
     * nothing is cached, it parses a built-in five-entry list instead. That default differs from
     * the one in getVoiceList, so which method runs decides the list shown before any
     * saveVoiceList.
     */
    public List<AnchorDetail.AnchorBean> getVoiceListFallback() {
        List<AnchorDetail.AnchorBean> list = new ArrayList<>();
        String s = (String) SpCache.get(context, "VoiceList", "[{\"id\":\"al_sijia\",\"issvip\":\"0\",\"lg\":\"zh_en\",\"name\":\"思佳\",\"url\":\"http://media.example/audio/voicepersion/al_sijia_i_1.mp3\"},{\"id\":\"tx_101004\",\"issvip\":\"0\",\"lg\":\"cn\",\"name\":\"智云\",\"url\":\"http://media.example/audio/voicepersion/tx_101004_i.mp3\"},{\"id\":\"al_sijing\",\"issvip\":\"0\",\"lg\":\"zh\",\"name\":\"思婧\",\"url\":\"http://media.example/audio/voicepersion/al_sijing_i.mp3\"},{\"id\":\"soft_zh-CN-YunxiNeural\",\"issvip\":\"1\",\"lg\":\"zh\",\"name\":\"在宇\",\"url\":\"https:\\/\\/media.example\\/audio\\/voicepersion\\/soft_zh-CN-YunxiNeural_i.mp3\"},{\"id\":\"soft_zh-CN-YunxiNeural\",\"issvip\":\"1\",\"lg\":\"zh\",\"name\":\"齐光-解说小帅\",\"url\":\"https://media.example/audio/voicepersion/soft_zh-CN-YunxiNeural_i.mp3\"}]");
        Gson gson = new Gson();
        // Parse errors, or a cached value that is not a JSON array, are not caught here and reach
        // the caller.
        JsonArray jsonElements = new JsonParser().parse(s).getAsJsonArray();
        for (JsonElement jsonElement : jsonElements) {
            list.add(gson.fromJson(jsonElement, AnchorDetail.AnchorBean.class));
        }
        return list;
    }

    /**
     * Same parsing as getVoiceListFallback but with a four-entry built-in default; once a list is
     * saved under VoiceList, both methods return that list.
     */
    public List<AnchorDetail.AnchorBean> getVoiceList() {
        List<AnchorDetail.AnchorBean> list = new ArrayList<>();
        String s = (String) SpCache.get(context, "VoiceList", "[{\"id\":\"al_sijia\",\"issvip\":\"0\",\"lg\":\"zh_en\",\"name\":\"思佳\",\"url\":\"http://media.example/audio/voicepersion/al_sijia_i_1.mp3\"},{\"id\":\"tx_101004\",\"issvip\":\"0\",\"lg\":\"cn\",\"name\":\"智云\",\"url\":\"http://media.example/audio/voicepersion/tx_101004_i.mp3\"},{\"id\":\"al_sijing\",\"issvip\":\"0\",\"lg\":\"zh\",\"name\":\"思婧\",\"url\":\"http://media.example/audio/voicepersion/al_sijing_i.mp3\"},{\"id\":\"soft_zh-cn-YunyangNeural\",\"issvip\":\"1\",\"lg\":\"zh\",\"name\":\"承宇\",\"url\":\"http://media.example/audio/voicepersion/soft_zh-CN-YunyangNeural_i.mp3\"}]");
        Gson gson = new Gson();
        JsonArray jsonElements = new JsonParser().parse(s).getAsJsonArray();
        for (JsonElement jsonElement : jsonElements) {
            list.add(gson.fromJson(jsonElement, AnchorDetail.AnchorBean.class));
        }
        return list;
    }

    /**
     * Removing the key makes the next getVoiceList return its built-in default again;
     * removeVoiceList does exactly the same.
     */
    public void clearVoiceListCache() {
        SpCache.remove(context, "VoiceList");
    }

    public void removeVoiceList() {
        SpCache.remove(context, "VoiceList");
    }

    /**
     * Writes the whole list as one JSON array string, replacing the previous value; if
     * serialization throws, nothing is written and only the message is logged.
     */
    public void saveVoiceList(List<AnchorDetail.AnchorBean> list) {
        try {
            Gson gson = new Gson();
            String s = gson.toJson(list);
            SpCache.put(context, "VoiceList", s);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Same as saveVoiceList, but any exception is dropped without logging.
     */
    public void saveVoiceListQuietly(List<AnchorDetail.AnchorBean> list) {
        try {
            Gson gson = new Gson();
            String s = gson.toJson(list);
            SpCache.put(context, "VoiceList", s);
        } catch (Exception e) {
        }
    }

    public int getRealAnchorDetailVersion() {
        return (int) SpCache.get(context, "RealAnchorDetailVersion", 0);
    }

    public void setRealAnchorDetailVersion(int anchorDetailVersion) {
        SpCache.put(context, "RealAnchorDetailVersion", anchorDetailVersion);
    }

    public void clearMultiVoiceList() {
        SpCache.remove(context, "MultiVoiceList");
    }

    /**
     * Serializes the VoicePerson list under MultiVoiceList and swallows any exception, so a failed
     * save leaves the caller unaware.
     */
    public void saveMultiVoiceList(List<VoicePerson> list) {
        try {
            Gson gson = new Gson();
            String s = gson.toJson(list);
            SpCache.put(context, "MultiVoiceList", s);
        } catch (Exception e) {
        }
    }

    public List<VoicePerson> getMultiVoiceList() {
        List<VoicePerson> list = new ArrayList<>();
        // Defaults to "[]", so with nothing saved the result is an empty list.
        String s = (String) SpCache.get(context, "MultiVoiceList", "[]");
        Gson gson = new Gson();
        JsonArray jsonElements = JsonParser.parseString(s).getAsJsonArray();
        for (JsonElement jsonElement : jsonElements) {
            VoicePerson voicePerson = gson.fromJson(jsonElement, VoicePerson.class);
            // Entries with empty input are dropped on read; a saved list of three where one has no
            // input comes back with two.
            if (!StringUtil.isEmpty(voicePerson.input)) {
                list.add(voicePerson);
            }
        }
        return list;
    }


    /**
     * Parses the month count and caps it at 99, so "120" is stored as "99" and "12" as "12".
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
     * nothing here catches it.
     */
    public void setUpSVipMonth(String upSVipMonth) {
        int i = Integer.parseInt(upSVipMonth);
        if (i > 99) {
            i = 99;
        }
        // Stored as a string, matching the String cast in getUpSVipMonth.
        SpCache.put(context, "UpSVipMonth", i + "");
    }

    public String getUpSVipMonth() {
        return (String) SpCache.get(context, "UpSVipMonth", "0");
    }

    public int getFreeNum() {
        return (int) SpCache.get(context, "freeNum", 0);
    }

    public void setFreeNum(int freeNum) {
        SpCache.put(context, "freeNum", freeNum);
    }


    public int getConsumeNum() {
        return (int) SpCache.get(context, "consume_num", 0);
    }

    public void setConsumeNum(int num) {
        SpCache.put(context, "consume_num", num);
    }

    /**
     * IsDelAds and DelAdsNew are separate keys; setting one does not change the other.
     */
    public boolean isDelAds() {
        return (boolean) SpCache.get(context, "IsDelAds", false);
    }

    public void setDelAds(boolean free) {
        SpCache.put(context, "IsDelAds", free);
    }

    public boolean isDelAdsNew() {
        return (boolean) SpCache.get(context, "DelAdsNew", false);
    }

    public void setDelAdsNew(boolean free) {
        SpCache.put(context, "DelAdsNew", free);
    }

    public String getVipStatus() {
        return (String) SpCache.get(context, "VipStatus", "");
    }

    public void setVipStatus(String vipStatus) {
        SpCache.put(context, "VipStatus", vipStatus);

    }

    public String getVipEndTime() {
        return (String) SpCache.get(context, "VipEndTime", "");
    }

    public void setVipEndTime(String vipEndTime) {
        // Null or empty becomes "", the getter's default, so an unset end time and a cleared one
        // read alike.
        if (StringUtil.isEmpty(vipEndTime)) {
            vipEndTime = "";
        }
        SpCache.put(context, "VipEndTime", vipEndTime);

    }

    public String getVipDays() {
        return (String) SpCache.get(context, "VipDays", "0");
    }

    public void setVipDays(String vipDays) {
        // Null or empty is stored as "0", the getter's default.
        if (StringUtil.isEmpty(vipDays)) {
            vipDays = "0";
        }
        SpCache.put(context, "VipDays", vipDays);
    }

    public String getSViptextnumMonth() {
        return (String) SpCache.get(context, "sviptextnumMonth", "0");
    }

    public void setSviptextnumMonth(String viptextnum) {
        if (StringUtil.isEmpty(viptextnum)) {
            viptextnum = "0";
        }
        SpCache.put(context, "sviptextnumMonth", viptextnum);
    }

    public String getViptextnumMonth() {
        return (String) SpCache.get(context, "viptextnumMonth", "0");
    }

    public void setViptextnumMonth(String viptextnum) {
        if (StringUtil.isEmpty(viptextnum)) {
            viptextnum = "0";
        }
        SpCache.put(context, "viptextnumMonth", viptextnum);

    }

    public String getViptextnum() {
        return (String) SpCache.get(context, "viptextnum", "0");
    }

    // Books the consumed characters (at least the configured minimum) on the VIP or the free counter
    public void updateVipTextNum(int len) {
        // Every booking counts at least the remote minimum. With a minimum of 10, a 3-character
        // text is booked as 10, while a 40-character text stays 40.
        int min = RemoteConfigManager.getInstance().getMinimumCharacterConsumption();
        len = len < min ? min : len;
        // VIP and SVIP users share the VIP counter; all other users draw on the free counter.
        if (PermissionChecker.getInstance(context).isVip() || PermissionChecker.getInstance(context).isSvip()) {
            // Trace: with VipTextSize "1000" and viptextnum "995", the remaining count is 5. A
            // booking of 10 does not fit, so the else branch sets the used count to the full
            // "1000" rather than 1005, which keeps used at or below size.
            if (getRemainingVipText() >= len) {
                // Adds to the stored count; parseInt throws if the stored text is not a number.
                setViptextnum(String.valueOf(len + Integer.parseInt(getViptextnum())));
            } else {
                setViptextnum(getVipTextSize());
            }
        } else {
            // Same fit-or-fill rule as the VIP branch, applied to FreeTextSize and FreeTextNum.
            if (getRemainingFreeText() >= len) {
                setFreeTextNum(String.valueOf(len + Integer.parseInt(getFreeTextNum())));
            } else {
                setFreeTextNum(getFreeTextSize());
            }
        }
    }

    /**
     * Size minus used, both parsed from stored strings: "500" and "120" give 380. The result is
     * negative if the used count was stored above the size.
     */
    public int getRemainingVipText() {
        return Integer.parseInt(getVipTextSize()) - Integer.parseInt(getViptextnum());
    }

    /**
     * Same as getRemainingVipText for the free counters; both default to "0", so an unset pair
     * gives 0.
     */
    public int getRemainingFreeText() {
        return Integer.parseInt(getFreeTextSize()) - Integer.parseInt(getFreeTextNum());
    }

    public void setViptextnum(String viptextnum) {
        // Null or empty is stored as "0", so the parseInt calls in updateVipTextNum and
        // getRemainingVipText still get a number.
        if (StringUtil.isEmpty(viptextnum)) {
            viptextnum = "0";
        }
        SpCache.put(context, "viptextnum", viptextnum);
    }

    public String getSVipDays() {
        return (String) SpCache.get(context, "SVipDays", "0");
    }

    public void setSVipDays(String sVipDays) {
        if (StringUtil.isEmpty(sVipDays)) {
            sVipDays = "0";
        }
        SpCache.put(context, "SVipDays", sVipDays);
    }

    public String getSVipEndTime() {
        return (String) SpCache.get(context, "SVipEndTime", "");
    }

    public void setSVipEndTime(String vipEndTime) {
        if (StringUtil.isEmpty(vipEndTime)) {
            vipEndTime = "";
        }
        SpCache.put(context, "SVipEndTime", vipEndTime);
    }

    public String getSVipStatus() {
        return (String) SpCache.get(context, "SVipStatus", "");
    }

    public void setSVipStatus(String vipStatus) {
        SpCache.put(context, "SVipStatus", vipStatus);

    }

    public String getFreeTextNum() {
        return (String) SpCache.get(context, "FreeTextNum", "0");
    }

    public void setFreeTextNum(String freeTextNum) {
        // Empty input becomes "0" for the same parsing reason as setViptextnum.
        if (StringUtil.isEmpty(freeTextNum)) {
            freeTextNum = "0";
        }
        SpCache.put(context, "FreeTextNum", freeTextNum);
    }

    public String getFreeTextSize() {
        return (String) SpCache.get(context, "FreeTextSize", "0");
    }

    public void setFreeTextSize(String freeTextSize) {
        // The free limit defaults to "0", so an unset limit leaves nothing remaining and every
        // free booking fills the counter.
        if (StringUtil.isEmpty(freeTextSize)) {
            freeTextSize = "0";
        }
        SpCache.put(context, "FreeTextSize", freeTextSize);
    }

    public String getVipTextSize() {
        return (String) SpCache.get(context, "VipTextSize", "0");
    }

    public void setVipTextSize(String vipTextSize) {
        // Empty input becomes "0"; getRemainingVipText parses this value.
        if (StringUtil.isEmpty(vipTextSize)) {
            vipTextSize = "0";
        }
        SpCache.put(context, "VipTextSize", vipTextSize);
    }


    public void setFeedBackUrl(String feedBackUrl) {
        SpCache.put(context, "FeedBackUrl", feedBackUrl);
    }

    public String getFeedBackUrl() {
        return (String) SpCache.get(context, "FeedBackUrl", "");
    }

    /**
     * Stores a boolean rather than the text: only "1" becomes true, and "0", any other text, null
     * or empty become false.
     */
    public void setSVipVoicePerson(String isSVipVoicePerson) {
        if (StringUtil.isEmpty(isSVipVoicePerson)) {
            isSVipVoicePerson = "0";
        }
        SpCache.put(context, "IsSVipVoicePerson", isSVipVoicePerson.equals("1"));
    }

    public boolean isSVipVoicePerson() {
        return (boolean) SpCache.get(context, "IsSVipVoicePerson", false);
    }

    public String getRealVideoUrl() {
        return (String) SpCache.get(context, "RealVideoUrl", "");
    }

    public void setRealVideoUrl(String videoUrl) {
        SpCache.put(context, "RealVideoUrl", videoUrl);
    }

    public String getIsShowText() {
        return (String) SpCache.get(context, "IsShowText", "0");
    }

    public void setIsShowText(String isShowText) {
        // Null or empty is stored as "0", the getter's default.
        if (StringUtil.isEmpty(isShowText)) {
            isShowText = "0";
        }
        SpCache.put(context, "IsShowText", isShowText);
    }

    public String getIsSrt() {
        return (String) SpCache.get(context, "isSrt", "0");
    }

    public void setIsSrt(String isSrt) {
        if (StringUtil.isEmpty(isSrt)) {
            isSrt = "0";
        }
        SpCache.put(context, "isSrt", isSrt);
    }

    public String getVoiceLanguage() {
        return (String) SpCache.get(context, "VoiceLanguage", "zh");
    }

    public void setVoiceLanguage(String voiceLanguage) {
        SpCache.put(context, "VoiceLanguage", voiceLanguage);
    }

    public String getVoicePersonName() {
        String name = (String) SpCache.get(context, "VoicePersonName", "思佳");
        // Substitutes only when three things hold: the stored name is still the built-in default,
        // the default voice is disabled in AnchorManager, and at least one anchor exists. The
        // first anchor's name is returned but not written back, so the check repeats on every
        // call.
        if (name.equals("思佳") && !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0) {
            Anchor anchor = (Anchor) AnchorManager.instance().getAnchors().get(0);
            name = anchor.getDetail().getAnchor().getName();
        }
        return name;
    }

    public void setVoicePersonName(String voicePersonName) {
        SpCache.put(context, "VoicePersonName", voicePersonName);
    }

    public String getVoicePersonId() {
        String name = (String) SpCache.get(context, "VoicePersonId", "al_sijia");
        // Same fallback as getVoicePersonName, but on the id key. The two are checked
        // independently, so a custom stored name paired with the default id yields the first
        // anchor's id beside the custom name.
        if (name.equals("al_sijia") && !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0) {
            Anchor anchor = (Anchor) AnchorManager.instance().getAnchors().get(0);
            name = anchor.getDetail().getAnchor().getId();
        }
        return name;
    }

    public void setVoicePersonId(String voicePersonId) {
        SpCache.put(context, "VoicePersonId", voicePersonId);
    }


    public void setVoicePersonIcon(int voicePersonIcon) {
        SpCache.put(context, "VoicePersonIcon", voicePersonIcon);
    }

    public int getVoicePersonIcon() {
        // Holds an Android drawable resource id, defaulting to R.drawable.woman_1.
        return (int) SpCache.get(context, "VoicePersonIcon", R.drawable.woman_1);
    }

    public int getBannerVersion() {
        return (int) SpCache.get(context, "bannerVersion", 0);
    }


    public void setBannerVersion(int bannerVersion) {
        SpCache.put(context, "bannerVersion", bannerVersion);
    }

    public int getRecordSamplesVersion() {
        return (int) SpCache.get(context, "RecordSamplesVersion", 0);
    }


    public void setRecordSamplesVersion(int recordSamplesVersion) {
        SpCache.put(context, "RecordSamplesVersion", recordSamplesVersion);
    }

    public int getTextSamplesVersion() {
        return (int) SpCache.get(context, "TextSamplesVersion", 0);
    }


    public void setTextSamplesVersion(int textSamplesVersion) {
        SpCache.put(context, "TextSamplesVersion", textSamplesVersion);
    }


    public int getCharacterVersion() {
        return (int) SpCache.get(context, "characterVersion", 0);
    }


    public void setCharacterVersion(int characterVersion) {
        SpCache.put(context, "characterVersion", characterVersion);
    }


    public int getWaterMarkSVip() {
        return (int) SpCache.get(context, "WaterMarkSVip", 0);
    }


    public void setWaterMarkSVip(int waterMarkSVip) {
        SpCache.put(context, "WaterMarkSVip", waterMarkSVip);
    }


    public int getRechargeVersion() {
        return (int) SpCache.get(context, "rechargeVersion", 0);
    }


    public void setRechargeVersion(int rechargeVersion) {
        SpCache.put(context, "rechargeVersion", rechargeVersion);
    }

    public String getVoiceDegree() {
        return (String) SpCache.get(context, "VoiceDegree", "");
    }


    public void setVoiceDegree(String voiceDegree) {
        // Null or empty is stored as "", the same as the getter's default.
        if (StringUtil.isEmpty(voiceDegree)) {
            voiceDegree = "";
        }
        SpCache.put(context, "VoiceDegree", voiceDegree);
    }


    public String getVoiceEmotion() {
        return (String) SpCache.get(context, "VoiceEmotion", "");
    }


    public void setVoiceEmotion(String voiceEmotion) {
        // Null is ignored and leaves the previous emotion in place, unlike setVoiceDegree, which
        // stores "" for null; an empty string is still written.
        if (voiceEmotion == null) {
            return;
        }
        SpCache.put(context, "VoiceEmotion", voiceEmotion);
    }


    public boolean isVoiceEmotion() {
        // A separate on/off key, independent of the VoiceEmotion text; clearing one does not reset
        // the other.
        return (boolean) SpCache.get(context, "IsVoiceEmotion", false);
    }


    public void setVoiceEmotionEnabled(boolean voiceEmotion) {
        SpCache.put(context, "IsVoiceEmotion", voiceEmotion);
    }


    public boolean isDraftEnable() {
        return (boolean) SpCache.get(context, "IsDraftEnable", true);
    }


    public void setDraftEnable(boolean draftEnable) {
        SpCache.put(context, "IsDraftEnable", draftEnable);
    }


    public boolean isShowNextTip() {
        return (boolean) SpCache.get(context, "ISShowNextTip", true);
    }


    public void setShowNextTip(boolean showNextTip) {
        SpCache.put(context, "ISShowNextTip", showNextTip);
    }


    public boolean isShowMusicTip() {
        return (boolean) SpCache.get(context, "ISShowMusicTip", true);
    }


    public void setShowMusicTip(boolean showMusicTip) {
        SpCache.put(context, "ISShowMusicTip", showMusicTip);
    }


    public String getBackgroundMusicUrl() {
        return (String) SpCache.get(context, "BackgroundMusicUrl", "");
    }


    public void setBackgroundMusicUrl(String backgroundMusicUrl) {
        SpCache.put(context, "BackgroundMusicUrl", backgroundMusicUrl);
    }


    public String getBackgroundMusicName() {
        // The default applies only while the key is unset. After setBackgroundMusicName is given
        // empty input, it stores "", and this method then returns "" instead of the default.
        return (String) SpCache.get(context, "BackgroundMusicName", "免费音乐");
    }


    public void setBackgroundMusicName(String backgroundMusicName) {
        if (StringUtil.isEmpty(backgroundMusicName)) {
            backgroundMusicName = "";
        }
        SpCache.put(context, "BackgroundMusicName", backgroundMusicName);
    }


    public String getBackgroundMusicPath() {
        return (String) SpCache.get(context, "BackgroundMusicPath", "");
    }


    public void setBackgroundMusicPath(String backgroundMusicPath) {
        SpCache.put(context, "BackgroundMusicPath", backgroundMusicPath);
    }


    public int getBackgroundMusicVersion() {
        return (int) SpCache.get(context, "BackgroundMusicVersion", 0);
    }


    public void setBackgroundMusicVersion(int bgMusicVersion) {
        SpCache.put(context, "BackgroundMusicVersion", bgMusicVersion);
    }


    public boolean isBackgroundMusic() {
        // Defaults to true, so background music counts as enabled until setBackgroundMusicEnabled
        // writes false.
        return (boolean) SpCache.get(context, "IsBackgroundMusic", true);
    }


    public void setBackgroundMusicEnabled(boolean isBackgroundMusic) {
        SpCache.put(context, "IsBackgroundMusic", isBackgroundMusic);
    }


    public boolean isAutoSaveDraftEnable() {
        return (boolean) SpCache.get(context, "IsAutoSaveDraftEnable", true);
    }


    public void setIsAutoSaveDraftEnable(boolean isAutoSaveDraftEnable) {
        SpCache.put(context, "IsAutoSaveDraftEnable", isAutoSaveDraftEnable);
    }

    public float getBackgroundMusicVolume() {
        // Stored as a float; 0.5f is returned until setBackgroundMusicVolume writes a value, and a
        // non-float under this key would make the cast throw.
        return (float) SpCache.get(context, "BackgroundMusicVolume", 0.5f);
    }


    public void setBackgroundMusicVolume(float bgMusicVolume) {
        SpCache.put(context, "BackgroundMusicVolume", bgMusicVolume);
    }


    public float getTextVolume() {
        // Same float handling and 0.5f default as the background music volume, on its own key.
        return (float) SpCache.get(context, "TextVolume", 0.5f);
    }


    public void setTextVolume(float textVolume) {
        SpCache.put(context, "TextVolume", textVolume);
    }


    public int getPlayType() {
        // Defaults to MODE_TWO; setPlayType stores any int without checking it against the MODE
        // constants.
        return (int) SpCache.get(context, "PlayType", MODE_TWO);
    }

    public void setPlayType(int playType) {
        SpCache.put(context, "PlayType", playType);
    }


    public String getVoiceSpeedText() {
        // setVoiceSpeed stores the speed as an int, and this method returns it as text, "50" when
        // unset.
        return ((int) SpCache.get(context, "VoiceSpeed", 50)) + "";
    }

    public String getIsToday() {
        return (String) SpCache.get(context, "isToday", "0");
    }

    public void setIsToday(String isToday) {
        // Stored as given, with no empty check, unlike the counter setters.
        SpCache.put(context, "isToday", isToday);
    }


    public String getIsRetainToday() {
        return (String) SpCache.get(context, "isRetainToday", "0");
    }

    public void setIsRetainToday(String isRetainToday) {
        SpCache.put(context, "isRetainToday", isRetainToday);
    }

    public void setVoiceSpeed(int voiceSpeed) {
        SpCache.put(context, "VoiceSpeed", voiceSpeed);
    }


    public void setVoicePitch(int voicePitch) {
        SpCache.put(context, "VoicePitch", voicePitch);
    }


    public void setVoiceVolume(int voiceVolume) {
        SpCache.put(context, "VoiceVolume", voiceVolume);
    }


    public boolean isWorkExpand() {
        return (boolean) SpCache.get(context, "WorkExpand", false);
    }

    public void setWorkExpand(boolean workExpand) {
        SpCache.put(context, "WorkExpand", workExpand);
    }

    public boolean isSampleExpand() {
        return (boolean) SpCache.get(context, "SampleExpand", false);
    }

    public void setSampleExpand(boolean workExpand) {
        SpCache.put(context, "SampleExpand", workExpand);
    }


    public long getTYTaskCenterClickTime() {
        // Timestamps are stored as long, defaulting to 0; writing another type under this key
        // would make the cast throw.
        return (long) SpCache.get(context, "TYTaskCenterClickTime", 0L);
    }


    public void setTYTaskCenterClickTime(long clickTime) {
        SpCache.put(context, "TYTaskCenterClickTime", clickTime);
    }

    public long getLastApplyTime() {
        // Stored as a long like the task-center time, defaulting to 0 before any setLastApplyTime
        // call.
        return (long) SpCache.get(context, "LastApplyTime", 0L);
    }


    public void setLastApplyTime(long clickTime) {
        SpCache.put(context, "LastApplyTime", clickTime);
    }


    public boolean isEdittipShown(){
        // the stored flag is read, but the tip is always reported as not shown
        boolean hasShow = (boolean)SpCache.get(context,"edittip_hasshow",false);
        return false;
    }

    public void markEditTipShown(){
        // Writes the flag that isEdittipShown reads.
        SpCache.put(context,"edittip_hasshow",true);
    }



    public boolean isClipboardEnable() {
        // always off from API 29 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        // Before API 29, the stored flag decides and defaults to true. setClipboardEnable still
        // writes the flag on newer versions; it just is not consulted there.
        boolean enabled = (boolean) SpCache.get(context, "IsClipboardEnable", true);
        return enabled;
    }

    public void setClipboardEnable(boolean isClipboardEnable) {
        SpCache.put(context, "IsClipboardEnable", isClipboardEnable);
    }

    /**
     * "1" once the login is confirmed; HomeActivity shows the login tip while neither this nor
     * getRealStatus is "1".
     */
    public String getLoginStatus() {
        return (String) SpCache.get(context, "LoginStatus", "0");
    }

    public String getRealStatus() {
        // Defaults to "0", like getLoginStatus.
        return (String) SpCache.get(context, "RealStatus", "0");
    }

    public void setAccessToken(String accessToken) {
        // The session setters store their values exactly as given, with none of the
        // empty-to-default handling some other setters apply.
        SpCache.put(context, "AccessToken", accessToken);
    }

    public void setRefreshToken(String refreshToken) {
        SpCache.put(context, "RefreshToken", refreshToken);
    }

    public void setSessionKey(String sessionKey) {
        SpCache.put(context, "SessionKey", sessionKey);
    }

    public void setLoginType(String loginType) {
        SpCache.put(context, "LoginType", loginType);
    }

    public void setToken(String token) {
        SpCache.put(context, "Token", token);
    }

    public void setSyncIndex(String syncIndex) {
        SpCache.put(context, "SyncIndex", syncIndex);
    }

    public void setSyncState(String syncState) {
        SpCache.put(context, "SyncState", syncState);
    }

    /**
     * Every getter here reads SpCache at call time, so there is no copy to reload.
     */
    public void refresh() {
    }

    public void setPayStatus(int payStatus) {
        // Stored as an int under PayStatus.
        SpCache.put(context, "PayStatus", payStatus);
    }

    /**
     * The day ("yyyy-MM-dd") the daily reset last succeeded; "" before the first one.
     */
    public String getLastDate() {
        return (String) SpCache.get(context, "LastDate", "");
    }

    public void setLastDate(String lastDate) {
        // Stored as given; the caller supplies the formatted day.
        SpCache.put(context, "LastDate", lastDate);
    }

    /**
     * HomeActivity's own daily reset day, kept apart from getLastDate.
     */
    public String getLastSignDate() {
        return (String) SpCache.get(context, "LastSignDate", "");
    }

    public void setLastSignDate(String lastSignDate) {
        SpCache.put(context, "LastSignDate", lastSignDate);
    }

    public void setSignCount(int signCount) {
        // Stored as an int under SignCount.
        SpCache.put(context, "SignCount", signCount);
    }

    public void resetDailyTask(int taskCount) {
        // Despite the name, it writes the given count under DailyTask rather than zeroing it.
        SpCache.put(context, "DailyTask", taskCount);
    }

    public void setSvipMaxTextSize(int svipMaxTextSize) {
        // Stored as an int under SvipMaxTextSize, separate from the string-valued VipTextSize.
        SpCache.put(context, "SvipMaxTextSize", svipMaxTextSize);
    }

    public void setSensitivityLevel(int sensitivityLevel) {
        // Stored as an int under SensitivityLevel.
        SpCache.put(context, "SensitivityLevel", sensitivityLevel);
    }

    /**
     * The same "loop_index" key the record list writes its playing index under.
     */
    public void setLastPlayIndex(int lastPlayIndex) {
        SpCache.put(context, "loop_index", lastPlayIndex);
    }

    public void setImagePath(String imagePath) {
        // Stored as given under ImagePath; setOtherPath does the same under OtherPath.
        SpCache.put(context, "ImagePath", imagePath);
    }

    public void setOtherPath(String otherPath) {
        SpCache.put(context, "OtherPath", otherPath);
    }

    public boolean isAnchorChanged() {
        // Returns false while IsAnchorChanged is unset; this class only reads the key.
        return (boolean) SpCache.get(context, "IsAnchorChanged", false);
    }

}
