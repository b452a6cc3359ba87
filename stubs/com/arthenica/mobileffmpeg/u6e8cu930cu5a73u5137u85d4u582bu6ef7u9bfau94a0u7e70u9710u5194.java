// Stand-in for mobile-ffmpeg's FFmpeg class: runs Debian's ffmpeg binary with the same arguments
// (the command string split at spaces outside quotes, quotes removed), reports its return code,
// keeps its output, and feeds Config's statistics callback with the media time it reaches.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {

    static final int CANCELLED = 255;
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final Set<Process> RUNNING = Collections.synchronizedSet(new HashSet<Process>());

    /** Runs the command and waits for it; returns ffmpeg's exit code. */
    public static int 婡锉窦(String command) {
        // The output is read into a throwaway array and dropped, whereas the library keeps it for
        // Config's last-command-output getter.
        return execute(command, new String[1]);
    }

    /** Cancels every running command. */
    public static void 鼾觛项塘灅荩钭蘸烞愯堣() {
        synchronized (RUNNING) {
            for (Process process : RUNNING) {
                process.destroy();
            }
        }
    }

    static int execute(String command, String[] output) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        args.addAll(parseArguments(command));
        Process process;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
        } catch (IOException e) {
            output[0] = e.toString();
            return 1;
        }
        RUNNING.add(process);
        try {
            output[0] = readOutput(process.getInputStream());
            int rc = process.waitFor();
            return rc > 128 ? CANCELLED : rc;
        } catch (InterruptedException | IOException e) {
            process.destroy();
            output[0] = String.valueOf(e);
            return CANCELLED;
        } finally {
            RUNNING.remove(process);
        }
    }

    private static String readOutput(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            all.write(c);
            if (c == '\r' || c == '\n') {
                report(line);
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        return all.toString("UTF-8");
    }

    /**
     * Only the time= field of each progress line is parsed, and negative times are skipped. Each
     * update therefore carries the media time alone, while the library's statistics also report
     * frame number, fps, size, bitrate and speed.
     */
    private static void report(CharSequence line) {
        u7105u8a16u9185u5d7fu7be7u501cu79ae callback = Config.statisticsCallback;
        Matcher m = TIME.matcher(line);
        if (callback == null || !m.find() || !m.group(1).isEmpty()) {
            return;
        }
        String fraction = (m.group(5) + "00").substring(0, 3);
        int ms = ((Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3))) * 60
                + Integer.parseInt(m.group(4))) * 1000 + Integer.parseInt(fraction);
        callback.鼾觛项塘灅荩钭蘸烞愯堣(new u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e(ms));
    }

    /** Splits at spaces outside quotes; a quote of the kind that opened a part is dropped. */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean started = false;
        for (char c : command.toCharArray()) {
            if (quote == 0 && c == ' ') {
                if (started) {
                    args.add(current.toString());
                    current.setLength(0);
                    started = false;
                }
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
                started = true;
            } else if (c == quote) {
                quote = 0;
            } else {
                current.append(c);
                started = true;
            }
        }
        if (started) {
            args.add(current.toString());
        }
        return args;
    }
}
