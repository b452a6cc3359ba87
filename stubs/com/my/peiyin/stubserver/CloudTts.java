// Part of the backend replacement server (see BackendServer): the cloud speech services the app's
// TTS clients (bl/bizinterface AliyunTtsClient, TencentTtsClient, AzureTtsClient) call, answered in
// their request shapes. Debian's espeak-ng speaks the text (Mandarin voice cmn, or en for English),
// its speed in words per minute following the request's rate, and ffmpeg turns the WAV into the
// asked form (mp3, wav or raw 16-bit pcm) at the asked sample rate.
//   Aliyun long text: POST /rest/v1/tts/async {header, payload.tts_request{text, voice, format,
//     sample_rate, speech_rate -500..500}} -> {error_code 20000000, request_id, data.task_id};
//     GET ?task_id= -> data.audio_address (GET /rest/v1/tts/async/audio/<task>.<format>)
//   Tencent TextToVoice: POST / (header X-TC-Action) {Text, Speed -2..6, PrimaryLanguage 1 zh / 2 en,
//     SampleRate, Codec} -> {Response{Audio: base64, SessionId, RequestId}} or {Response{Error}}
//   Azure: POST /cognitiveservices/v1, SSML (speak xml:lang, prosody rate "+N%"), header
//     X-Microsoft-OutputFormat (audio-*-mp3, riff-* wav, raw-* pcm; "16khz") -> the audio bytes
package com.my.peiyin.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CloudTts {

    /** espeak-ng's normal speed, words per minute */
    private static final int WPM = 175;
    private static final Map<String, byte[]> aliyunAudio = new ConcurrentHashMap<>();
    private static final Map<String, String> aliyunFormat = new ConcurrentHashMap<>();

    private CloudTts() {
    }

    /** The long-text service synthesises at submit time, so the first poll already has the address. */
    static void aliyun(HttpExchange ex, String path, Map<String, String> q, String self) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("request_id", UUID.randomUUID().toString().replace("-", ""));
        if (path.startsWith("/rest/v1/tts/async/audio/")) {
            String task = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*", "");
            byte[] audio = aliyunAudio.get(task);
            if (audio == null) {
                BackendServer.send(ex, 404, "text/plain", "not found");
            } else {
                sendAudio(ex, aliyunFormat.get(task), audio);
            }
            return;
        }
        if (ex.getRequestMethod().equals("GET")) {
            String task = q.getOrDefault("task_id", "");
            if (!aliyunAudio.containsKey(task)) {
                m.put("error_code", 40000004L);
                m.put("error_message", "task not found");
            } else {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("task_id", task);
                data.put("audio_address", self + "/rest/v1/tts/async/audio/" + task + "." + aliyunFormat.get(task));
                data.put("notify_custom", "");
                m.put("error_code", 20000000L);
                m.put("error_message", "SUCCESS");
                m.put("data", data);
            }
            BackendServer.send(ex, 200, "application/json", Json.write(m));
            return;
        }
        try {
            Map<String, Object> request = object(object(Json.parseObject(BackendServer.read(ex)), "payload"), "tts_request");
            double rate = number(request, "speech_rate", 0);
            String format = Backend.str(request, "format").isEmpty() ? "pcm" : Backend.str(request, "format");
            // Aliyun's voice field is never read, so every request here is spoken with espeak-ng's
            // Mandarin voice, and no token or appkey is checked; the Aliyun service speaks in the
            // named voice and rejects calls without a valid token.
            byte[] audio = synthesize(Backend.str(request, "text"), "cmn", rate >= 0 ? 1 + rate / 500 : 1 + rate / 1000,
                    format, (int) number(request, "sample_rate", 16000));
            String task = UUID.randomUUID().toString().replace("-", "");
            aliyunFormat.put(task, format);
            aliyunAudio.put(task, audio);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("task_id", task);
            m.put("error_code", 20000000L);
            m.put("error_message", "SUCCESS");
            m.put("data", data);
        } catch (Exception e) {
            m.put("error_code", 40000000L);
            m.put("error_message", String.valueOf(e.getMessage()));
        }
        BackendServer.send(ex, 200, "application/json", Json.write(m));
    }

    static void tencent(HttpExchange ex) throws IOException {
        Map<String, Object> response = new LinkedHashMap<>();
        try {
            Map<String, Object> p = Json.parseObject(BackendServer.read(ex));
            double s = number(p, "Speed", 0);
            // documented points: -2 = 0.6x, -1 = 0.8x, 0 = 1x, 1 = 1.2x, 2 = 1.5x, 6 = 2.5x
            double factor = s <= 1 ? 1 + 0.2 * s : s <= 2 ? 1.2 + 0.3 * (s - 1) : 1.5 + 0.25 * (s - 2);
            String codec = Backend.str(p, "Codec").isEmpty() ? "wav" : Backend.str(p, "Codec");
            // Tencent's VoiceType and the signed Authorization header are ignored here, and only
            // PrimaryLanguage 2 switches to the English voice; the Tencent API rejects unsigned
            // calls and speaks in the chosen voice type.
            byte[] audio = synthesize(Backend.str(p, "Text"), number(p, "PrimaryLanguage", 1) == 2 ? "en" : "cmn", factor,
                    codec, (int) number(p, "SampleRate", 16000));
            response.put("Audio", Base64.getEncoder().encodeToString(audio));
            response.put("SessionId", Backend.str(p, "SessionId"));
        } catch (Exception e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("Code", "InternalError");
            error.put("Message", String.valueOf(e.getMessage()));
            response.put("Error", error);
        }
        response.put("RequestId", UUID.randomUUID().toString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Response", response);
        BackendServer.send(ex, 200, "application/json", Json.write(m));
    }

    static void azure(HttpExchange ex) throws IOException {
        String ssml = BackendServer.read(ex);
        String output = String.valueOf(ex.getRequestHeaders().getFirst("X-Microsoft-OutputFormat"));
        Matcher lang = Pattern.compile("xml:lang=[\"']([^\"']+)").matcher(ssml);
        Matcher rate = Pattern.compile("rate=[\"']([+-]?\\d+(\\.\\d+)?)%").matcher(ssml);
        Matcher khz = Pattern.compile("(\\d+)khz").matcher(output);
        String text = ssml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
        String format = output.endsWith("mp3") ? "mp3" : output.startsWith("riff") ? "wav" : "pcm";
        try {
            // Only xml:lang picks the voice; the SSML voice name is never read and no subscription
            // key is checked, unlike the Azure service, which needs a key and a voice element.
            byte[] audio = synthesize(text, lang.find() && lang.group(1).startsWith("en") ? "en" : "cmn",
                    rate.find() ? 1 + Double.parseDouble(rate.group(1)) / 100 : 1, format,
                    khz.find() ? Integer.parseInt(khz.group(1)) * 1000 : 16000);
            sendAudio(ex, format, audio);
        } catch (Exception e) {
            BackendServer.send(ex, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** espeak-ng to WAV, then ffmpeg to mono at the sample rate, as mp3, wav or raw s16le pcm. */
    static byte[] synthesize(String text, String voice, double factor, String format, int sampleRate) throws IOException, InterruptedException {
        if (text.trim().isEmpty()) {
            throw new IOException("empty text");
        }
        Path dir = Files.createTempDirectory("peiyin-tts");
        try {
            Path txt = dir.resolve("text.txt");
            Path wav = dir.resolve("speech.wav");
            Path out = dir.resolve("out." + format);
            Files.write(txt, text.getBytes(StandardCharsets.UTF_8));
            int wpm = (int) Math.max(80, Math.min(450, Math.round(WPM * factor)));
            run("espeak-ng", "-v", voice, "-s", String.valueOf(wpm), "-f", txt.toString(), "-w", wav.toString());
            run("ffmpeg", "-y", "-loglevel", "error", "-i", wav.toString(), "-ac", "1", "-ar", String.valueOf(sampleRate),
                    "-f", format.equals("pcm") ? "s16le" : format, out.toString());
            return Files.readAllBytes(out);
        } finally {
            for (java.io.File f : dir.toFile().listFiles()) {
                f.delete();
            }
            dir.toFile().delete();
        }
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException(cmd[0] + " failed");
        }
    }

    private static void sendAudio(HttpExchange ex, String format, byte[] audio) throws IOException {
        ex.getResponseHeaders().set("Content-Type", format.equals("mp3") ? "audio/mpeg" : format.equals("wav") ? "audio/wav" : "audio/L16");
        ex.sendResponseHeaders(200, audio.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(audio);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Map<String, Object> m, String key) {
        return m.get(key) instanceof Map ? (Map<String, Object>) m.get(key) : new LinkedHashMap<>();
    }

    private static double number(Map<String, Object> m, String key, double fallback) {
        String s = Backend.str(m, key);
        return s.isEmpty() ? fallback : Double.parseDouble(s);
    }
}
