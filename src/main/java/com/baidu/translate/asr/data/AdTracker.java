/*
 * Converts recognition results to and from two other data holders by copying field for field. copy
 * and copyOf are exact inverses, so a result sent through copy and then copyOf comes back with the
 * same seven values. The DAO depends on that round trip to store and load rows.
 */
package com.baidu.translate.asr.data;

import com.baidu.translate.asr.data.config.RecognizerConfig;

public class AdTracker {
    /**
     * Maps the fields by position: id to recognizerId, errorCode to mode, errorMsg to language,
     * langFrom to tag, langTo to locale, asrResult to token and transResult to apiKey.
     */
    public static RecognizerConfig copy(RecognitionResult recognitionResult) {
        RecognizerConfig model = new RecognizerConfig();
        model.recognizerId = recognitionResult.recognitionId;
        model.mode = recognitionResult.errorCode;
        model.language = recognitionResult.errorMsg;
        model.tag = recognitionResult.langFrom;
        model.locale = recognitionResult.langTo;
        model.token = recognitionResult.asrResult;
        model.apiKey = recognitionResult.transResult;
        return model;
    }

    /**
     * Builds a TransResult with the same seven values, each under a matching name.
     */
    public static TransResult toMirror(RecognitionResult recognitionResult) {
        TransResult t = new TransResult();
        t.sessionId = recognitionResult.recognitionId;
        t.errorCode = recognitionResult.errorCode;
        t.errorMsg = recognitionResult.errorMsg;
        t.fromLanguage = recognitionResult.langFrom;
        t.toLanguage = recognitionResult.langTo;
        t.sourceText = recognitionResult.asrResult;
        t.translatedText = recognitionResult.transResult;
        return t;
    }

    /**
     * Reverses copy field for field, so copyOf(copy(r)) rebuilds every value of r.
     */
    public static RecognitionResult copyOf(RecognizerConfig recognizerConfig) {
        RecognitionResult recognitionResult = new RecognitionResult();
        recognitionResult.recognitionId = recognizerConfig.recognizerId;
        recognitionResult.errorCode = recognizerConfig.mode;
        recognitionResult.errorMsg = recognizerConfig.language;
        recognitionResult.langFrom = recognizerConfig.tag;
        recognitionResult.langTo = recognizerConfig.locale;
        recognitionResult.asrResult = recognizerConfig.token;
        recognitionResult.transResult = recognizerConfig.apiKey;
        return recognitionResult;
    }
}
