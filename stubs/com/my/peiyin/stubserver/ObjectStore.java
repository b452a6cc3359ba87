// Stand-in for the Aliyun OSS buckets the app uploads to (works' mp3 and lrc, users' music, share
// files): part of the backend replacement server. PUT /oss/<dir>/<name> stores the body in a temp
// folder, GET /oss/<dir>/<name> serves it back.
package com.my.peiyin.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

final class ObjectStore {

    private static final Path ROOT = Paths.get(System.getProperty("java.io.tmpdir"), "peiyin-oss");

    private ObjectStore() {
    }

    /** key: "<dir>/<name>", the path after "/oss/". */
    static void handle(HttpExchange ex, String key) throws IOException {
        if (!key.matches("[A-Za-z0-9_\\-]+/[A-Za-z0-9_.\\-]+")) {
            BackendServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        Path file = ROOT.resolve(key);
        if (ex.getRequestMethod().equals("PUT")) {
            Files.createDirectories(file.getParent());
            try (InputStream in = ex.getRequestBody()) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
            BackendServer.send(ex, 200, "text/plain", "ok");
            return;
        }
        if (!Files.exists(file)) {
            BackendServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = key.endsWith(".mp3") ? "audio/mpeg" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(file, os);
        }
    }
}
