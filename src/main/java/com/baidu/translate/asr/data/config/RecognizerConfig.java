/*
 * Plain mutable holder of recognizer settings; strings default to null, mode to zero.
 */
package com.baidu.translate.asr.data.config;

public class RecognizerConfig {
    public String token;
    public String apiKey;
    public String locale;
    public String tag;
    public String recognizerId;
    public String language;
    public int mode;
}
