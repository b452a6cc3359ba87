/*
 * Mutable per-session state shared by registry, recognizer and synthesizer; sessionId keys the
 * registry.
 */
package com.baidu.translate.asr.recognizer;

public class RecognizeRequest {
    public String sessionId;
    boolean finished = false;
    public int status;
    public boolean offline;
    public boolean cancelled;
    public String text;
    public int errorCode;
}
