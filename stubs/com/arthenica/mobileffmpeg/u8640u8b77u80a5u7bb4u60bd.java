// Stand-in for mobile-ffmpeg's stream information: one stream of a media file, as ffprobe reports it.
package com.arthenica.mobileffmpeg;

public class u8640u8b77u80a5u7bb4u60bd {

    private final String type;

    u8640u8b77u80a5u7bb4u60bd(String type) {
        this.type = type;
    }

    /** The stream's type: "audio", "video", ... */
    public String 匼賍娧肳椇睺() {
        return type;
    }
}
