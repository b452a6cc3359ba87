/*
 * Base recognizer that sends recognition events to one AsrCallback and plays results through a
 * synthesizer it creates on first need. Subclasses supply the prepare, cancel, stop and release
 * hooks; prepare and release run shared cleanup before their hooks. startRecognize and finish
 * deliver only on the main thread and repost themselves through HandlerUtil otherwise, as
 * sendResult does when a listener is set. finish keeps the last result so checkAndPrepareTts can
 * synthesize it, and stores the event so speak can later read it back by session id.
 */
package com.baidu.translate.asr.recognizer;

import android.content.Context;

import com.baidu.translate.asr.AsrCallback;
import com.baidu.translate.asr.AsrListener;
import com.baidu.translate.asr.data.Language;
import com.baidu.translate.asr.data.RecognitionResult;
import com.baidu.translate.asr.data.AdTracker;
import com.baidu.translate.asr.data.TransResult;
import com.baidu.translate.asr.data.CallbackHub.RecognitionDao;
import com.baidu.translate.asr.data.CallbackHub.RecognitionDbManager;
import com.baidu.translate.asr.tts.BaseSynthesizer2;
import com.baidu.translate.asr.tts.TtsEngine;
import com.baidu.translate.asr.util.HandlerUtil;
import com.baidu.translate.asr.util.Logger;

public abstract class AbstractRecognizer {

    /**
     * Last result given to finish; prepare and startRecognize clear it so an old result is not
     * synthesized.
     */
    private TransResult pendingRequest;
    /**
     * Set by the registry; finish reads its cancelled flag, so it must be set before finish runs.
     */
    RecognizeRequest request;
    private AsrCallback listener;
    /**
     * Created lazily by speak or checkAndPrepareTts and reused; a failed create leaves it null, so
     * the next call tries again.
     */
    private BaseSynthesizer2 ttsEngine;
    Context context;
    boolean running;

    AbstractRecognizer(Context context) {
        this.context = context;
    }

    public void setConfig(AsrCallback listener) {
        this.listener = listener;
    }

    public void setRequest(RecognizeRequest request) {
        this.request = request;
    }

    /**
     * An unsupported target language is only logged; preparation still goes ahead.
     */
    public final void prepare(String fromLanguage, String toLanguage) {
        if (!Language.isTtsAvailable(toLanguage)) {
            Logger.debug("Recognizer", "[asr start] tts not supported");
        }
        running = false;
        pendingRequest = null;
        releaseRegistry();
        doPrepare(fromLanguage, toLanguage);
    }

    protected abstract void doPrepare(String fromLanguage, String toLanguage);

    // Callbacks are delivered on the main thread; other threads repost the call there.
    final void startRecognize(int errorCode, String message) {
        running = true;
        pendingRequest = null;
        if (HandlerUtil.isMainThread()) {
            TransResult result = new TransResult();
            result.errorCode = errorCode;
            result.errorMsg = message;
            if (listener != null) {
                // Start and final results use event type 0, partial text from sendResult uses type
                // 1.
                listener.onResult(0, result.toEvent());
            }
        } else {
            HandlerUtil.post2(() -> startLater(errorCode, message));
        }
    }

    private void reportError(AsrListener callback, String sessionId, int errorCode, String message) {
        if (callback != null) {
            callback.onError(sessionId, errorCode, message);
        }
    }

    final void finish(TransResult result) {
        running = true;
        // Stored before the thread check, so the reposted call keeps it as well.
        pendingRequest = result;
        if (HandlerUtil.isMainThread()) {
            if (listener != null) {
                RecognitionResult mirror = result.toEvent();
                // The event is persisted before the listener is notified.
                applyConfig(mirror);
                listener.onResult(0, mirror);
            }
            // Synthesis starts automatically only when the cancelled flag is set; the status from
            // checkAndPrepareTts is dropped.
            if (request.cancelled) {
                checkAndPrepareTts();
            }
        } else {
            HandlerUtil.post2(() -> finishLater(result));
        }
    }

    private void applyConfig(RecognitionResult mirror) {
        RecognitionDao dao = RecognitionDbManager.getInstance(context);
        // With no store available the event is simply not persisted.
        if (dao != null) {
            dao.insert(mirror);
        }
    }

    public final void cancel() {
        onCancel();
    }

    public final void stop() {
        onStop();
    }

    protected abstract void onCancel();

    protected abstract void onStop();

    public final void release() {
        RecognitionDbManager.close();
        onRelease();
    }

    protected abstract void onRelease();

    /**
     * Fails through the callback with 1001 when the store is unavailable, 1002 when no result has
     * that id, 1003 when no synthesizer can be created; with a null callback these failures are
     * silent.
     */
    public final void speak(String sessionId, AsrListener callback) {
        RecognitionDao dao = RecognitionDbManager.getInstance(context);
        if (dao == null) {
            reportError(callback, sessionId, 1001, "Id not found: " + sessionId);
            return;
        }
        RecognitionResult result = dao.findById(sessionId);
        if (result == null) {
            reportError(callback, sessionId, 1002, "Id not found: " + sessionId);
            return;
        }
        if (ttsEngine == null) {
            ttsEngine = TtsEngine.create(context, request);
        }
        if (ttsEngine == null) {
            reportError(callback, sessionId, 1003, "TTS engine init failed: " + sessionId);
            return;
        }
        // The current request is bound on every call, since the synthesizer may have been created
        // for an earlier one.
        ttsEngine.setResponse(request);
        ttsEngine.synthesizeWith(AdTracker.toMirror(result), callback);
    }

    /**
     * Without a listener nothing is delivered or reposted.
     */
    final void sendResult(String text) {
        if (listener != null) {
            if (HandlerUtil.isMainThread()) {
                TransResult result = new TransResult();
                result.sourceText = text;
                listener.onResult(1, result.toEvent());
            } else {
                HandlerUtil.post2(() -> deliverResult(text));
            }
        }
    }

    private void deliverResult(String text) {
        sendResult(text);
    }

    /**
     * Returns -1001 when the stored result's target language has no TTS, the synthesizer's status
     * when synthesis starts, and 0 otherwise. Example: after finish with errorCode 5, it returns 0
     * and synthesizes nothing.
     */
    public final int checkAndPrepareTts() {
        if (pendingRequest != null && pendingRequest.errorCode == 0) {
            if (!Language.isTtsAvailable(pendingRequest.toLanguage)) {
                return -1001;
            }
            if (ttsEngine == null) {
                ttsEngine = TtsEngine.create(context, request);
            }
            if (ttsEngine != null) {
                ttsEngine.setResponse(request);
                return ttsEngine.synthesize(pendingRequest);
            }
        }
        return 0;
    }

    public final void releaseRegistry() {
        TtsEngine.release();
    }

    private void startLater(int errorCode, String message) {
        startRecognize(errorCode, message);
    }

    private void finishLater(TransResult result) {
        finish(result);
    }
}
