// Part of the backend replacement server (see BackendServer): the Baidu speech-translation services
// the app's com.baidu.translate.asr code reaches, answered in their request shapes.
//   POST /v2  form q, from, to, appid, salt, cuid, imei, mac, type, sign (what the speech SDK
//     stand-in sends its decoder server) -> {from, to, trans_result[{src, dst}]} or {error_code,
//     error_msg}. A STAND-IN, not a translator: it looks the whole text up in a small zh/en word
//     table and otherwise gives the text back unchanged, marked with the target language ("[en] 文本").
//   GET /gettts?text=&lan=&spd=  (translate TTS) -> audio/mpeg, spoken by espeak-ng through
//     CloudTts.synthesize in the voice of the Baidu language code; spd 5 is normal speed.
package com.my.peiyin.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class SpeechTranslate {

    private static final String[][] WORDS = {
            {"你好", "hello"}, {"谢谢", "thank you"}, {"再见", "goodbye"}, {"早上好", "good morning"},
            {"晚安", "good night"}, {"我爱你", "I love you"}, {"对不起", "sorry"},
    };

    /** Baidu translate language code -> espeak-ng voice */
    private static final Map<String, String> VOICES = new LinkedHashMap<>();

    static {
        String[] pairs = {"zh", "cmn", "cht", "cmn", "en", "en", "yue", "yue", "jp", "ja", "kor", "ko", "fra", "fr-fr",
                "spa", "es", "th", "th", "ara", "ar", "ru", "ru", "pt", "pt", "de", "de", "it", "it", "el", "el",
                "nl", "nl", "pl", "pl", "bul", "bg", "est", "et", "dan", "da", "fin", "fi", "cs", "cs", "rom", "ro",
                "slo", "sl", "swe", "sv", "hu", "hu", "vie", "vi"};
        for (int i = 0; i < pairs.length; i += 2) {
            VOICES.put(pairs[i], pairs[i + 1]);
        }
    }

    private SpeechTranslate() {
    }

    static void translate(HttpExchange ex) throws IOException {
        Map<String, String> form = BackendServer.query(BackendServer.read(ex));
        String q = form.getOrDefault("q", "").trim();
        String from = form.getOrDefault("from", "");
        String to = form.getOrDefault("to", "");
        Map<String, Object> m = new LinkedHashMap<>();
        if (q.isEmpty() || from.isEmpty() || to.isEmpty() || form.getOrDefault("appid", "").isEmpty()) {
            m.put("error_code", "54000");
            m.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else {
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("src", q);
            pair.put("dst", lookUp(q, to));
            m.put("from", from);
            m.put("to", to);
            m.put("trans_result", Collections.singletonList(pair));
        }
        BackendServer.send(ex, 200, "application/json", Json.write(m));
    }

    private static String lookUp(String q, String to) {
        for (String[] w : WORDS) {
            if (to.equals("en") && w[0].equals(q)) {
                return w[1];
            }
            if (to.equals("zh") && w[1].equalsIgnoreCase(q)) {
                return w[0];
            }
        }
        return "[" + to + "] " + q;
    }

    static void tts(HttpExchange ex, Map<String, String> q) throws IOException {
        String spd = q.getOrDefault("spd", "");
        try {
            byte[] audio = CloudTts.synthesize(q.getOrDefault("text", ""), VOICES.getOrDefault(q.getOrDefault("lan", ""), "en"),
                    spd.isEmpty() ? 1 : Integer.parseInt(spd) / 5.0, "mp3", 16000);
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, audio.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(audio);
            }
        } catch (Exception e) {
            BackendServer.send(ex, 400, "application/json", "{\"error_msg\":" + Json.write(String.valueOf(e.getMessage())) + "}");
        }
    }
}
