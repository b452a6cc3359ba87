/*
 * Drives a speech SDK event manager to recognize speech and receive a translation of it. doPrepare
 * resets per-session state, builds the start parameters, registers this object as listener if
 * needed and sends asr.start. The engine calls back into onEvent, which routes asr.partial
 * payloads by result_type to partial text, audio chunks or a translation result, and routes
 * asr.finish to a final status check. When request.cancelled is set and Language.isTtsAvailable
 * accepts the target language, the translation is held in mLastResult and delivered once audio
 * processing reports completion or at asr.finish. onCancel and onStop send the matching commands,
 * and onRelease unregisters the listener.
 */
package com.baidu.translate.asr.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.translate.asr.tts.AudioProcessor;
import com.baidu.translate.asr.common.SignUtils;
import com.baidu.translate.asr.data.Language;
import com.baidu.translate.asr.data.TransResult;
import com.baidu.translate.asr.util.Logger;
import com.baidu.translate.asr.util.MacInfo;
import com.fenvero.jni.curl.JniCurl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import device.core.identity.common.util.DeviceIds;

/**
 * 语音识别器，使用百度语音sdk 和 百度翻译SDK
 */
class AsrEventRecognizer extends AbstractRecognizer implements EventListener {
    /**
     * Taken from RecognizerRegistry in the constructor; every start, stop and cancel command goes
     * through it.
     */
    private EventManager mEventManager;
    /**
     * Set when AudioProcessor.process returns 0; handleFinishResult then skips its own delivery of
     * the held result.
     */
    private boolean mTtsFinished;
    /**
     * Translation result held while audio is expected; cleared in doPrepare so an earlier
     * session's result is never reused.
     */
    private TransResult mLastResult;
    private AudioProcessor mAudioProcessor;
    /**
     * Keeps registerListener from running twice across sessions; onRelease resets it.
     */
    private boolean mListenerRegistered;
    /**
     * Target language of the current session, checked with Language.isTtsAvailable to decide
     * whether results are held.
     */
    private String mLang;

    AsrEventRecognizer(Context context) {
        super(context);
        mEventManager = RecognizerRegistry.getEventManager(context);
        mAudioProcessor = new AudioProcessor();
    }

    /**
     * 从一个ByteArray中得到Json对象
     *
     * @param origin 原始的结果字节
     * @return json字符串，可能为null
     */
    private static String parseJsonBytes(byte[] origin) {
        if (origin == null) {
            return null;
        }
        String origStr = new String(origin);
        // Tries each '{' in turn as the start of a JSON object; for "xx{bad{\"a\":1}" the first
        // attempt at "{bad{..." fails, and the next one parses "{\"a\":1}".
        while (true) {
            int start = origStr.indexOf('{');
            if (start < 0) {
                return null;
            }
            origStr = origStr.substring(start);
            try {
                return new JSONObject(origStr).toString();
            } catch (Exception ignored) {
            }
            // Drops the brace that failed so indexOf finds the next one; without this the loop
            // would retry the same position forever.
            origStr = origStr.substring(1);
        }
    }

    /**
     * 创建开始识别需要的参数
     *
     * @param fromLang 说话语言
     * @param toLang   翻译目标语言
     */
    private Map<String, Object> buildStartParams(String fromLang, String toLang) {
        Map<String, Object> params = new HashMap<>();

        // Boolean.parseBoolean("false") is false, so every !useNativeEngine branch below runs.
        final boolean useNativeEngine = Boolean.parseBoolean("false");

        // Only these four source languages get a pid; any other fromLang leaves pid unset.
        if (Language.Chinese.getAbbreviation().equals(fromLang)) {
            if (!useNativeEngine) {
                String pid = "836"; // 中文模型
                params.put("pid", pid);
            }

        } else if (Language.English.getAbbreviation().equals(fromLang)) {
            if (!useNativeEngine) {
                String pid = "838"; // 英文模型
                params.put("pid", pid);
            }
        } else if (Language.Cantonese.getAbbreviation().equals(fromLang)) { // 粤语
            if (!useNativeEngine) {
                String pid = "837";
                params.put("pid", pid);
            }
        } else if (Language.Japanese.getAbbreviation().equals(fromLang)) {
            if (!useNativeEngine) {
                String pid = "839"; // 日文模型
                params.put("pid", pid);
            }
        }

        if (!useNativeEngine) {
            // 通信部分的配置
            params.put("decoder-server.url", JniCurl.serverUrl() + "/v2");
            params.put("key", "com.baidu.translate");
            params.put("auth", false);
        }

        // The same request.cancelled flag later decides whether translation results wait for
        // audio.
        if (request.cancelled) {
            params.put("tts", 1);
        }

        // A nonzero request.errorCode is forwarded as sound_start.
        if (request.errorCode != 0) {
            params.put("sound_start", request.errorCode);
        }

        params.put("dec-type", 1);
        params.put("decoder", 0);
        params.put("vad", "touch");
        params.put("accept-audio-volume", false);

        // 通信部分的配置
        Map<String, String> pam = new HashMap<>();
        pam.put("from", fromLang);
        pam.put("to", toLang);
        pam.put("appid", request.sessionId);// 百度翻译申请的appId
        pam.put("salt", String.valueOf(System.currentTimeMillis()));
        pam.put("cuid", DeviceIds.getCuid(context));
        pam.put("imei", DeviceIds.getImei(context));
        pam.put("mac", MacInfo.getMac(context));

        pam.put("type", "2");
        // Must come after the other puts, since signParams reads salt, cuid, imei, mac and type
        // back from this map.
        pam.put("sign", signParams(pam));
        params.put("decoder-server.pam", new JSONObject(pam).toString());

        return params;
    }

