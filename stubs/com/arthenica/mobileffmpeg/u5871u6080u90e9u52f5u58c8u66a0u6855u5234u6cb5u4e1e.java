// Stand-in for mobile-ffmpeg's statistics of a run: the media time reached so far.
package com.arthenica.mobileffmpeg;

public class u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e {

    private final int time;

    u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e(int time) {
        this.time = time;
    }

    /** Media time processed so far, in milliseconds. */
    public int 棞佹掰檅嬚挋戸澀景鑯琿() {
        return time;
    }
}
