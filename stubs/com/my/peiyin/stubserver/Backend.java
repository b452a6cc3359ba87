// Part of the backend replacement server (see BackendServer): the command handlers and the
// server's in-memory state (users and sessions, SMS/email codes, works and share links, orders and
// their paid state, coins, coupons, invites, sign-ins, transcription tasks). Catalogue data comes
// from the JSON files in data/. Every answer carries "status" ("0" success) and "descinfo".
package com.my.peiyin.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Backend {

    static final class User {
        String id, sid = "", authtype = "", authname = "", authpassword = "", authunionid = "";
        String name = "", sex = "2", qq = "", telephone = "", weixin = "", email = "", photo = "";
        int coins;
        long vipExpire, svipExpire;         // epoch seconds, 0 = never had it
        String inviterId = "";
        int cashCents, totalCashCents;       // invite rewards
        String quotaMonth = "";
        int quotaUsed;                       // characters auditioned in quotaMonth
        int chars;                           // characters bought, used after the month's quota
        String lastSignDay = "";
        int signNum;
        long createdAt;
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final Map<String, Map<String, Object>> music = new LinkedHashMap<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
    }

    static final class Order {
        String outTradeNo, userId, channel, kind, productId = "", couponId = "";
        double price, payPrice;
        int coins, months, chars;
        boolean paid;
        long createdAt;
        Map<String, Object> realInfo;        // human-voice orders only
    }

    static final class Task {
        String id, source, status = "1", text = "", message = "";
    }

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> deviceUuids = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, List<Long>> smsSent = new LinkedHashMap<>();
    private final Map<String, String> oneKeyTokens = new LinkedHashMap<>();
    private final List<Map<String, Object>> outbox = new ArrayList<>();
    private final Map<String, Map<String, Object>> works = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private int nextUserId = 100001;
    private int nextWorkId = 1;

    Backend(Path dataDir) {
        this.dataDir = dataDir;
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Map<String, Object> command(String cmd, Map<String, Object> base, Map<String, Object> p, String deviceHeader, String serverUrl) {
        User u = session(base);
        String device = str(base, "deviceid").isEmpty() ? deviceHeader : str(base, "deviceid");
        switch (cmd) {
            case "1114": return serverTime();
            case "1141": return uuid(device);
            case "1144": return oneKeyPhone(p);
            case "1066": return registerOrBind(u, p);
            case "1015": return submitWork(u, p, serverUrl);
            case "1021": return deleteUserMusic(u, p);
            case "1024": return catalogue("samples.json", "record", serverUrl);
            case "1025": return textSamples(p, serverUrl);
            case "1041": return products();
            case "1042": return consumeInfo(u);
            case "1043": return spendCoins(u, p);
            case "1049": return catalogue("banners.json", "items", serverUrl);
            case "1076": return remoteConfig(serverUrl);
            case "1082": return updateRealOrder(u, p);
            case "1084": return realAnchors(p, serverUrl);
            case "1091": return queryOrder(u, p);
            case "1111": return textQuota(u, p);
            case "1116": return submitTranscription(p);
            case "1117": return transcriptionResult(p);
            case "1201": return login(p, device);
            case "1202": return userInfo(u);
            case "1203": return sendSms(p);
            case "1204": return resetPassword(p, serverUrl);
            case "1205": return updateProfile(u, p);
            case "1206": return unregister(u, p);
            case "1207": return logout(u);
            case "1208": return inviteInfo(u);
            case "1209": return inviteHistory(u);
            case "1210": return bindInviter(u, p);
            case "1211": return bills(u);
            case "1212": return coupons(u);
            case "1213": return feedback(u, p);
            case "1214": return sign(u, p);
            case "1215": return createWechatOrder(u, p);
            case "1216": return createAlipayOrder(u, p);
            case "1217": return musicList(serverUrl);
            case "1218": return realAnchorTypes();
            case "1219": return dailyCheck(u, p);
            case "1220": return parseVideo(p);
            case "1221": return sessionCheck(u, p);
            case "1222": return anchors(serverUrl);
            case "1223": return textSampleTypes();
            case "1224": return addUserMusic(u, p);
            case "1225": return listUserMusic(u);
            case "1226": return realOrders(u);
            default: return fail("100404", "未知命令 " + cmd);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        m.put("descinfo", "成功");
        return m;
    }

    static Map<String, Object> fail(String status, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("descinfo", desc);
        return m;
    }

    private static Map<String, Object> needLogin() {
        return fail("100001", "请先登录");
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    private static double num(Map<String, Object> m, String k) {
        String s = str(m, k);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }

    private static String today() {
        return format(now(), "yyyy-MM-dd");
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double v) {
        String s = String.format(Locale.US, "%.2f", v);
        return s.endsWith(".00") ? s.substring(0, s.length() - 3) : s;
    }

    private User session(Map<String, Object> base) {
        User u = users.get(str(base, "userid"));
        if (u == null || u.sid.isEmpty() || !u.sid.equals(str(base, "sid"))) {
            return null;
        }
        return u;
    }

    private User findBy(String authtype, String authname) {
        for (User u : users.values()) {
            if (u.authtype.equals(authtype) && u.authname.equals(authname)) {
                return u;
            }
        }
        return null;
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.telephone)) {
                return u;
            }
        }
        return null;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private Object readData(String file) {
        try {
            return Json.parse(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + file + ": " + e.getMessage());
        }
    }

    /** Data files write media links as "{server}/media/..."; they point at this server. */
    private Object readData(String file, String serverUrl) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
            return Json.parse(text.replace("{server}", serverUrl));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + file + ": " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> config() {
        return (Map<String, Object>) readData("config.json");
    }

    /** A plain page of pages.json (title, text), or null. */
    @SuppressWarnings("unchecked")
    Map<String, Object> page(String name) {
        return (Map<String, Object>) ((Map<String, Object>) readData("pages.json")).get(name);
    }

    private int configInt(String key) {
        return (int) num(config(), key);
    }

    private void bill(User u, String type, String name, String fee, String tradeNo) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("type", type);                 // "1" coins earned, "0" coins spent, "3"/"4"/"18" money paid
        b.put("name", name);
        b.put("description", name);
        b.put("fee", fee);
        b.put("tradeno", tradeNo);
        b.put("time", format(now(), "yyyy-MM-dd HH:mm:ss"));
        b.put("userid", u.id);
        u.bills.add(0, b);
    }

    private String vipType(User u) {
        if (u.svipExpire > now()) {
            return "2";
        }
        return u.vipExpire > now() ? "1" : "0";
    }

    private Map<String, Object> userFields(User u) {
        Map<String, Object> m = ok();
        m.put("userid", u.id);
        m.put("sid", u.sid);
        m.put("authtype", u.authtype);
        m.put("authname", u.authname);
        m.put("authunionid", u.authunionid);
        m.put("name", u.name);
        m.put("sex", u.sex);
        m.put("qq", u.qq);
        m.put("telephone", u.telephone);
        m.put("weixin", u.weixin);
        m.put("email", u.email);
        m.put("photo", u.photo);
        m.put("coins", String.valueOf(u.coins));
        m.put("viptype", vipType(u));
        m.put("vipexpire", u.vipExpire > 0 ? format(u.vipExpire, "yyyy-MM-dd") : "");
        m.put("svipexpire", u.svipExpire > 0 ? format(u.svipExpire, "yyyy-MM-dd") : "");
        m.put("vipdays", String.valueOf((Math.max(0, u.vipExpire - now()) + 86399) / 86400));
        m.put("svipdays", String.valueOf((Math.max(0, u.svipExpire - now()) + 86399) / 86400));
        m.put("invitecode", u.id);
        m.put("inviterid", u.inviterId);
        return m;
    }

    private User newUser(Map<String, Object> p) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.createdAt = now();
        u.authtype = str(p, "authtype");
        u.authname = str(p, "authname");
        u.authpassword = str(p, "authpassword");
        u.authunionid = str(p, "authunionid");
        copyProfile(u, p);
        int days = configInt("newUserCouponDays");
        if (days > 0) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "C" + u.id);
            c.put("price", str(config(), "newUserCouponPrice"));
            c.put("desc", str(config(), "newUserCouponDesc"));
            c.put("start_time", String.valueOf(now()));
            c.put("end_time", String.valueOf(now() + days * 86400L));
            c.put("endtime", format(now() + days * 86400L, "yyyy-MM-dd HH:mm:ss"));
            u.coupons.add(c);
        }
        users.put(u.id, u);
        return u;
    }

    private static void copyProfile(User u, Map<String, Object> p) {
        for (String k : new String[]{"name", "sex", "qq", "telephone", "weixin", "email", "photo"}) {
            String v = str(p, k);
            if (v.isEmpty()) {
                continue;
            }
            switch (k) {
                case "name": u.name = v; break;
                case "sex": u.sex = v; break;
                case "qq": u.qq = v; break;
                case "telephone": u.telephone = v; break;
                case "weixin": u.weixin = v; break;
                case "email": u.email = v; break;
                default: u.photo = v;
            }
        }
    }

    // ---------------------------------------------------------------- device, time, login

    private Map<String, Object> serverTime() {
        Map<String, Object> m = ok();
        m.put("timestamp", String.valueOf(now()));
        return m;
    }

    private Map<String, Object> uuid(String device) {
        String key = device.isEmpty() ? token(8) : device;
        String id = deviceUuids.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            deviceUuids.put(key, id);
        }
        Map<String, Object> m = ok();
        m.put("uuid", id);
        return m;
    }

    /** Test-only: the carrier's one-key login SDK would hand the app this token for the phone. */
    synchronized String issueOneKeyToken(String phone) {
        String t = token(16);
        oneKeyTokens.put(t, phone);
        return t;
    }

    private Map<String, Object> oneKeyPhone(Map<String, Object> p) {
        String phone = oneKeyTokens.remove(str(p, "accessToken"));
        if (phone == null) {
            return fail("100011", "一键登录失败，请使用其他方式登录");
        }
        Map<String, Object> m = ok();
        m.put("telephone", phone);
        return m;
    }

    /**
     * Log in with an account of type authtype ("SMS", "email", "WEIXIN", "QQ", ...). A phone or
     * third-party account seen for the first time is registered; an email account must match its
     * password. Each login opens a new session (sid).
     */
    private Map<String, Object> login(Map<String, Object> p, String device) {
        String type = str(p, "authtype");
        String name = str(p, "authname");
        if (type.isEmpty() || name.isEmpty()) {
            return fail("100010", "账号不能为空");
        }
        User u;
        if (type.equalsIgnoreCase("email")) {
            u = findByEmail(name);
            if (u != null && !u.authpassword.equals(str(p, "authpassword"))) {
                return fail("100012", "邮箱或密码错误");
            }
            if (u == null) {
                if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return fail("100013", "邮箱格式不正确");
                }
                p.put("email", name);
                u = newUser(p);
            }
        } else if (type.equalsIgnoreCase("SMS")) {
            u = findByPhone(name);
            if (u == null) {
                p.put("telephone", name);
                u = newUser(p);
            }
        } else {
            String union = str(p, "authunionid");
            u = findBy(type, name);
            if (u == null && !union.isEmpty()) {
                for (User x : users.values()) {
                    if (union.equals(x.authunionid)) {
                        u = x;
                    }
                }
            }
            if (u == null) {
                u = newUser(p);
            }
        }
        u.sid = token(16);
        Map<String, Object> m = userFields(u);
        m.put("descinfo", "登录成功");
        return m;
    }

    private Map<String, Object> userInfo(User u) {
        if (u == null) {
            return needLogin();
        }
        return userFields(u);
    }

    /** Register an account (no session) or, with a session, bind the account's phone to it. */
    private Map<String, Object> registerOrBind(User u, Map<String, Object> p) {
        String phone = str(p, "telephone");
        User owner = findByPhone(phone);
        if (owner != null && owner != u) {
            return fail("100021", "该手机号已被其他账号绑定");
        }
        String desc;
        if (u == null) {
            if (findBy(str(p, "authtype"), str(p, "authname")) != null) {
                return fail("100022", "该账号已注册");
            }
            u = newUser(p);
            desc = "注册成功";
        } else {
            copyProfile(u, p);
            desc = "绑定成功";
        }
        Map<String, Object> m = ok();
        m.put("telephone", u.telephone);
        m.put("descinfo", desc);
        return m;
    }

    private Map<String, Object> updateProfile(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        User owner = findByPhone(str(p, "telephone"));
        if (owner != null && owner != u) {
            return fail("100021", "该手机号已被其他账号绑定");
        }
        copyProfile(u, p);
        Map<String, Object> m = userFields(u);
        m.put("descinfo", "保存成功");
        return m;
    }

    private Map<String, Object> sendSms(Map<String, Object> p) {
        String phone = str(p, "telephone");
        if (!phone.matches("1\\d{10}")) {
            return fail("100030", "手机号格式不正确");
        }
        List<Long> sent = smsSent.computeIfAbsent(phone, k -> new ArrayList<>());
        sent.removeIf(t -> t < now() - 86400);
        if (sent.size() >= configInt("smsPerDay")) {
            return fail("100031", "短信条数超出每日最大值");
        }
        sent.add(now());
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Map<String, Object> m = ok();
        m.put("code", code);
        m.put("descinfo", "验证码已发送");
        return m;
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    private Map<String, Object> resetPassword(Map<String, Object> p, String serverUrl) {
        String email = str(p, "email");
        User u = findByEmail(email);
        if (u == null) {
            return fail("100014", "该邮箱未注册");
        }
        String pwd = token(4);
        u.authpassword = pwd;
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("to", email);
        mail.put("subject", "配音密码重置");
        mail.put("body", "您的新密码为 " + pwd);
        outbox.add(mail);
        Map<String, Object> m = ok();
        m.put("descinfo", "新密码已发送至 " + email);
        return m;
    }

    synchronized List<Map<String, Object>> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized List<Map<String, Object>> feedback(String userId) {
        User u = users.get(userId);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.feedback);
    }

    private Map<String, Object> unregister(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        if (!u.authtype.equals(str(p, "authtype")) || !u.authname.equals(str(p, "authname"))) {
            return fail("100015", "账号信息不符，无法注销");
        }
        users.remove(u.id);
        Map<String, Object> m = ok();
        m.put("descinfo", "账号已注销");
        return m;
    }

    /** Ends the session; a session that is already gone (logged out, account deleted) is no error. */
    private Map<String, Object> logout(User u) {
        if (u != null) {
            u.sid = "";
        }
        Map<String, Object> m = ok();
        m.put("descinfo", "已退出登录");
        return m;
    }

    private Map<String, Object> sessionCheck(User u, Map<String, Object> p) {
        Map<String, Object> m = ok();
        int min = configInt("minVersionCode");
        int version = (int) num(p, "versioncode");
        m.put("valid", version >= min ? "1" : "0");
        m.put("login", u == null ? "0" : "1");
        return m;
    }

    private Map<String, Object> dailyCheck(User u, Map<String, Object> p) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("type", "daily");
        e.put("userid", u == null ? "" : u.id);
        e.put("date", today());
        e.putAll(p);
        events.add(e);
        Map<String, Object> m = ok();
        m.put("date", today());
        return m;
    }

    void event(Map<String, Object> e) {
        synchronized (this) {
            events.add(e);
        }
    }

    // ---------------------------------------------------------------- invites

    private Map<String, Object> inviteInfo(User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        int n = 0;
        for (User x : users.values()) {
            if (u.id.equals(x.inviterId)) {
                n++;
            }
        }
        m.put("inviteNum", String.valueOf(n));
        m.put("totalCash", money(u.totalCashCents / 100.0));
        m.put("cash", money(u.cashCents / 100.0));
        if (u.inviterId.isEmpty()) {
            // users who signed up earlier and could have invited this one
            List<Object> candidates = new ArrayList<>();
            for (User x : users.values()) {
                if (x != u && x.createdAt <= u.createdAt && !u.id.equals(x.inviterId) && candidates.size() < 5) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("userid", x.id);
                    c.put("name", x.name.isEmpty() ? "用户" + x.id : x.name);
                    c.put("photo", x.photo);
                    candidates.add(c);
                }
            }
            if (!candidates.isEmpty()) {
                m.put("invitor", candidates);
            }
        }
        return m;
    }

    private Map<String, Object> inviteHistory(User u) {
        if (u == null) {
            return needLogin();
        }
        List<Object> history = new ArrayList<>();
        for (User x : users.values()) {
            String lvl = null;
            if (u.id.equals(x.inviterId)) {
                lvl = "1";
            } else if (!x.inviterId.isEmpty() && users.containsKey(x.inviterId) && u.id.equals(users.get(x.inviterId).inviterId)) {
                lvl = "2";
            }
            if (lvl != null) {
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("lvl", lvl.equals("1") ? "一级代理" : "二级代理");   // as the invitee list reads it
                h.put("type", lvl);
                h.put("userid", x.id);
                h.put("name", x.name.isEmpty() ? "用户" + x.id : x.name);
                h.put("time", format(x.createdAt, "yyyy-MM-dd HH:mm:ss"));
                history.add(h);
            }
        }
        Map<String, Object> m = ok();
        m.put("history", history);
        return m;
    }

    private Map<String, Object> bindInviter(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        String code = str(p, "invitecode");
        User inviter = users.get(code);
        if (inviter == null) {
            return fail("100040", "邀请码不存在");
        }
        if (inviter == u) {
            return fail("100041", "不能绑定自己");
        }
        if (!u.inviterId.isEmpty()) {
            return fail("100042", "已绑定邀请人");
        }
        for (User x = inviter; x != null && !x.inviterId.isEmpty(); x = users.get(x.inviterId)) {
            if (x.inviterId.equals(u.id)) {
                return fail("100043", "不能绑定自己邀请的用户");
            }
        }
        u.inviterId = inviter.id;
        int reward = configInt("inviteRewardCoins");
        inviter.coins += reward;
        bill(inviter, "1", "邀请奖励", String.valueOf(reward), "");
        Map<String, Object> m = ok();
        m.put("userid", inviter.id);
        m.put("descinfo", "绑定邀请人成功");
        return m;
    }

    // ---------------------------------------------------------------- coins, quota, sign-in

    private Map<String, Object> spendCoins(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        int n = (int) num(p, "consumecoins");
        if (n <= 0) {
            return fail("100050", "金币数量不正确");
        }
        if (u.coins < n) {
            return fail("100051", "金币不足，请充值");
        }
        u.coins -= n;
        bill(u, "0", str(p, "descinfo").isEmpty() ? "金币消费" : str(p, "descinfo"), String.valueOf(n), str(p, "consumetype"));
        Map<String, Object> m = ok();
        m.put("coins", String.valueOf(u.coins));
        return m;
    }

    private int monthQuota(User u) {
        String t = u == null ? "0" : vipType(u);
        return configInt(t.equals("2") ? "sviptextnumMonth" : t.equals("1") ? "viptextnumMonth" : "freetextnumMonth");
    }

    private int quotaUsed(User u) {
        String month = format(now(), "yyyy-MM");
        if (!month.equals(u.quotaMonth)) {
            u.quotaMonth = month;
            u.quotaUsed = 0;
        }
        return u.quotaUsed;
    }

    private Map<String, Object> consumeInfo(User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        long vipLeft = Math.max(0, u.vipExpire - now());
        long svipLeft = Math.max(0, u.svipExpire - now());
        int left = Math.max(0, monthQuota(u) - quotaUsed(u)) + u.chars;
        boolean vip = !vipType(u).equals("0");
        m.put("upsvipmonths", String.valueOf(vipLeft / (30 * 86400L)));
        m.put("vipDays", String.valueOf((vipLeft + 86399) / 86400));
        m.put("svipDays", String.valueOf((svipLeft + 86399) / 86400));
        m.put("viptextnum", String.valueOf(vip ? left : 0));
        m.put("freetextnum", String.valueOf(vip ? 0 : left));
        m.put("viptextsize", str(config(), "viptextsize"));
        m.put("freetextsize", str(config(), "freetextsize"));
        m.put("isshowtext", str(config(), "isshowtext"));
        m.put("viptextnumMonth", str(config(), "viptextnumMonth"));
        m.put("sviptextnumMonth", str(config(), "sviptextnumMonth"));
        return m;
    }

    /** Audition quota: a text of textlength characters is counted against this month's quota. */
    private Map<String, Object> textQuota(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        int len = (int) num(p, "textlength");
        boolean vip = !vipType(u).equals("0");
        int size = configInt(vip ? "viptextsize" : "freetextsize");
        if (len > size) {
            return fail("100055", "单次最多" + size + "字，超出部分请购买字符");
        }
        int left = Math.max(0, monthQuota(u) - quotaUsed(u));
        if (len > left + u.chars) {
            return fail("11111", "本月试听额度已用尽");
        }
        u.chars -= Math.max(0, len - left);  // the month's quota first, then characters bought
        u.quotaUsed += Math.min(len, left);
        Map<String, Object> m = ok();
        m.put("textnum", String.valueOf(left - Math.min(len, left) + u.chars));
        return m;
    }

    private Map<String, Object> sign(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        String day = today();
        if (day.equals(u.lastSignDay)) {
            return fail("100060", "今日已签到");
        }
        int coins = (int) num(p, "coins");
        int max = configInt("signMaxCoins");
        if (coins <= 0 || coins > max) {
            return fail("100061", "签到金币数不正确");
        }
        String yesterday = format(now() - 86400, "yyyy-MM-dd");
        u.signNum = yesterday.equals(u.lastSignDay) ? u.signNum + 1 : 1;
        u.lastSignDay = day;
        u.coins += coins;
        bill(u, "1", str(p, "desc").isEmpty() ? "每日签到" : str(p, "desc"), String.valueOf(coins), "");
        Map<String, Object> m = ok();
        m.put("coins", String.valueOf(u.coins));
        m.put("signNum", String.valueOf(u.signNum));
        m.put("signTime", day);
        m.put("descinfo", "签到成功，获得" + coins + "金币");
        return m;
    }

    private Map<String, Object> bills(User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("history", new ArrayList<>(u.bills));
        return m;
    }

    private Map<String, Object> coupons(User u) {
        if (u == null) {
            return needLogin();
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if (Long.parseLong(str(c, "end_time")) > now()) {
                list.add(c);
            }
        }
        Map<String, Object> m = ok();
        m.put("coupo", list);
        return m;
    }

    private Map<String, Object> feedback(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> f = new LinkedHashMap<>(p);
        f.put("time", format(now(), "yyyy-MM-dd HH:mm:ss"));
        u.feedback.add(f);
        Map<String, Object> m = ok();
        m.put("descinfo", "提交成功");
        return m;
    }

    // ---------------------------------------------------------------- works and user music

    private Map<String, Object> submitWork(User u, Map<String, Object> p, String serverUrl) {
        if (str(p, "audiourl").isEmpty()) {
            return fail("100070", "作品地址不能为空");
        }
        String id = String.valueOf(nextWorkId++);
        Map<String, Object> w = new LinkedHashMap<>(p);
        w.put("ID", id);
        w.put("userid", u == null ? "" : u.id);
        w.put("time", format(now(), "yyyy-MM-dd HH:mm:ss"));
        works.put(id, w);
        Map<String, Object> m = ok();
        m.put("ID", id);
        m.put("shareurl", serverUrl + "/share?id=" + id);
        return m;
    }

    synchronized Map<String, Object> work(String id) {
        return works.get(id);
    }

    /** Deletes one of the background-music files the user uploaded; deleting twice is no error. */
    private Map<String, Object> deleteUserMusic(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        u.music.remove(str(p, "ID"));
        return ok();
    }

    /** Records a background-music file the user uploaded (name, url, size, md5). */
    private Map<String, Object> addUserMusic(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        if (str(p, "url").isEmpty() || str(p, "name").isEmpty()) {
            return fail("100072", "音乐信息不完整");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", "U" + u.id + "_" + (u.music.size() + 1) + "_" + token(2));
        item.put("name", str(p, "name"));
        item.put("url", str(p, "url"));
        item.put("size", str(p, "size"));
        item.put("md5", str(p, "md5"));
        item.put("score", "0");
        u.music.put(str(item, "id"), item);
        Map<String, Object> m = ok();
        m.put("ID", item.get("id"));
        return m;
    }

    private Map<String, Object> listUserMusic(User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("items", new ArrayList<>(u.music.values()));
        return m;
    }

    // ---------------------------------------------------------------- orders

    private Order newOrder(User u, String channel, String kind) {
        Order o = new Order();
        o.outTradeNo = format(now(), "yyyyMMddHHmmss") + String.format("%06d", random.nextInt(1000000));
        o.userId = u.id;
        o.channel = channel;
        o.kind = kind;
        o.createdAt = now();
        orders.put(o.outTradeNo, o);
        return o;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> product(String id) {
        for (Object o : (List<Object>) ((Map<String, Object>) readData("products.json")).get("product")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (str(m, "productId").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Fills an order from the request: a product given by pid, a human-voice order (realinfo), or
     * a kind ("vip", "svip", "coin", "cash") with a price, matched to the product of that price
     * (ptype narrows the product type). Only cash orders may carry an amount of their own.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fillOrder(User u, Order o, Map<String, Object> p) {
        Map<String, Object> prod = null;
        String kind = str(p, "kind");
        if (!str(p, "pid").isEmpty()) {
            prod = product(str(p, "pid"));
            if (prod == null) {
                return fail("100080", "商品不存在");
            }
        } else if (p.get("realinfo") instanceof Map) {
            o.kind = "real";
            o.realInfo = new LinkedHashMap<>((Map<String, Object>) p.get("realinfo"));
            o.price = num(o.realInfo, "paid");
        } else if (kind.equals("cash")) {
            o.kind = "cash";
            o.price = num(p, "price");
        } else {
            String types = !str(p, "ptype").isEmpty() ? str(p, "ptype") : kind.equals("svip") ? "4" : kind.equals("coin") ? "1" : "2,3";
            for (Object x : (List<Object>) ((Map<String, Object>) readData("products.json")).get("product")) {
                Map<String, Object> m = (Map<String, Object>) x;
                if (("," + types + ",").contains("," + str(m, "productType") + ",") && num(m, "promotionPrice") == num(p, "price")) {
                    prod = m;
                }
            }
            if (prod == null) {
                return fail("100080", "商品不存在");
            }
        }
        if (prod != null) {
            String type = str(prod, "productType");
            o.productId = str(prod, "productId");
            o.price = num(prod, "promotionPrice");
            o.kind = type.equals("1") ? "coin" : type.equals("4") ? "svip" : type.equals("3") ? "package" : type.equals("5") ? "chars" : "vip";
            o.months = type.equals("1") || type.equals("5") ? 0 : (int) num(prod, "quantity");
            o.coins = type.equals("1") ? (int) num(prod, "quantity") : (int) num(prod, "coins");
            o.chars = type.equals("5") ? (int) num(prod, "quantity") : 0;
            if (o.productId.contains("upsvip")) {
                // VIP months turned into SVIP, priced by the month; the app sends the months as membertype.
                o.kind = "upsvip";
                o.months = (int) num(p, "membertype");
                o.price = o.months * num(prod, "promotionPrice");
            }
        }
        o.payPrice = o.price;
        String couponId = str(p, "couponId");
        if (couponId.isEmpty() && prod != null && num(p, "price") < o.price) {
            // The charge screens send the price less the user's coupon without naming it: the coupon
            // that makes up the difference is used.
            for (Map<String, Object> c : u.coupons) {
                if (Math.abs(o.price - num(c, "price") - num(p, "price")) < 0.005) {
                    couponId = str(c, "id");
                }
            }
        }
        if (!couponId.isEmpty()) {
            Map<String, Object> coupon = null;
            for (Map<String, Object> c : u.coupons) {
                if (couponId.equals(str(c, "id")) && Long.parseLong(str(c, "end_time")) > now()) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return fail("100081", "优惠券不可用");
            }
            o.couponId = couponId;
            o.payPrice = Math.max(0.01, o.price - num(coupon, "price"));
        }
        if (o.payPrice <= 0) {
            return fail("100082", "订单金额不正确");
        }
        if (o.realInfo != null) {
            o.realInfo.put("out_trade_no", o.outTradeNo);
            if (str(o.realInfo, "originTradeNo").isEmpty()) {
                o.realInfo.put("originTradeNo", o.outTradeNo);
            }
            o.realInfo.put("userid", u.id);
        }
        return null;
    }

    private Map<String, Object> createWechatOrder(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        Order o = newOrder(u, "wechat", "cash");
        Map<String, Object> err = fillOrder(u, o, p);
        if (err != null) {
            orders.remove(o.outTradeNo);
            return err;
        }
        Map<String, Object> m = ok();
        String nonce = token(8);
        String ts = String.valueOf(now());
        String prepay = "wx" + token(12);
        m.put("partnerid", str(config(), "wechatPartnerId"));
        m.put("prepayid", prepay);
        m.put("noncestr", nonce);
        m.put("timestamp", ts);
        m.put("package", "Sign=WXPay");
        m.put("orderId", o.outTradeNo);
        m.put("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + str(config(), "wechatPartnerId")
                + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase(Locale.ROOT));
        m.put("price", money(o.payPrice));
        return m;
    }

    private Map<String, Object> createAlipayOrder(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        Order o = newOrder(u, "alipay", "cash");
        Map<String, Object> err = fillOrder(u, o, p);
        if (err != null) {
            orders.remove(o.outTradeNo);
            return err;
        }
        String biz = "{\"out_trade_no\":\"" + o.outTradeNo + "\",\"total_amount\":\"" + money(o.payPrice)
                + "\",\"subject\":\"" + o.kind + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String info = "app_id=" + str(config(), "alipayAppId") + "&biz_content=" + biz
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + format(now(), "yyyy-MM-dd HH:mm:ss")
                + "&version=1.0";
        Map<String, Object> m = ok();
        m.put("payInfo", info + "&sign=" + md5(info));
        m.put("orderId", o.outTradeNo);
        m.put("price", money(o.payPrice));
        return m;
    }

    /**
     * Test-only: the payment provider's notification that an order was paid. Only here does an
     * order turn paid; its effects (VIP time, coins, coupon use, order status) follow.
     */
    synchronized boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null || o.paid) {
            return false;
        }
        User u = users.get(o.userId);
        o.paid = true;
        if (u == null) {
            return true;
        }
        if (o.months > 0) {
            long add = o.months * 31L * 86400;
            if (o.kind.equals("upsvip")) {
                u.vipExpire -= add;
                u.svipExpire = Math.max(u.svipExpire, now()) + add;
            } else if (o.kind.equals("svip")) {
                u.svipExpire = Math.max(u.svipExpire, now()) + add;
            } else {
                u.vipExpire = Math.max(u.vipExpire, now()) + add;
            }
        }
        u.coins += o.coins;
        u.chars += o.chars;
        if (!o.couponId.isEmpty()) {
            u.coupons.removeIf(c -> o.couponId.equals(str(c, "id")));
        }
        if (o.realInfo != null) {
            o.realInfo.put("paid", money(o.payPrice));
            // Paid: an audition order (status 1) goes to auditioning, a dubbing order (3) to dubbing.
            String st = str(o.realInfo, "status");
            o.realInfo.put("status", st.equals("0") || st.equals("1") ? "2" : st.equals("3") ? "4" : st);
        }
        // bill types as the app's bill list draws them: 3/4 money paid (yuan), 18 human voice
        bill(u, o.kind.equals("real") ? "18" : o.kind.equals("coin") ? "3" : "4", o.kind.equals("coin") ? "金币充值" : o.kind.equals("real") ? "真人配音" : o.kind.contains("vip") || o.kind.equals("package") ? "开通会员" : o.kind.equals("chars") ? "购买字符" : "付费导出", money(o.payPrice), o.outTradeNo);
        User inviter = users.get(u.inviterId);
        if (inviter != null) {
            int cents = (int) Math.round(o.payPrice * configInt("inviteCashPercent"));
            inviter.cashCents += cents;
            inviter.totalCashCents += cents;
        }
        return true;
    }

    private Map<String, Object> queryOrder(User u, Map<String, Object> p) {
        Order o = orders.get(str(p, "out_trade_no"));
        if (o == null || u == null || !o.userId.equals(u.id)) {
            return fail("100083", "订单不存在");
        }
        Map<String, Object> m = ok();
        m.put("result", o.paid ? "2" : "1");
        m.put("out_trade_no", o.outTradeNo);
        m.put("price", money(o.payPrice));
        return m;
    }

    private static final String[] REAL_FIELDS = {"fee", "paid", "giftcard", "originTradeNo", "anchorid", "anchorname",
            "samplename", "sampleurl", "text", "textlength", "bgmurl", "bgmname", "videourl", "note", "telephone"};

    /** type "4" edits the details of a human-voice order; other types set its status. */
    private Map<String, Object> updateRealOrder(User u, Map<String, Object> p) {
        if (u == null) {
            return needLogin();
        }
        Order o = orders.get(str(p, "out_trade_no"));
        if (o == null || o.realInfo == null || !o.userId.equals(u.id)) {
            return fail("100083", "订单不存在");
        }
        if (!o.paid) {
            return fail("100084", "订单未支付");
        }
        if (str(p, "type").equals("4")) {
            for (String k : REAL_FIELDS) {
                if (p.containsKey(k) && !k.equals("paid") && !k.equals("fee")) {
                    o.realInfo.put(k, str(p, k));
                }
            }
        }
        if (!str(p, "status").isEmpty()) {
            o.realInfo.put("status", str(p, "status"));
        }
        Map<String, Object> m = ok();
        m.putAll(o.realInfo);
        m.put("status", "0");
        m.put("orderstatus", str(o.realInfo, "status"));
        return m;
    }

    /**
     * The logged-in user's human-voice orders, newest first. The payments of one order (audition,
     * then dubbing) are chained by originTradeNo; each order is listed once, as its newest paid
     * payment, or its newest payment while none is paid. "id" is the first payment's number.
     */
    private Map<String, Object> realOrders(User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Order> shown = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            if (o.realInfo == null || !o.userId.equals(u.id)) {
                continue;
            }
            String root = rootTradeNo(o);
            Order prev = shown.get(root);
            if (prev == null || o.paid || !prev.paid) {
                shown.put(root, o);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Order> e : shown.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>(e.getValue().realInfo);
            item.remove("ID");
            item.put("id", e.getKey());
            items.add(0, item);
        }
        Map<String, Object> m = ok();
        m.put("items", items);
        return m;
    }

    private String rootTradeNo(Order o) {
        Order origin = orders.get(str(o.realInfo, "originTradeNo"));
        if (origin == null || origin == o || origin.realInfo == null) {
            return o.outTradeNo;
        }
        return rootTradeNo(origin);
    }

    // ---------------------------------------------------------------- catalogue

    @SuppressWarnings("unchecked")
    private Map<String, Object> catalogue(String file, String key, String serverUrl) {
        Map<String, Object> m = ok();
        m.put("items", ((Map<String, Object>) readData(file, serverUrl)).get(key));
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> textSamples(Map<String, Object> p, String serverUrl) {
        String type = str(p, "typeId");
        List<Object> items = new ArrayList<>();
        for (Object o : (List<Object>) ((Map<String, Object>) readData("samples.json", serverUrl)).get("text")) {
            if (type.isEmpty() || type.equals(str((Map<String, Object>) o, "typeId"))) {
                items.add(o);
            }
        }
        Map<String, Object> m = ok();
        m.put("items", items);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> textSampleTypes() {
        Map<String, Object> m = ok();
        m.put("items", ((Map<String, Object>) readData("samples.json")).get("textTypes"));
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> products() {
        Map<String, Object> m = ok();
        m.put("product", ((Map<String, Object>) readData("products.json")).get("product"));
        return m;
    }

    private Map<String, Object> remoteConfig(String serverUrl) {
        Map<String, Object> m = ok();
        for (Map.Entry<String, Object> e : config().entrySet()) {
            m.put(e.getKey(), str(config(), e.getKey()).replace("{server}", serverUrl));
        }
        m.put("prefixShareUrl", serverUrl + "/share");
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> anchors(String serverUrl) {
        Map<String, Object> data = (Map<String, Object>) readData("anchors.json", serverUrl);
        Map<String, Object> m = ok();
        m.put("types", data.get("types"));
        m.put("anchors", data.get("anchors"));
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> realAnchorTypes() {
        Map<String, Object> m = ok();
        m.put("items", ((Map<String, Object>) readData("real_anchors.json")).get("types"));
        return m;
    }

    /** type "0" lists every human-voice anchor; other values list the anchors of that type. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> realAnchors(Map<String, Object> p, String serverUrl) {
        Map<String, Object> data = (Map<String, Object>) readData("real_anchors.json", serverUrl);
        String type = str(p, "type");
        List<Object> anchors = new ArrayList<>();
        List<Object> samples = new ArrayList<>();
        for (Object o : (List<Object>) data.get("anchors")) {
            Map<String, Object> anchor = (Map<String, Object>) ((Map<String, Object>) o).get("anchor");
            boolean match = type.isEmpty() || type.equals("0") || ("," + str(anchor, "type") + ",").contains("," + type + ",");
            if (!match) {
                continue;
            }
            anchors.add(o);
            for (Object s : (List<Object>) ((Map<String, Object>) o).get("sample")) {
                // The sample list rows read the wrapper's "sample": anchor id, icon, names, url.
                Map<String, Object> sample = new LinkedHashMap<>();
                sample.put("id", anchor.get("id"));
                sample.put("icon", anchor.get("icon"));
                sample.put("name", ((Map<String, Object>) s).get("name"));
                sample.put("anchorname", anchor.get("name"));
                sample.put("sampleurl", ((Map<String, Object>) s).get("url"));
                Map<String, Object> w = new LinkedHashMap<>(sample);
                w.put("sample", sample);
                samples.add(w);
            }
        }
        Map<String, Object> m = ok();
        m.put("anchors", anchors);
        m.put("samples", samples);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> musicList(String serverUrl) {
        Map<String, Object> m = ok();
        m.put("items", ((Map<String, Object>) readData("music.json", serverUrl)).get("groups"));
        return m;
    }

    /** Accepts links that point straight at a video file; share pages can't be resolved offline. */
    private Map<String, Object> parseVideo(Map<String, Object> p) {
        String url = str(p, "url").trim();
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("https?://\\S+").matcher(url);
        if (!mt.find()) {
            return fail("100090", "链接无效");
        }
        String link = mt.group();
        String path = link.replaceAll("[?#].*$", "").toLowerCase(Locale.ROOT);
        if (!(path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".m4v") || path.endsWith(".webm"))) {
            return fail("100091", "暂不支持解析该链接");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", link);
        data.put("title", path.substring(path.lastIndexOf('/') + 1));
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- transcription

    private Map<String, Object> submitTranscription(Map<String, Object> p) {
        String link = str(p, "fileLink").isEmpty() ? str(p, "videoPath") : str(p, "fileLink");
        if (link.isEmpty()) {
            return fail("100100", "文件地址不能为空");
        }
        Task t = new Task();
        t.id = token(8);
        t.source = link;
        tasks.put(t.id, t);
        Thread th = new Thread(() -> Transcriber.run(this, t), "transcribe-" + t.id);
        th.setDaemon(true);
        th.start();
        Map<String, Object> m = ok();
        m.put("taskId", t.id);
        return m;
    }

    synchronized void finishTask(Task t, String text, String message) {
        t.text = text == null ? "" : text;
        t.message = message == null ? "" : message;
        t.status = text != null ? "2" : "3";
    }

    synchronized Map<String, Object> transcriptionResult(Map<String, Object> p) {
        Task t = tasks.get(str(p, "taskId"));
        if (t == null) {
            return fail("100101", "任务不存在");
        }
        Map<String, Object> m = ok();
        m.put("taskId", t.id);
        m.put("status", t.status.equals("2") || t.status.equals("1") ? "0" : "100102");
        m.put("taskStatus", t.status);
        m.put("text", t.text);
        m.put("result", t.text);
        m.put("descinfo", t.status.equals("3") ? t.message : "成功");
        return m;
    }

    /** The tuiwen transcription service's view of a task: status "1" running, "2" done, "3" failed. */
    synchronized Map<String, Object> taskState(String taskId) {
        Task t = tasks.get(taskId);
        Map<String, Object> m = new LinkedHashMap<>();
        if (t == null) {
            m.put("status", "3");
            m.put("message", "任务不存在");
            return m;
        }
        m.put("taskId", t.id);
        m.put("status", t.status);
        m.put("result", t.text);
        m.put("message", t.message);
        return m;
    }

    synchronized Map<String, Object> startTask(String source) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("fileLink", source);
        return submitTranscription(p);
    }

    // ---------------------------------------------------------------- Aliyun Green text scan

    /**
     * Green's text scan, scene "antispam", in Green's answer shape: a task whose content holds a word
     * of data/sensitive_words.json (word -> label) is blocked with that word's label, any other passes.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> textScan(Map<String, Object> body) {
        Map<String, Object> words = (Map<String, Object>) readData("sensitive_words.json", "");
        List<Object> data = new ArrayList<>();
        for (Object o : body.get("tasks") instanceof List ? (List<Object>) body.get("tasks") : new ArrayList<>()) {
            Map<String, Object> task = (Map<String, Object>) o;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("scene", "antispam");
            result.put("suggestion", "pass");
            result.put("label", "normal");
            for (Map.Entry<String, Object> w : words.entrySet()) {
                if (str(task, "content").contains(w.getKey())) {
                    result.put("suggestion", "block");
                    result.put("label", w.getValue());
                    break;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("code", 200);
            r.put("dataId", str(task, "dataId"));
            r.put("results", Collections.singletonList(result));
            data.add(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "OK");
        m.put("data", data);
        return m;
    }
}