    /**
     * 为发送给百度翻译的参数加签
     */
    private String signParams(Map<String, String> params) {
        // Fixed order of sessionId, salt, cuid, imei, mac, type and request.text; from and to are
        // not signed, and a null value is appended as "null".
        String sign = request.sessionId + params.get("salt") + params.get("cuid") + params.get("imei")
                + params.get("mac") + params.get("type") + request.text;
        return SignUtils.sign(sign);
    }

    /**
     * 处理引擎信息
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Events with any other name are ignored.
        if ("asr.partial".equals(name)) {
            handlePartialAsr(name, params, data, offset, length);
        } else if ("asr.finish".equals(name)) {
            handleFinishResult(name, params);
        }

    }

    private void handlePartialAsr(String name, String params, byte[] data, int offset, int length) {
        Logger.info("Recognizer", "[asr partial] " + name + "  " + params);


        try {
            JSONObject jsonObject = new JSONObject(params);
            String resultType = jsonObject.optString("result_type");
            Logger.info("Recognizer", "[asr partial] resultType: " + resultType);

            // Partial text is forwarded only when request.offline is true.
            if (request.offline && "partial_result".equals(resultType)) {
                handlePartialResult(jsonObject);
            } else if ("tts_result".equals(resultType)) {
                handleTtsResult(data, offset, length);
            } else if ("third_result".equals(resultType)) {
                handleThirdResult(name, data);
            }

        } catch (JSONException e) {
            // Unparseable params are reported through startRecognize with code 600000.
            startRecognize(600000, "[" + name + "] Json params parse failed:\n "
                    + params);
        }
    }

    private void handlePartialResult(JSONObject json) {
        // optInt returns 0 for a missing "error", so absence counts as success; an empty
        // best_result is dropped.
        int err = json.optInt("error");
        if (err == 0) {
            String result = json.optString("best_result");
            if (!TextUtils.isEmpty(result)) {
                sendResult(result);
            }
        }
    }

    private void handleTtsResult(byte[] data, int offset, int length) {
        // A return of 0 marks audio as done; any held translation is then delivered with partial
        // set to true.
        if (mAudioProcessor.process(data, offset, length) == 0) {
            mTtsFinished = true;
            if (mLastResult != null) {
                mLastResult.partial = true;
                finish(mLastResult);
            }
        }
    }

    private void handleThirdResult(String name, byte[] data) {
        // Null when no parsable object is found; TransResult.parse receives it unchanged.
        String longJson = parseJsonBytes(data);
        TransResult obj = TransResult.parse(longJson);
        // Outside the held-audio mode the result is delivered or reported at once; inside it the
        // result is stored even when null or failed.
        if (!(request.cancelled && Language.isTtsAvailable(mLang))) {
            if (obj != null && obj.errorCode == 0) {
                finish(obj);
            } else {
                startRecognize(
                        obj == null ? 600000 : obj.errorCode,
                        "[" + name + "] Json third parse failed: \n" + longJson
                );
            }
        } else {
            mLastResult = obj;
        }

    }

    private void handleFinishResult(String name, String params) {

        try {
            JSONObject finishResult = new JSONObject(params);
            // sub_error wins: sub_error 3 reports 600003 and returns, while a bare error 2 reports
            // 600002 and still falls through to the checks below.
            int err = finishResult.optInt("error");
            int subErr = finishResult.optInt("sub_error");
            if (subErr != 0) {
                startRecognize(600000 + subErr, "[" + name
                        + "] Recognize failed with sub_error: " + subErr + "\n" + params);
                return;
            } else if (err != 0) {
                startRecognize(600000 + err,
                        "[" + name + "] Recognize failed with error: " + err + "\n" + params);
            }

            // In held-audio mode with no completed audio, the held result is delivered, or its
            // errorCode (600000 if none arrived) is reported.
            if (err == 0 && request.cancelled && Language.isTtsAvailable(mLang) && !mTtsFinished) {
                if (mLastResult != null && mLastResult.errorCode == 0) {
                    finish(mLastResult);
                } else {
                    startRecognize(
                            mLastResult == null ? 600000
                                    : mLastResult.errorCode,
                            "[" + name + "] asr.finish no tts and no third: \n" + params
                    );
                }
            } else {
                // Outside that case a report is made only when the inherited running flag is
                // false.
                if (!running) {
                    startRecognize(
                            mLastResult == null ? 600000
                                    : mLastResult.errorCode,
                            "[" + name + "] asr.finish no tts and no third: \n" + params
                    );
                }
            }

        } catch (JSONException e) {
            startRecognize(600000, "[" + name + "] Json params parse failed: \n"
                    + params);
        }
    }


    @Override
    protected void onCancel() {
        if (mEventManager != null) {
            mEventManager.send("asr.cancel", null, null, 0, 0);
        }
    }

    @Override
    protected void onStop() {
        if (mEventManager != null) {
            mEventManager.send("asr.stop", null, null, 0, 0);
        }
    }

    @Override
    protected void doPrepare(String from, String to) {
        // Clears per-session state before the new start so flags and results from the last session
        // don't leak in.
        mTtsFinished = false;
        running = false;
        mLastResult = null;
        mLang = to;
        // set the all params
        Map<String, Object> params = buildStartParams(from, to);

        // register this event listener
        if (!mListenerRegistered) {
            // Registered before asr.start is sent so events triggered by that start reach onEvent.
            mEventManager.registerListener(this);
            mListenerRegistered = true;
        }
        String json = new JSONObject(params).toString();
        mEventManager.send("asr.start", json, null, 0, 0);
    }

    @Override
    protected void onRelease() {
        if (mEventManager != null) {
            mEventManager.unregisterListener(this);
            // Clearing the flag lets a later doPrepare register again.
            mListenerRegistered = false;
        }
    }
}
