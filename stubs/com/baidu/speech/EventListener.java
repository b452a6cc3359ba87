// Stand-in for com.baidu.speech.EventListener of Baidu's speech SDK (bdasr, not to be had here):
// the callback through which the SDK reports its events. See EventManagerFactory.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
