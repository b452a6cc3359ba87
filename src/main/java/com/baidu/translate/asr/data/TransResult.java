/*
 * Turns a JSON reply into a TransResult and then into the RecognitionResult that callbacks
 * receive. parse guards the raw string and hands the object to fromJson, which stops at a general
 * error code, then at asr_error, and otherwise joins the trans_result segments. toEvent copies the
 * fields across and gives the session a random id if none was set.
 */
package com.baidu.translate.asr.data;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>翻译结果</p>
 */
public class TransResult {

    /**
     * 请求唯一标识码
     */
    public String sessionId;

    /**
     * sdk 错误号
     */
    public int errorCode;
    /**
     * sdk 错误信息
     */
    public String errorMsg;

    /**
     * 源语言标识
     */
    public String fromLanguage;
    /**
     * 目标语言标识
     */
    public String toLanguage;

    /**
     * 翻译原文
     */
    public String sourceText;
    /**
     * 翻译译文
     */
    public String translatedText;

    /**
     * 是否为中间结果
     */
    public boolean partial;

    /**
     * 解析Json
     *
     * @param jsonStr Json字符串
     * @return 结果，字符串为空或解析失败时返回null
     */
    public static TransResult parse(String jsonStr) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            return fromJson(json);
        } catch (JSONException e) {
            // Malformed JSON is printed as a stack trace and also yields null, so callers must
            // check for null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Json
     *
     * @param json Json数据
     * @return 结果
     */
    private static TransResult fromJson(JSONObject json) {
        TransResult trans = new TransResult();

        // optInt gives 0 for absent keys, so the OR is nonzero when any of the three is; with only
        // "errno": 5 present it is 0|0|5 = 5.
        int errorCode = json.optInt("error_code") | json.optInt("error") | json.optInt("errno");
        int asrError = json.optInt("asr_error");

        // errorCode
        if (errorCode != 0) {
            trans.errorCode = errorCode;
            trans.errorMsg = json.optString("error_msg");
            // optString yields an empty string for a missing key, which triggers the errmsg
            // fallback.
            if (TextUtils.isEmpty(trans.errorMsg)) {
                trans.errorMsg = json.optString("errmsg");
            }

            return trans;
        }

        // An asr_error sets only the code; errorMsg and both texts remain null.
        if (asrError != 0) {
            trans.errorCode = asrError;
        } else {
            trans.fromLanguage = json.optString("from");
            trans.toLanguage = json.optString("to");

            StringBuilder originalStr = new StringBuilder();
            StringBuilder translatedStr = new StringBuilder();
            JSONArray result = json.optJSONArray("trans_result");
            JSONObject item;
            String src;
            String dst;
            // A missing trans_result means zero iterations, so both texts become empty strings
            // rather than null.
            int length = result == null ? 0 : result.length();
            for (int i = 0; i < length; i++) {
                item = result.optJSONObject(i);
                src = item.optString("src");
                dst = item.optString("dst");

                // Empty segments are skipped and newlines go only between kept ones: src values
                // "a", "", "b" give "a\nb".
                if (!TextUtils.isEmpty(src)) {
                    if (originalStr.length() != 0) {
                        originalStr.append("\n");
                    }
                    originalStr.append(src);
                }

                if (!TextUtils.isEmpty(dst)) {
                    if (translatedStr.length() != 0) {
                        translatedStr.append("\n");
                    }
                    translatedStr.append(dst);
                }
            }

            trans.sourceText = originalStr.toString();
            trans.translatedText = translatedStr.toString();
        }

        return trans;
    }

    /**
     * 转化成识别结果
     *
     * @return 识别结果
     */
    public RecognitionResult toEvent() {
        // The generated id is stored on this object, so repeated calls reuse it.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        RecognitionResult result = new RecognitionResult();
        result.errorCode = this.errorCode;
        result.errorMsg = this.errorMsg;

        result.langFrom = this.fromLanguage;
        result.langTo = this.toLanguage;

        result.asrResult = this.sourceText;
        result.transResult = this.translatedText;
        result.recognitionId = this.sessionId;

        return result;
    }

}
