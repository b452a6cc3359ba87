// Stand-in for com.baidu.speech.EventManager of Baidu's speech SDK (bdasr, not to be had here):
// commands go in through send(), events come out to the registered listeners. See
// EventManagerFactory.
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
