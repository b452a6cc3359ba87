// Stand-in for mobile-ffmpeg's media information: a file's duration and streams, read by u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.
package com.arthenica.mobileffmpeg;

import java.util.List;

public class MediaInformation {

    private final Long duration;
    private final List<u8640u8b77u80a5u7bb4u60bd> streams;

    MediaInformation(Long duration, List<u8640u8b77u80a5u7bb4u60bd> streams) {
        this.duration = duration;
        this.streams = streams;
    }

    /** Duration in milliseconds. */
    public Long 棞佹掰檅嬚挋戸澀景鑯琿() {
        return duration;
    }

    public List<u8640u8b77u80a5u7bb4u60bd> 塱悀郩勵壈暠桕刴沵丞() {
        return streams;
    }
}
