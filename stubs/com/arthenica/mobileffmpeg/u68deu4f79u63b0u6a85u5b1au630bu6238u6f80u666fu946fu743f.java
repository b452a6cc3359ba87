// Stand-in for mobile-ffmpeg's FFprobe: reads a file's duration and stream types with Debian's ffprobe.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f {

    /** Media information of the file, or null when ffprobe can't read it. */
    public static MediaInformation 溌錌婳儷藔堫滷鯺钠繰霐冔(String path) {
        List<u8640u8b77u80a5u7bb4u60bd> streams = new ArrayList<>();
        Long duration = null;
        try {
            // Only the duration and each stream's codec_type are requested, so results lack the
            // format, bitrate, codec and size details the library reports.
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type", "-of", "default=noprint_wrappers=1", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("codec_type=")) {
                    streams.add(new u8640u8b77u80a5u7bb4u60bd(line.substring("codec_type=".length())));
                } else if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                    duration = Math.round(Double.parseDouble(line.substring("duration=".length())) * 1000);
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return null;
        }
        return new MediaInformation(duration, streams);
    }
}
