/*
 * Read-only holder for one recognition outcome: its id, error code and message, source and target
 * language, recognized text and translated text.
 */
package com.baidu.translate.asr.data;

public class RecognitionResult {
    /**
     * The fields are package-private with no setters, so only code in this package, such as
     * AdTracker, can fill them.
     */
    String recognitionId;
    int errorCode;
    String errorMsg;
    String langFrom;
    String langTo;
    String asrResult;
    String transResult;

    public String getRecognitionId() {
        return recognitionId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTransResult() {
        return transResult;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAsrResult() {
        return asrResult;
    }
}
