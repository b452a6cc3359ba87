package com.baidu.translate.asr.http;

import com.fenvero.jni.curl.JniCurl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Downloads the spoken translation from the translate TTS service (GET /gettts), whose address
 * is the one server setting read through JniCurl.serverUrl().
 */
public class HttpClient {

    /**
     * The request URL: the text and the parameters; it also keys the request.
     */
    public static String buildKey(String text, HttpRequest request) {
        StringBuilder url = new StringBuilder(JniCurl.serverUrl()).append("/gettts?text=").append(encode(text));
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            url.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return url.toString();
    }

    /**
     * The cache file name: the MD5 of the text and parameters, so it does not depend on the server
     * address.
     */
    public static String buildFileName(String text, HttpRequest request) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + request.params).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest)) + ".mp3";
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the request (GET when method is null) and saves a 2xx answer to the request's output
     * path. Header names are matched without regard to case, as on Android.
     */
    public HttpResponse2 send(String method, String url, HttpRequest request) {
        HttpResponse2 response = new HttpResponse2();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method == null ? "GET" : method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            response.statusCode = conn.getResponseCode();
            response.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    response.headers.put(h.getKey(), h.getValue());
                }
            }
            if (HttpResponse2.isSuccessCode(response.statusCode)) {
                File file = new File(request.outputPath);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                response.file = file;
            }
        } catch (IOException e) {
            response.error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
