/*
 * Maps the TTS player's numeric error codes to Chinese user-facing messages, and any code not
 * listed gets the generic unknown-error text.
 */
package com.baidu.translate.asr.tts;

/**
 * Messages for the TTS player's error codes.
 */
class TtsErrors {
    static String messageFor(int code) {
        switch (code) {
            case 1030:
                return "TTS音频下载失败";
            case 1040:
                return "TTS文本为空";
            case 1050:
                return "TTS音频播放失败";
            case 1060:
                return "TTS缓存目录创建失败";
            default:
                return "TTS未知错误";
        }
    }
}
