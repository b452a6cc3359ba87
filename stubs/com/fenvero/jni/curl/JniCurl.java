// Stand-in for the fenvero native transport (libcurl with request signing, reached over JNI).
// It carries the app's backend commands over plain HTTP to the backend replacement server
// (stubs/com/my/peiyin/stubserver). The server's base URL comes from one setting: the system
// property "peiyin.server.url" (e.g. http://127.0.0.1:8123), set by the tests and the start command.
package com.fenvero.jni.curl;

import com.fenvero.jni.curl.utils.CryptographicUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JniCurl {

    public static final String SERVER_URL_PROPERTY = "peiyin.server.url";

    // server clock minus device clock, in seconds
    private static volatile long timeOffset;

    public static void setTime(long serverSeconds) {
        timeOffset = serverSeconds - System.currentTimeMillis() / 1000;
    }

    /** The offset set by setTime: server clock minus device clock, in seconds. */
    public static long getTimeOffset() {
        return timeOffset;
    }

    public static String serverUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, "");
    }

    /**
     * Posts one backend command and returns the answer body. The native identity (user id and
     * device id given to CryptographicUtils) and the synchronised time travel as headers.
     */
    public static String post(String cmd, String body) throws IOException {
        String base = serverUrl();
        if (base.isEmpty()) {
            throw new IOException("backend server not set (" + SERVER_URL_PROPERTY + ")");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/tts/api?c=" + cmd).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setRequestProperty("X-User-Id", CryptographicUtils.userId());
        conn.setRequestProperty("X-Device-Id", CryptographicUtils.deviceId());
        conn.setRequestProperty("X-Time", String.valueOf(System.currentTimeMillis() / 1000 + timeOffset));
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        if (code != 200) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
