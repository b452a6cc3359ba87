// Stand-in for the Qiyu SDK permission-request event (RequestPermissionEventEntry): the scene that
// needs permissions (1 video, 2-6 files, 7 camera, 8 microphone, 10 notifications).
package com.qiyukf.unicorn.api.event.entry;

public class RequestPermissionEventEntry {

    private int scenesType;

    public int getScenesType() {
        return scenesType;
    }
}
