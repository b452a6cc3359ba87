// Part of the backend replacement server (see BackendServer): runs one transcription task. The
// audio (an http(s) link or a local path) is turned into 16 kHz mono WAV with Debian's ffmpeg.
// No served package recognises Chinese speech, so the task then answers a plain stand-in result,
// not a transcript: "语音转写替身：<file name>，时长<seconds>秒". A source ffmpeg can't read fails
// the task ("音频转换失败"), one that can't be fetched fails with "文件读取失败".
package com.my.peiyin.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class Transcriber {

    private Transcriber() {
    }

    static void run(Backend backend, Backend.Task task) {
        Path dir = null;
        try {
            dir = Files.createTempDirectory("peiyin-asr");
            Path src = dir.resolve("src");
            if (task.source.startsWith("http://") || task.source.startsWith("https://")) {
                try (InputStream in = new URL(task.source).openStream()) {
                    Files.copy(in, src, StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                Files.copy(new File(task.source).toPath(), src, StandardCopyOption.REPLACE_EXISTING);
            }
            Path wav = dir.resolve("a.wav");
            if (exec(dir, "ffmpeg", "-y", "-loglevel", "error", "-i", src.toString(), "-ac", "1", "-ar", "16000", wav.toString()) == null) {
                backend.finishTask(task, null, "音频转换失败");
                return;
            }
            // 16 kHz mono 16-bit: 32000 bytes a second after a header of some 44 bytes
            double seconds = (Files.size(wav) - 44) / 32000.0;
            String name = task.source.replaceAll("[?#].*$", "").replaceAll(".*/", "");
            backend.finishTask(task, String.format(Locale.ROOT, "语音转写替身：%s，时长%.1f秒", name, seconds), null);
        } catch (Exception e) {
            backend.finishTask(task, null, "文件读取失败");
        } finally {
            if (dir != null) {
                for (File f : dir.toFile().listFiles()) {
                    f.delete();
                }
                dir.toFile().delete();
            }
        }
    }

    /** Runs a tool and returns its output, or null when it is missing or fails. */
    private static String exec(Path dir, String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    b.write(buf, 0, n);
                }
            }
            if (!p.waitFor(300, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                return null;
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
