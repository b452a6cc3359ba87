/*
 * Static map from session id to recognizer, creating an AsrEventRecognizer on first lookup, plus
 * one lazily created EventManager; none of it is synchronized.
 */
package com.baidu.translate.asr.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

public class RecognizerRegistry {

    private static Map<String, AbstractRecognizer> recognizers = new HashMap<>();

    private static EventManager eventManager;

    /**
     * Returns null for a null or empty session id. Otherwise a repeated id reuses the same
     * recognizer but rebinds it to the new request.
     */
    public static AbstractRecognizer getRecognizer(Context context, RecognizeRequest response) {
        AbstractRecognizer recognizer;
        if (!TextUtils.isEmpty(response.sessionId)) {
            recognizer = recognizers.get(response.sessionId);
        } else {
            return null;
        }

        if (recognizer == null) {
            recognizer = new AsrEventRecognizer(context);
        }

        recognizer.setRequest(response);
        recognizers.put(response.sessionId, recognizer);
        return recognizer;
    }

    /**
     * Each recognizer is released before the map is cleared, so later lookups build fresh ones.
     */
    public static void releaseAll() {
        for (Map.Entry<String, AbstractRecognizer> recognizerEntry : recognizers.entrySet()) {
            recognizerEntry.getValue().release();
        }
        recognizers.clear();
    }

    /**
     * Built once with the context of the first call and reused afterwards.
     */
    static EventManager getEventManager(Context context) {
        if (eventManager == null) {
            eventManager = EventManagerFactory.create(context, "asr");
        }
        return eventManager;
    }
}
