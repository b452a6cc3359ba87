// Stand-in for the app's own backend server (the servers behind BizPurchaseHelper.requestTts and
// the "tuiwen" transcription service), which can't be had. Plain Java (com.sun.net.httpserver),
// bound to 127.0.0.1 at the port given at start, keeping its state in memory (see Backend) and its
// catalogue in data/*.json.
//
// Start standalone:  java -cp target/classes com.my.peiyin.stubserver.BackendServer 8123
// (from the project root; the data folder is stubs/com/my/peiyin/stubserver/data, or the system
// property peiyin.server.data). Tests call BackendServer.start(port) / stop(). The app finds it
// through the system property peiyin.server.url (e.g. http://127.0.0.1:8123), read by the JniCurl
// stand-in.
//
// Routes:
//   POST /tts/api?c=<cmd>            body {cmd, base{userid,sid,deviceid}, param{...}} -> {status, descinfo, ...};
//                                    a request stamped (X-Time) more than SIGN_WINDOW seconds off this
//                                    server's clock gets status 100027, except 1114 (the time sync)
//   POST /tuiwen/tts/api/c=<cmd>&... DES-encrypted body (key cmd+"peiyin", as the app's cipher) -> {code:"200", data}
//   POST /sdk/event                  fenvero SDK reporting events -> {status}
//   GET  /share?id=<work>            the share page of a published work
//   GET  /page/<name>                a plain page of data/pages.json (help, earn coins, the agreements)
//   GET  /media/<name>.mp3           a short generated tone (ffmpeg) for catalogue sample links
//   PUT/GET /oss/<dir>/<name>        the object storage the app uploads works and music to (ObjectStore)
//   cloud TTS (see CloudTts): /rest/v1/tts/async (Aliyun), POST / with X-TC-Action (Tencent),
//   POST /cognitiveservices/v1 (Azure)
//   POST /green/text/scan            Aliyun Green's text scan {scenes, tasks[{dataId, content}]} -> {code, data[{code, results}]}
//   speech translation (see SpeechTranslate): POST /v2 (translate), GET /gettts (speak the result)
//   test only: POST /test/pay?out_trade_no=  (the payment provider's "paid" notice; nothing else
//   makes an order paid), GET /test/onekey?phone= (a one-key-login token), GET /test/sms?phone=
//   (last SMS code), GET /test/outbox (sent mails), GET /test/feedback?userid= (a user's feedback and ratings)
//
// Commands: 1114 server time, 1141 device uuid, 1144 one-key token -> phone, 1066 register/bind,
// 1015 publish work, 1021 delete own music, 1024 record samples, 1025 text samples (typeId),
// 1041 products, 1042 VIP/quota info, 1043 spend coins, 1049 banners, 1076 remote config,
// 1082 update human-voice order, 1084 human-voice anchors by type, 1091 order paid?, 1111 audition
// quota, 1116/1117 transcription task, 1201 login, 1202 user info, 1203 SMS code, 1204 reset
// password by email, 1205 update profile/bind phone, 1206 unregister, 1207 logout, 1208 invite info,
// 1209 invitees, 1210 bind inviter, 1211 bills, 1212 coupons, 1213 feedback/invoice, 1214 sign-in,
// 1215 WeChat order, 1216 Alipay order, 1217 music list, 1218 human-voice anchor types,
// 1219 daily check, 1220 video link, 1221 session/version check, 1222 anchors, 1223 text sample
// types, 1224 add own music, 1225 own music list; tuiwen 1054 submit, 1053 poll.
package com.my.peiyin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class BackendServer {

    /** Seconds a request's signed time (X-Time) may differ from this server's clock. */
    private static final long SIGN_WINDOW = 300;

    private static HttpServer server;
    private static Backend backend;

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("backend server at " + start(port));
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            stop();
        }
        backend = new Backend(Paths.get(System.getProperty("peiyin.server.data", "stubs/com/my/peiyin/stubserver/data")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", BackendServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            backend = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String self = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/tts/api")) {
                Map<String, Object> body = Json.parseObject(read(ex));
                @SuppressWarnings("unchecked")
                Map<String, Object> base = body.get("base") instanceof Map ? (Map<String, Object>) body.get("base") : new LinkedHashMap<>();
                @SuppressWarnings("unchecked")
                Map<String, Object> param = body.get("param") instanceof Map ? (Map<String, Object>) body.get("param") : new LinkedHashMap<>();
                String device = ex.getRequestHeaders().getFirst("X-Device-Id");
                String time = ex.getRequestHeaders().getFirst("X-Time");
                if (time != null && !"1114".equals(q.get("c")) && Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) > SIGN_WINDOW) {
                    // the signature's time is outside the window: an unsynced clock or an outdated client
                    send(ex, 200, "application/json", Json.write(Backend.fail("100027", "请求已失效")));
                    return;
                }
                send(ex, 200, "application/json", Json.write(backend.command(q.getOrDefault("c", ""), base, param, device == null ? "" : device, self)));
            } else if (path.startsWith("/tuiwen/tts/api/")) {
                tuiwen(ex, path);
            } else if (path.equals("/sdk/event")) {
                backend.event(Json.parseObject(read(ex)));
                send(ex, 200, "application/json", Json.write(Backend.ok()));
            } else if (path.equals("/share")) {
                share(ex, q.getOrDefault("id", ""));
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring(6));
            } else if (path.startsWith("/media/") && path.endsWith(".mp3")) {
                media(ex, path.substring(7, path.length() - 4));
            } else if (path.startsWith("/oss/")) {
                ObjectStore.handle(ex, path.substring(5));
            } else if (path.startsWith("/test/")) {
                test(ex, path.substring(6), q);
            } else if (path.startsWith("/rest/v1/tts/async")) {
                CloudTts.aliyun(ex, path, q, self);
            } else if (path.equals("/") && ex.getRequestHeaders().containsKey("X-TC-Action")) {
                CloudTts.tencent(ex);
            } else if (path.equals("/cognitiveservices/v1")) {
                CloudTts.azure(ex);
            } else if (path.equals("/green/text/scan")) {
                send(ex, 200, "application/json", Json.write(backend.textScan(Json.parseObject(read(ex)))));
            } else if (path.equals("/v2")) {
                SpeechTranslate.translate(ex);
            } else if (path.equals("/gettts")) {
                SpeechTranslate.tts(ex, q);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void test(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        Map<String, Object> m = Backend.ok();
        switch (what) {
            case "pay":
                if (!backend.markPaid(q.getOrDefault("out_trade_no", ""))) {
                    m = Backend.fail("100083", "订单不存在或已支付");
                }
                break;
            case "onekey":
                m.put("token", backend.issueOneKeyToken(q.getOrDefault("phone", "")));
                break;
            case "sms":
                m.put("code", String.valueOf(backend.lastSmsCode(q.getOrDefault("phone", ""))));
                break;
            case "outbox":
                m.put("mails", backend.outbox());
                break;
            case "feedback":
                m.put("feedback", backend.feedback(q.getOrDefault("userid", "")));
                break;
            default:
                m = Backend.fail("100404", "unknown test call");
        }
        send(ex, 200, "application/json", Json.write(m));
    }

    /** The transcription service: c=1054 submits {videoPath}, c=1053 polls {taskId}. */
    private static void tuiwen(HttpExchange ex, String path) throws IOException {
        String cmd = path.replaceAll(".*c=(\\d+).*", "$1");
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, Object> body = Json.parseObject(des(read(ex).trim(), cmd, false));
            @SuppressWarnings("unchecked")
            Map<String, Object> param = body.get("param") instanceof Map ? (Map<String, Object>) body.get("param") : new LinkedHashMap<>();
            Map<String, Object> data;
            if (cmd.equals("1054")) {
                Map<String, Object> r = backend.startTask(Backend.str(param, "videoPath"));
                if (!"0".equals(r.get("status"))) {
                    reply.put("code", "400");
                    reply.put("data", "");
                    reply.put("message", r.get("descinfo"));
                    send(ex, 200, "application/json", Json.write(reply));
                    return;
                }
                data = new LinkedHashMap<>();
                data.put("taskId", r.get("taskId"));
                // a short file is done within a moment: answer after it, so the app's first poll
                // (which otherwise waits 5 s before the next) finds the result
                for (int i = 0; i < 40 && "1".equals(backend.taskState((String) r.get("taskId")).get("status")); i++) {
                    Thread.sleep(50);
                }
            } else if (cmd.equals("1053")) {
                data = backend.taskState(Backend.str(param, "taskId"));
            } else {
                reply.put("code", "404");
                reply.put("data", "");
                reply.put("message", "unknown command");
                send(ex, 200, "application/json", Json.write(reply));
                return;
            }
            reply.put("code", "200");
            reply.put("data", des(Json.write(data), cmd, true));
        } catch (Exception e) {
            reply.put("code", "400");
            reply.put("data", "");
            reply.put("message", "请求无法解析");
        }
        send(ex, 200, "application/json", Json.write(reply));
    }

    /** The app's body cipher (DES, key = command + "peiyin", Base64), mirrored for the service side. */
    private static String des(String text, String cmd, boolean encrypt) throws Exception {
        Cipher c = Cipher.getInstance("DES");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec((cmd + "peiyin").getBytes(StandardCharsets.UTF_8))));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static void share(HttpExchange ex, String id) throws IOException {
        Map<String, Object> w = backend.work(id);
        if (w == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>作品不存在</body></html>");
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(Backend.str(w, "title")) + "</title></head><body>"
                + "<h1>" + esc(Backend.str(w, "title")) + "</h1><p>" + esc(Backend.str(w, "creator")) + " · "
                + esc(Backend.str(w, "voicename")) + "</p><p>" + esc(Backend.str(w, "description")) + "</p>"
                + "<audio controls src=\"" + esc(Backend.str(w, "audiourl")) + "\"></audio></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    /** A plain page the app's web screens load: its title and one line. */
    private static void page(HttpExchange ex, String name) throws IOException {
        Map<String, Object> p = backend.page(name);
        if (p == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String title = esc(Backend.str(p, "title"));
        send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + esc(Backend.str(p, "text")) + "</p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-second tone whose pitch follows the name, made once with ffmpeg and kept in the temp dir. */
    private static void media(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_\\-/]+")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        Path out = Paths.get(System.getProperty("java.io.tmpdir"), "peiyin-media", name.replace('/', '_') + ".mp3");
        if (!Files.exists(out)) {
            Files.createDirectories(out.getParent());
            int freq = 220 + Math.abs(name.hashCode() % 660);
            try {
                Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                        "sine=frequency=" + freq + ":duration=1", "-ac", "1", "-ar", "16000", out.toString())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (p.waitFor() != 0 || !Files.exists(out)) {
                    send(ex, 503, "text/plain", "ffmpeg failed");
                    return;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                send(ex, 503, "text/plain", "interrupted");
                return;
            } catch (IOException e) {
                send(ex, 503, "text/plain", "ffmpeg not available");
                return;
            }
        }
        byte[] b = Files.readAllBytes(out);
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
