// Stand-in for com.baidu.speech.EventManagerFactory of Baidu's speech SDK (bdasr jar + .so from
// ai.baidu.com), which can't be had; no served package recognises speech. The "asr" manager it
// creates runs the SDK's event sequence on the main thread without any recognizer:
//   asr.start  -> asr.ready (and asr.begin, asr.partial "partial_result" when something is heard)
//   asr.stop   -> asr.end, then asr.finish and asr.exit
//   asr.cancel -> asr.exit
// What it hears is the text in heardText, empty by default: then asr.finish carries the SDK's
// "no result" error (error 7, sub_error 7001). A test may set heardText to stand for a speaker;
// asr.stop then reports that text as "final_result" and, like the SDK's decoder server, has it
// translated: it posts q=<text> with the fields of the start params' decoder-server.pam to
// decoder-server.url and passes the answer on as the data of an asr.partial "third_result"
// (a failed call gives asr.finish error 2, sub_error 2100, network). No TTS audio is streamed
// and no start sound is played.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    /** What the microphone hears, as text; "" is silence. */
    public static volatile String heardText = "";

    public static EventManager create(Context context, String name) {
        return new AsrManager();
    }

    private static final class AsrManager implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        /** start params of the running session, null when none runs */
        private JSONObject session;
        private String heard;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name) && session == null) {
                try {
                    session = new JSONObject(params);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                heard = heardText;
                post("asr.ready", "{}", null);
                if (!heard.isEmpty()) {
                    post("asr.begin", "{}", null);
                    post("asr.partial", recognized(heard, "partial_result"), null);
                }
            } else if ("asr.stop".equals(name) && session != null) {
                JSONObject started = session;
                String text = heard;
                session = null;
                new Thread(() -> finish(started, text)).start();
            } else if ("asr.cancel".equals(name) && session != null) {
                session = null;
                post("asr.exit", "{}", null);
            }
        }

        private void finish(JSONObject started, String text) {
            post("asr.end", "{}", null);
            if (text.isEmpty()) {
                post("asr.finish", "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}", null);
            } else {
                post("asr.partial", recognized(text, "final_result"), null);
                try {
                    post("asr.partial", "{\"result_type\":\"third_result\"}", translate(started, text));
                    post("asr.finish", "{\"error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\"}", null);
                } catch (IOException | JSONException e) {
                    post("asr.finish", "{\"error\":2,\"sub_error\":2100,\"desc\":" + JSONObject.quote(String.valueOf(e)) + "}", null);
                }
            }
            post("asr.exit", "{}", null);
        }

        private static String recognized(String text, String type) {
            String q = JSONObject.quote(text);
            return "{\"results_recognition\":[" + q + "],\"best_result\":" + q + ",\"result_type\":\"" + type
                    + "\",\"error\":0}";
        }

        /** The decoder server's translation call: a form POST of q and the pam fields. */
        private static byte[] translate(JSONObject started, String text) throws IOException, JSONException {
            JSONObject pam = new JSONObject(started.optString("decoder-server.pam", "{}"));
            StringBuilder form = new StringBuilder("q=").append(URLEncoder.encode(text, "UTF-8"));
            for (Iterator<String> keys = pam.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.append('&').append(key).append('=').append(URLEncoder.encode(pam.getString(key), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(started.getString("decoder-server.url")).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (conn.getResponseCode() != 200) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    return buf.toByteArray();
                }
            } finally {
                conn.disconnect();
            }
        }

        private void post(String name, String params, byte[] data) {
            main.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, data, 0, data == null ? 0 : data.length);
                }
            });
        }
    }
}
