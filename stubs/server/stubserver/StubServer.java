// Stand-in for the app's backend server (the routes of RestApi.java, index.php?r=<route>): a small HTTP
// server on the JDK's com.sun.net.httpserver + Gson answering in the BaseModel envelope {code,msg,data},
// its state in memory, seeded at start from seed.json beside this file; written for this project from its callers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Start in-process with {@link #start(int)} (0 = a free loopback port) or standalone with {@link #main}
 * (port from args, default 8077). Sessions: login/login opens one; later requests carry userId and sessionKey
 * as query, form or header parameters. Failures answer code 1 with a message.
 */
public class StubServer {
    /**
     * An extra route registered with {@link #route}: gets the HTTP method, the path and the query + form
     * parameters (userId/sessionKey also from headers). The result is sent as JSON as it is (no envelope);
     * a byte[] is sent raw, a String as text/html; null answers 404.
     */
    public interface Handler {
        Object handle(String method, String path, Map<String, String> params) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final long DAY = 86400000L;
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    final HttpServer http;
    LiveRoom live;
    final Map<String, Handler> extra = new ConcurrentHashMap<>();
    final JsonObject state;
    final LocalDate d0 = LocalDate.now(ZONE);
    final SecureRandom rnd = new SecureRandom();
    final Map<Integer, JsonObject> users = new HashMap<>(), lessons = new LinkedHashMap<>(), terms = new HashMap<>(),
            batches = new HashMap<>(), questions = new HashMap<>(), papers = new HashMap<>(), tkPapers = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();          // tel:type -> {code, expiry ms}
    final List<JsonObject> subs = new ArrayList<>();            // homework ("hw") and question-bank ("tk") submissions
    final Map<String, JsonObject> logs = new LinkedHashMap<>(); // userId:lessonId -> watch log
    final Map<String, JsonObject> qstat = new HashMap<>();      // userId:questionId -> answers, wrong, list times
    final List<JsonObject> tmpQs = new ArrayList<>();           // live in-class questions
    final Map<String, JsonObject> evals = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    int seq = 1;
    // the request being answered (handled one at a time under the server's lock)
    Map<String, String> params;
    JsonObject user;

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    StubServer(int port) throws Exception {
        state = JsonParser.parseString(seedText()).getAsJsonObject();
        index();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        live = LiveRoom.install(this);
        http.start();
        log("listening on " + baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Registers an extra route: an exact path ("/video/getpage"), or a prefix when it ends with "/". */
    public void route(String path, Handler h) { extra.put(path, h); }

    /** The whole state (seed data plus what requests added), for extra routes; lock on this server to change it. */
    public JsonObject state() { return state; }

    /** The user of a session (params userId + sessionKey), or null. */
    public synchronized JsonObject userOf(Map<String, String> params) {
        Integer id = sessions.get(params.get("sessionKey"));
        return id != null && String.valueOf(id).equals(params.get("userId")) ? users.get(id) : null;
    }

    /** A lesson by id (= its live roomId), with start/end in ms, type (1 camp, 2 series) and owner (term/batch id). */
    public JsonObject lesson(long id) { return lessons.get((int) id); }

    /** Lesson status as the lists show it: 0 not started, 1 live, 2 replay, 3 over (no replay). */
    public int courseStatus(JsonObject l) {
        long now = now();
        return now < L(l, "start") ? 0 : now < L(l, "end") ? 1 : T(l, "video").isEmpty() ? 3 : 2;
    }

    /** Absolute URL on this server for a seed path ("img/a.png"); http(s) URLs stay. */
    public String url(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path; }

    String fileUrl(String name) {
        try { return url("files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The SMS code last issued for a phone and type (2 login, 3 reset), as printed to the log; null if none. */
    public synchronized String lastSmsCode(String tel, int type) {
        String[] c = sms.get(tel + ":" + type);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8077);
        System.out.println("Stub server at " + s.baseUrl() + " (run the app with -Dkandian.baseUrl=" + s.baseUrl() + ")");
    }

    // ------------------------------------------------------------------ seed and indexes

    static String seedText() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in != null) try (InputStream i = in) { return new String(readAll(i), StandardCharsets.UTF_8); }
        List<File> c = new ArrayList<>();
        if (System.getProperty("kandian.seed") != null) c.add(new File(System.getProperty("kandian.seed")));
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            c.add(new File(d, "stubs/server/stubserver/seed.json"));
            c.add(new File(d, "stubserver/seed.json"));
        }
        for (File f : c) if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        throw new IllegalStateException("seed.json not found (class path stubserver/seed.json or stubs/server/stubserver/seed.json)");
    }

    void index() {
        for (JsonObject u : list(state, "users")) users.put(I(u, "userId"), u);
        // staff>student pairs whose greeting the IM cloud's seed already holds: im/kefu/default-msg sends it once only
        for (JsonElement g : state.getAsJsonObject("im").getAsJsonArray("greeted")) counters.put("greet:" + g.getAsString(), 1);
        for (JsonObject l : list(state, "lessons")) lessons.put(I(l, "id"), l);
        for (JsonObject q : list(state, "questions")) questions.put(I(q, "id"), q);
        for (JsonObject p : list(state, "papers")) papers.put(I(p, "id"), p);
        for (JsonObject p : list(state, "tkPapers")) tkPapers.put(I(p, "id"), p);
        for (JsonObject c : list(state, "camps"))
            for (JsonObject t : list(c, "terms")) {
                terms.put(I(t, "termId"), t);
                t.addProperty("campId", I(c, "campId"));
                t.addProperty("title", T(c, "campName") + " " + T(t, "name"));
                t.addProperty("poster", T(c, "poster"));
                int i = 1;
                for (JsonElement id : t.getAsJsonArray("lessons")) place(id.getAsInt(), 1, I(t, "termId"), T(t, "teacher"), i++, 0, "");
            }
        for (JsonObject s : list(state, "series"))
            for (JsonObject b : list(s, "batches")) {
                batches.put(I(b, "batchId"), b);
                b.addProperty("seriesId", I(s, "seriesId"));
                b.addProperty("seriesTitle", T(s, "title"));
                b.addProperty("title", T(s, "title") + " " + T(b, "name"));
                b.addProperty("poster", T(s, "poster"));
                b.addProperty("price", T(s, "price"));
                b.addProperty("expireAt", d0.plusDays(I(b, "expire")).toString());
                int i = 1, u = 1;
                for (JsonObject unit : list(b, "units")) {
                    for (JsonElement id : unit.getAsJsonArray("lessons")) place(id.getAsInt(), 2, I(b, "batchId"), T(b, "teacher"), i++, u, T(unit, "title")).addProperty("unit", I(unit, "id"));
                    u++;
                }
            }
        for (JsonObject l : lessons.values()) {
            long st = ms(I(l, "day"), T(l, "at"));
            l.addProperty("start", st);
            l.addProperty("end", st + I(l, "len") * 60000L);
            if (!l.has("video")) l.addProperty("video", "sample.mp4");
            if (!l.has("courseType")) l.addProperty("courseType", 1);
        }
    }

    JsonObject place(int id, int type, int owner, String teacher, int idx, int unitIdx, String unitTitle) {
        JsonObject l = lessons.get(id);
        l.addProperty("type", type);
        l.addProperty("owner", owner);
        l.addProperty("idx", idx);
        l.addProperty("unitIdx", unitIdx);
        l.addProperty("unitTitle", unitTitle);
        if (!l.has("teacher")) l.addProperty("teacher", teacher);
        return l;
    }

    // ------------------------------------------------------------------ HTTP

    void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(x.getRequestBody());
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            else if (ct.startsWith("multipart/form-data")) file = multipart(ct, body, p);
            for (String h : new String[]{"userId", "sessionKey", "v"})
                if (!p.containsKey(h) && x.getRequestHeaders().getFirst(h) != null) p.put(h, x.getRequestHeaders().getFirst(h));
            Handler h = extra.get(path);
            if (h == null) for (Map.Entry<String, Handler> e : extra.entrySet())
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) h = e.getValue();
            if (path.equals("/index.php")) {
                String r = p.getOrDefault("r", "");
                JsonObject env;
                synchronized (this) {
                    params = p;
                    user = userOf(p);
                    try {
                        env = o("code", 0, "msg", "success", "data", api(r, file));
                    } catch (Fail f) {
                        env = o("code", 1, "msg", f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        env = o("code", 1, "msg", "服务器内部错误");
                    }
                }
                log(x.getRequestMethod() + " r=" + r + " " + p + " -> " + env.get("code") + " " + env.get("msg"));
                send(x, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else if (h != null) {
                Object o = h.handle(x.getRequestMethod(), path, p);
                if (o == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else if (o instanceof byte[]) send(x, 200, "application/octet-stream", (byte[]) o);
                else if (o instanceof String) send(x, 200, "text/html; charset=utf-8", ((String) o).getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] b = null;
                String type = "application/octet-stream";
                synchronized (this) {
                    if (path.startsWith("/files/") && state.getAsJsonObject("files").has(name)) {
                        b = T(state.getAsJsonObject("files"), name).getBytes(StandardCharsets.UTF_8);
                        type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".pdf") ? "application/pdf"
                                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive" : type;
                    } else if (path.startsWith("/files/") && name.endsWith(".png") && StubServer.class.getResource(name) != null) {
                        try (InputStream i = StubServer.class.getResourceAsStream(name)) { b = readAll(i); } // a picture beside seed.json
                        type = "image/png";
                    } else if (path.startsWith("/avatar/") && uploads.containsKey(name)) {
                        b = uploads.get(name);
                        type = "image/png";
                    } else if (path.startsWith("/img/")) {
                        b = png(name);
                        type = "image/png";
                    } else if (path.equals("/pay")) {
                        b = payPage(p.getOrDefault("orderId", "")).getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    }
                }
                log(x.getRequestMethod() + " " + path + " -> " + (b == null ? 404 : 200));
                if (b == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, type, b);
            }
        } catch (Exception e) {
            log("error " + e);
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(code, head ? -1 : b.length);
        if (!head) try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Reads the text parts into p and returns the bytes of the part named "file". */
    static byte[] multipart(String ct, byte[] body, Map<String, String> p) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) { if (m.group(1).equals("file") || file == null) file = v.getBytes(StandardCharsets.ISO_8859_1); }
            else p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return file;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    static void log(String s) { System.out.println("[stub-server] " + s); }

    /** A plain solid 64x64 PNG for the seed's image paths, its colour taken from the name. */
    static byte[] png(String name) throws Exception {
        int c = (name.hashCode() & 0x7f7f7f) | 0x404040, w = 64, row = 1 + w * 3;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) if (i % row != 0) raw[i] = (byte) (c >> (16 - 8 * ((i % row - 1) % 3)));
        ByteArrayOutputStream o = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(d);
        o.write(ByteBuffer.allocate(4).putInt(d.length).array());
        o.write(type.getBytes(StandardCharsets.US_ASCII));
        o.write(d);
        o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    String payPage(String orderId) {
        JsonObject od = find(state, "orders", "orderId", orderId);
        if (od == null) return "<html><meta charset='utf-8'><body><h3>收银台</h3><p>订单不存在</p></body></html>";
        return "<html><head><meta charset='utf-8'><title>收银台</title></head><body><h3>收银台</h3><p>订单号：" + orderId
                + "</p><p>商品：" + T(orderView(od), "name") + "</p><p>金额：¥" + T(od, "price") + "</p><p>状态：" + (I(od, "status") == 1 ? "待支付" : "已支付")
                + "</p><p>支付由外部支付服务完成，本地未接入支付，订单保持待支付。</p></body></html>";
    }

    // ------------------------------------------------------------------ routes

    Object api(String r, byte[] file) {
        switch (r) {
            case "app-version/info": return version();
            case "login/sms": return sendSms();
            case "login/login": return login();
            case "user/reset": return reset();
            case "banner/index": return o("bannerList", banners());
            case "home/home": return home();
            case "click-event/click-event": return o("count", count("click:" + q("page") + "/" + q("event")));
            case "apply-order/university-info": return goodsInfo();
            case "training-term/info": return termGoods();
        }
        if (user == null) throw new Fail("登录已失效，请重新登录");
        switch (r) {
            case "login/out": sessions.remove(q("sessionKey")); return new JsonObject();
            case "user/modify": return modify();
            case "user/avatar": return avatar(file);
            case "home/multiple-course": return moreClass();
            case "courses/courses": return calendar();
            case "series/home": return seriesHome();
            case "training-term/detail": return termDetail();
            case "training-term/top10": return rank();
            case "training-term/consultant": return consultant();
            case "courses/enter": return enter(2);
            case "training-course/enter": return enter(1);
            case "series/material": return material();
            case "course-log/log": return courseLog();
            case "history/index": return history();
            case "courses/evaluate": return evaluate();
            case "series-paper/list": return hwList(false);
            case "training-camp-paper/list": return hwList(true);
            case "series-paper/enter": case "training-camp-paper/enter": return hwEnter();
            case "series-paper/submit": case "training-camp-paper/submit": return hwSubmit();
            case "series-paper/share": case "training-camp-paper/share": return hwShare();
            case "tiku/subject/subjects": return subjects();
            case "tiku/paper/list": return tkList();
            case "tiku/paper/enter": return tkEnter();
            case "tiku/paper/answer": return tkAnswer();
            case "tiku/favorite/favorite": return favorite();
            case "tiku/favorite/subject-list": return likeErrorSubjects();
            case "tiku/favorite/view": return likeErrorView();
            case "exam/exam/list": return examList();
            case "exam/exam/info": return examInfo();
            case "exam/tmp-question/add-question": return tmpAdd();
            case "exam/tmp-question/answer": return tmpAnswer();
            case "exam/tmp-question/stat": return tmpStat();
            case "message/list": return messages();
            case "message/clear": list(state, "messages").stream().filter(m -> I(m, "userId") == uid()).forEach(m -> state.getAsJsonArray("messages").remove(m)); return new JsonObject();
            case "user-center/coupon-list": return coupons();
            case "user-center/order-list": return orderList();
            case "apply-order/pay-info": return payInfo();
            case "training-order/agreement": return agreement();
            case "apply-order/submit": return applySubmit();
            case "training-order/create-deposit": return createDeposit();
            case "training-order/deposit-info": return depositInfo();
            case "series-order/order": return seriesOrder();
            case "im/kefu/sig": return imSig();
            case "im/kefu/student-list": return studentList();
            case "im/kefu/user-info": return studentInfo();
            case "im/kefu/send-success": return o("count", count("sent:" + imAccount(user)));
            case "im/kefu/user-remark": staff(); student(q("uid")).addProperty("remark", q("remark")); return new JsonObject();
            case "im/kefu/member-forbid": return forbid();
            case "im/kefu/member-delete": return kick();
            case "im/kefu/notice-list": return noticeList();
            case "im/kefu/notice-info": return noticeInfo();
            case "im/kefu/default-msg": return defaultMsg();
        }
        throw new Fail("未知接口 " + r);
    }

    // ---- login and user

    JsonObject version() {
        JsonObject v = state.getAsJsonObject("version");
        int hasNew = !q("v").isEmpty() && cmpVersion(q("v"), T(v, "version")) < 0 ? 1 : 0;
        return o("hasNew", hasNew, "msg", hasNew == 1 ? "发现新版本" : "当前已是最新版本", "info", o("id", T(v, "id"), "isCompel", I(v, "isCompel"),
                "name", T(v, "name"), "summary", T(v, "summary"), "version", T(v, "version"), "url", fileUrl(T(v, "file"))));
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    String tel() {
        String t = q("tel").replaceAll("\\D", "");
        if (!t.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return t;
    }

    JsonObject userByTel(String tel) { return find(state, "users", "tel", tel); }

    String sendSms() {
        String tel = tel();
        int type = n("type");
        if (type == 3 && userByTel(tel) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(tel + ":" + type, new String[]{code, String.valueOf(now() + 10 * 60000)});
        log("SMS to " + tel + " (type " + type + "): code " + code);
        return "验证码已发送";
    }

    void checkCode(String tel, int type) {
        String[] c = sms.get(tel + ":" + type);
        if (c == null || !c[0].equals(q("authCode")) || now() > Long.parseLong(c[1])) throw new Fail("验证码错误或已过期");
        sms.remove(tel + ":" + type);
    }

    JsonObject login() {
        String tel = tel();
        JsonObject u = userByTel(tel);
        if ("pwd".equals(q("type"))) {
            if (u == null || T(u, "pwd").isEmpty() || !T(u, "pwd").equals(q("pwd"))) throw new Fail("手机号或密码错误");
        } else {
            checkCode(tel, 2);
            if (u == null) {
                int id = Collections.max(users.keySet()) + 1;
                u = o("userId", id, "tel", tel, "pwd", "", "nickname", "看点学员" + tel.substring(7), "sex", 0, "role", 1, "terms", new JsonArray(), "batches", new JsonArray());
                state.getAsJsonArray("users").add(u);
                users.put(id, u);
            }
        }
        String key = sha256(tel + rnd.nextLong()).substring(0, 32);
        sessions.put(key, I(u, "userId"));
        user = u;
        return o("userId", uid(), "sessionKey", key, "tel", tel.substring(0, 3) + "****" + tel.substring(7), "fullTel", tel,
                "nickname", T(u, "nickname"), "avatar", avatarOf(u), "sex", I(u, "sex"), "courses", courses());
    }

    JsonObject reset() {
        String tel = tel();
        JsonObject u = userByTel(tel);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(tel, 3);
        if (q("pwd").length() < 6 || q("pwd").length() > 20) throw new Fail("密码长度为6-20位");
        u.addProperty("pwd", q("pwd"));
        return new JsonObject();
    }

    String modify() {
        if (q("name").trim().isEmpty()) throw new Fail("昵称不能为空");
        user.addProperty("nickname", q("name").trim());
        if (!q("avatar").isEmpty()) user.addProperty("avatar", q("avatar"));
        return "修改成功";
    }

    JsonObject avatar(byte[] file) {
        if (file == null || file.length == 0) throw new Fail("请选择图片");
        String name = "u" + uid() + "-" + (seq++) + ".png";
        uploads.put(name, file);
        return o("src", url("avatar/" + name), "title", name);
    }

    String avatarOf(JsonObject u) { return u.has("avatar") && !T(u, "avatar").isEmpty() ? url(T(u, "avatar")) : url("img/avatar-" + I(u, "userId") + ".png"); }

    int uid() { return I(user, "userId"); }

    // ---- courses

    boolean enrolled(JsonObject u, JsonObject l) { return has(u, I(l, "type") == 1 ? "terms" : "batches", I(l, "owner")); }

    List<JsonObject> userLessons() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : lessons.values()) if (enrolled(user, l)) r.add(l);
        r.sort(Comparator.comparingLong(l -> L(l, "start")));
        return r;
    }

    List<JsonObject> lessonsOf(JsonObject owner) {
        List<JsonObject> r = new ArrayList<>();
        if (owner.has("units")) { for (JsonObject u : list(owner, "units")) for (JsonElement id : u.getAsJsonArray("lessons")) r.add(lessons.get(id.getAsInt())); }
        else for (JsonElement id : owner.getAsJsonArray("lessons")) r.add(lessons.get(id.getAsInt()));
        return r;
    }

    /** One bought course (camp term or series batch), as LoginUserInfo.Course and MoreClassBean.CourseListBean read it. */
    JsonObject course(JsonObject owner, int type) {
        List<JsonObject> ls = lessonsOf(owner);
        JsonObject first = ls.get(0), tutor = users.get(I(owner, "tutor"));
        JsonObject next = first;
        for (JsonObject l : ls) if (courseStatus(l) < 2) { next = l; break; }
        return o("id", I(owner, type == 1 ? "termId" : "batchId"), "type", type, "name", T(owner, "title"), "title", T(owner, "title"),
                "courseNum", String.valueOf(ls.size()), "startTime", f(L(first, "start"), "HH:mm"), "endTime", f(L(first, "end"), "HH:mm"),
                "courseStatus", courseStatus(next), "days", I(next, "idx"), "unitIndex", I(next, "unitIdx"), "oriStart", f(L(next, "start"), "yyyy-MM-dd HH:mm:ss"),
                "seriesId", type == 2 ? T(owner, "seriesId") : "0", "seriesBatchId", type == 2 ? T(owner, "batchId") : "0",
                "trainingCampId", type == 1 ? I(owner, "campId") : 0, "trainingCampTermId", type == 1 ? I(owner, "termId") : 0,
                "teacherName", T(owner, "teacher"), "teacherAvatar", url("img/teacher" + (T(owner, "teacher").hashCode() & 0xffff) + ".png"),
                "tutorName", tutor == null ? "" : T(tutor, "nickname"), "tutorAvatar", tutor == null ? "" : avatarOf(tutor));
    }

    JsonArray courses() {
        JsonArray a = new JsonArray();
        for (int t : ints(user, "terms")) a.add(course(terms.get(t), 1));
        for (int b : ints(user, "batches")) a.add(course(batches.get(b), 2));
        return a;
    }

    JsonObject calCourse(JsonObject l) {
        return o("id", I(l, "id"), "type", I(l, "type"), "title", T(l, "title"), "courseStatus", courseStatus(l), "teacherName", T(l, "teacher"),
                "startTime", f(L(l, "start"), "HH:mm"), "endTime", f(L(l, "end"), "HH:mm"), "oriStart", f(L(l, "start"), "yyyy-MM-dd HH:mm:ss"),
                "unitIndex", I(l, "unitIdx"), "days", I(l, "idx"));
    }

    JsonObject home() {
        JsonArray camps = new JsonArray();
        for (JsonObject c : list(state, "camps")) {
            List<JsonObject> ts = list(c, "terms");
            camps.add(o("campId", I(c, "campId"), "campName", T(c, "campName"), "orderNum", T(c, "orderNum"), "poster", url(T(c, "poster")),
                    "subTitle", T(c, "subTitle"), "termId", T(ts.get(ts.size() - 1), "termId")));
        }
        return o("bannerList", banners(), "campList", camps);
    }

    JsonArray banners() {
        JsonArray a = new JsonArray();
        for (JsonObject b : list(state, "banners"))
            a.add(o("id", T(b, "id"), "title", T(b, "title"), "type", T(b, "type"), "imgUrl", url(T(b, "img")),
                    "exts", o("page", T(b, "page"), "params", T(b, "params"), "href", url(T(b, "href")))));
        return a;
    }

    JsonObject moreClass() {
        JsonObject live = null;
        List<JsonObject> mine = userLessons();
        for (JsonObject l : mine) if (courseStatus(l) == 1) { live = o("type", I(l, "type"), "id", I(l, "id")); break; }
        JsonArray week = new JsonArray();
        LocalDate mon = d0.with(DayOfWeek.MONDAY);
        LocalDate today = LocalDate.now(ZONE);
        for (int i = 0; i < 7; i++) {
            LocalDate d = mon.plusDays(i);
            JsonArray cs = new JsonArray();
            for (JsonObject l : mine) if (date(L(l, "start")).equals(d)) cs.add(calCourse(l));
            week.add(o("date", d.toString(), "today", d.equals(today) ? 1 : 0, "num", cs.size(), "courses", cs));
        }
        long unread = list(state, "messages").stream().filter(m -> I(m, "userId") == uid() && !B(m, "read")).count();
        return o("messageNum", String.valueOf(unread), "liveCourse", live, "courseList", courses(), "calendarList", week);
    }

    JsonObject calendar() {
        LocalDate today = LocalDate.now(ZONE), from, to;
        try {
            from = LocalDate.parse(q("startTime"));
            String[] e = q("endTime").split("-");
            LocalDate m = LocalDate.of(num(e[0]), num(e[1]), 1);
            to = m.withDayOfMonth(Math.min(num(e[2]), m.lengthOfMonth()));
        } catch (Exception e) {
            from = today.withDayOfMonth(1);
            to = today.withDayOfMonth(today.lengthOfMonth());
        }
        List<JsonObject> mine = userLessons();
        JsonArray days = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonArray cs = new JsonArray();
            for (JsonObject l : mine) if (date(L(l, "start")).equals(d)) cs.add(calCourse(l));
            days.add(o("day", String.valueOf(d.getDayOfMonth()), "date", d.toString(), "num", cs.size(), "courses", cs));
        }
        return o("list", days);
    }

    JsonObject watchLog(int lessonId) { return logs.get(uid() + ":" + lessonId); }

    boolean attended(JsonObject l) { return watchLog(I(l, "id")) != null; }

    JsonObject hwSub(JsonObject l, boolean finishedOnly) {
        JsonObject r = null;
        for (JsonObject s : subs)
            if (I(s, "u") == uid() && "hw".equals(T(s, "kind")) && I(s, "paper") == I(l, "paper") && I(s, "course") == I(l, "id") && (!finishedOnly || I(s, "finished") == 1)) r = s;
        return r;
    }

    /** Study days, lessons watched and minutes watched by the current user among these lessons. */
    int[] study(List<JsonObject> ls) {
        Set<String> days = new TreeSet<>();
        int n = 0, sec = 0;
        for (JsonObject l : ls) {
            JsonObject g = watchLog(I(l, "id"));
            if (g == null) continue;
            n++;
            sec += I(g, "max");
            for (JsonElement d : g.getAsJsonArray("dates")) days.add(d.getAsString());
        }
        return new int[]{days.size(), n, sec / 60};
    }

    JsonObject xlkCourse(JsonObject l) {
        JsonArray mats = l.getAsJsonArray("materials");
        return o("id", I(l, "id"), "idx", I(l, "idx"), "course_name", T(l, "title"), "teacher_name", T(l, "teacher"),
                "time", f(L(l, "start"), "MM-dd HH:mm") + "-" + f(L(l, "end"), "HH:mm"), "start_time", L(l, "start") / 1000,
                "course_status", courseStatus(l), "isAttended", attended(l), "assignment_id", I(l, "paper"), "hasMaterials", mats == null ? 0 : mats.size());
    }

    JsonObject seriesHome() {
        JsonObject b = batches.get(n("batchId"));
        if (b == null) throw new Fail("课程不存在");
        int f = n("attended");
        List<JsonObject> all = lessonsOf(b);
        JsonArray units = new JsonArray(), today = new JsonArray();
        boolean hw = false;
        for (JsonObject unit : list(b, "units")) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : unit.getAsJsonArray("lessons")) {
                JsonObject l = lessons.get(id.getAsInt());
                boolean done = I(l, "paper") > 0 && hwSub(l, true) != null;
                hw |= I(l, "paper") > 0;
                if (f == 0 || f == 1 && attended(l) || f == 2 && !attended(l) || f == 3 && done || f == 4 && I(l, "paper") > 0 && !done) cs.add(xlkCourse(l));
            }
            units.add(o("title", T(unit, "title"), "courses", cs));
        }
        for (JsonObject l : all) if (date(L(l, "start")).equals(LocalDate.now(ZONE))) today.add(xlkCourse(l));
        int[] st = study(all);
        return o("updateTime", f(now(), "yyyy-MM-dd HH:mm"), "title", T(b, "seriesTitle"), "name", T(b, "name"), "poster", url(T(b, "poster")),
                "expireAt", T(b, "expireAt"), "hasAssignments", hw, "stat", o("studyDays", st[0], "studyCourseNum", st[1], "len", st[2]),
                "batch", o("num", all.size(), "todayList", today, "list", units));
    }

    JsonObject termDetail() {
        JsonObject t = terms.get(n("termId"));
        if (t == null) throw new Fail("课程不存在");
        List<JsonObject> ls = lessonsOf(t);
        JsonArray a = new JsonArray();
        int day = 0;
        boolean hw = false;
        for (JsonObject l : ls) {
            if (L(l, "start") < (LocalDate.now(ZONE).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli())) day = I(l, "idx");
            hw |= I(l, "paper") > 0;
            a.add(o("index", I(l, "idx"), "id", I(l, "id"), "isAttended", attended(l), "course_name", T(l, "title"), "teacher_name", T(l, "teacher"),
                    "day", f(L(l, "start"), "MM月dd日"), "start_time", f(L(l, "start"), "HH:mm"), "end_time", f(L(l, "end"), "HH:mm"),
                    "course_status", courseStatus(l), "poster", url(T(t, "poster"))));
        }
        int[] st = study(ls);
        List<int[]> board = board(t, true);
        int rank = 0;
        for (int i = 0; i < board.size(); i++) if (board.get(i)[0] == uid() && board.get(i)[1] > 0) rank = i + 1;
        return o("updateTime", f(now(), "yyyy-MM-dd HH:mm"), "camp", o("name", T(t, "title")), "day", day, "num", ls.size(),
                "studyDays", st[0], "studyCourseNum", st[1], "studyLength", String.valueOf(st[2]), "rankNo", rank == 0 ? "-" : String.valueOf(rank),
                "hasAssignments", hw, "list", a);
    }

    /** {userId, seconds} of the term's students, most watched first (total: all lessons, else today's). */
    List<int[]> board(JsonObject t, boolean total) {
        List<int[]> r = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (!has(u, "terms", I(t, "termId"))) continue;
            int sec = 0;
            for (JsonObject l : lessonsOf(t)) {
                JsonObject g = logs.get(I(u, "userId") + ":" + I(l, "id"));
                if (g != null && (total || date(L(g, "updated")).equals(LocalDate.now(ZONE)))) sec += I(g, "max");
            }
            r.add(new int[]{I(u, "userId"), sec});
        }
        r.sort((a, b) -> a[1] != b[1] ? b[1] - a[1] : a[0] - b[0]);
        return r;
    }

    JsonObject rank() {
        JsonObject t = terms.get(n("termId"));
        if (t == null) throw new Fail("课程不存在");
        List<int[]> b = board(t, "1".equals(q("total")));
        int page = Math.max(1, n("page"));
        JsonArray a = new JsonArray();
        JsonObject me = null;
        for (int i = 0; i < b.size(); i++) {
            JsonObject u = users.get(b.get(i)[0]);
            JsonObject row = o("rank", i + 1, "nickname", T(u, "nickname"), "avatar", avatarOf(u), "time_length", String.valueOf(b.get(i)[1] / 60));
            if (i >= (page - 1) * 10 && i < page * 10) a.add(row);
            if (I(u, "userId") == uid()) me = row;
        }
        if (me == null) me = o("rank", "-", "nickname", T(user, "nickname"), "avatar", avatarOf(user), "time_length", "0");
        return o("updateTime", f(now(), "yyyy-MM-dd HH:mm"), "hasMore", b.size() > page * 10 ? 1 : 0, "list", a, "myInfo", me);
    }

    JsonObject consultant() {
        JsonObject t = terms.get(n("termId"));
        if (t == null) throw new Fail("班级不存在");
        return o("consultant", o("wx_account", T(t, "wx"), "qrcode_img_url", url("img/qr-" + I(t, "termId") + ".png")));
    }

    JsonObject termGoods() {
        JsonObject t = terms.get(n("termId"));
        if (t == null) throw new Fail("课程不存在");
        JsonObject c = find(state, "camps", "campId", I(t, "campId"));
        return o("goodsName", T(t, "title"), "price", T(t, "price"), "goodsImg", url(T(t, "poster")), "isBuy", user != null && has(user, "terms", I(t, "termId")) ? 1 : 0,
                "costIntro", "<p>" + T(c, "subTitle") + "</p><p>共" + lessonsOf(t).size() + "节直播课，主讲：" + T(t, "teacher") + "</p>");
    }

    JsonObject lessonFor(String idKey) {
        JsonObject l = lessons.get(n(idKey));
        if (l == null) throw new Fail("课程不存在");
        return l;
    }

    JsonObject enter(int type) {
        JsonObject l = lessonFor("courseId");
        if (I(l, "type") != type) throw new Fail("课程不存在");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        int st = courseStatus(l), id = I(l, "id");
        long now = now(), start = L(l, "start");
        JsonObject g = watchLog(id), ev = evals.get(uid() + ":" + id);
        JsonObject owner = type == 1 ? terms.get(I(l, "owner")) : batches.get(I(l, "owner"));
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("evalTags").entrySet()) tags.add(o("star", e.getKey(), "labels", e.getValue()));
        int ts = (int) (now / 1000);
        String userId = String.valueOf(uid());
        return o("courseId", String.valueOf(id), "id", id, "title", T(l, "title"), "courseType", I(l, "courseType"), "sourceType", I(l, "src"),
                "status", live.stateOf(id), "startTime", start / 1000, "shuidiId", uid(), "activityId", I(l, "activityId"),
                "depositId", type == 1 && owner.has("deposit") ? I(owner, "termId") : 0, "batchId", I(l, "owner"), "seriesName", T(owner, "title"),
                "url", T(l, "video").isEmpty() ? new JsonArray() : jarr(o("original", fileUrl(T(l, "video")))),
                "lassProgress", g == null ? 0 : I(g, "progress"), "interval", 30, "increment", 30, "currViewNum", viewers(id),
                "evaluateLeftTime", Math.max(0, (start + 15 * 60000 - now) / 1000), "evaluateTime", st == 1 ? Math.max(1, (L(l, "end") - now) / 1000) : I(l, "len") * 60,
                "isEvaluate", ev == null ? 0 : 1, "evaluate", ev == null ? o("star", 0, "tags", new JsonArray(), "comment", "") : ev, "evaluateTags", tags,
                "activityUrl", url(T(l, "activityUrl")), "h5JumpUrl", url(T(l, "h5JumpUrl")), "classexamId", I(l, "classexamId"),
                "classexamShowType", I(l, "classexamShowType"), "classexamReplayShow", I(l, "classexamReplayShow"), "classexamTime", I(l, "classexamTime"),
                "messageList", new JsonArray(),
                "liveData", o("roomId", (long) id, "partnerId", 1, "userId", userId, "userName", T(user, "nickname"), "userRole", 1,
                        "userAvatar", avatarOf(user), "ts", ts, "sign", liveSign(id, userId, ts)));
    }

    /** Sign of a live-room entry (liveData.sign): lowercase hex SHA-256 of "roomId:userId:ts:kandian-live". */
    public static String liveSign(long roomId, String userId, int ts) { return sha256(roomId + ":" + userId + ":" + ts + ":kandian-live"); }

    int viewers(int lessonId) {
        int n = 0;
        for (JsonObject g : logs.values()) if (I(g, "l") == lessonId) n++;
        return n;
    }

    JsonObject material() {
        JsonObject l = lessonFor("courseId");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        JsonObject b = batches.get(I(l, "owner"));
        JsonArray a = new JsonArray();
        JsonArray mats = l.getAsJsonArray("materials");
        for (int i = 0; mats != null && i < mats.size(); i++)
            a.add(o("id", String.valueOf(I(l, "id") * 10 + i + 1), "file_name", mats.get(i).getAsString(), "url", fileUrl(mats.get(i).getAsString())));
        return o("list", a, "series", o("id", I(b, "seriesId"), "title", T(b, "seriesTitle")), "batch_unit", o("id", I(l, "unit"), "title", T(l, "unitTitle")),
                "course", o("id", I(l, "id"), "course_name", T(l, "title")));
    }

    JsonObject courseLog() {
        JsonObject l = lessonFor("courseId");
        String key = uid() + ":" + I(l, "id");
        JsonObject g = logs.remove(key);
        if (g == null) g = o("u", uid(), "l", I(l, "id"), "max", 0, "dates", new JsonArray());
        int pos = (int) Double.parseDouble(q("currentTime").isEmpty() ? "0" : q("currentTime"));
        g.addProperty("progress", pos);
        g.addProperty("max", Math.max(pos, I(g, "max")));
        g.addProperty("updated", now());
        g.addProperty("live", "1".equals(q("isLive")) ? 1 : 0);
        String d = LocalDate.now(ZONE).toString();
        if (!g.getAsJsonArray("dates").contains(new JsonPrimitive(d))) g.getAsJsonArray("dates").add(d);
        logs.put(key, g); // most recent last
        return new JsonObject();
    }

    JsonObject history() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : logs.values()) if (I(g, "u") == uid()) mine.add(0, g);
        JsonArray today = new JsonArray(), earlier = new JsonArray();
        List<JsonObject> old = new ArrayList<>();
        for (JsonObject g : mine) {
            if (date(L(g, "updated")).equals(LocalDate.now(ZONE))) { if (n("page") <= 1) today.add(historyItem(g)); }
            else old.add(g);
        }
        int page = Math.max(1, n("page"));
        for (int i = (page - 1) * 10; i < Math.min(old.size(), page * 10); i++) earlier.add(historyItem(old.get(i)));
        return o("hasMore", old.size() > page * 10 ? 1 : 0, "today", today, "list", earlier);
    }

    JsonObject historyItem(JsonObject g) {
        JsonObject l = lessons.get(I(g, "l"));
        int p = I(g, "progress");
        return o("id", String.valueOf(I(l, "id")), "course_id", String.valueOf(I(l, "id")), "course_name", T(l, "title"), "course_type", String.valueOf(I(l, "type")),
                "teacher_name", T(l, "teacher"), "updated_at", f(L(g, "updated"), "yyyy-MM-dd HH:mm"), "show_progress", 1 - I(g, "live"),
                "last_progress", String.format("%02d:%02d:%02d", p / 3600, p / 60 % 60, p % 60));
    }

    JsonObject evaluate() {
        JsonObject l = lessonFor("courseId");
        String key = uid() + ":" + I(l, "id");
        if (evals.containsKey(key)) throw new Fail("已评价过该课程");
        if (n("star") < 1 || n("star") > 5) throw new Fail("请选择评分");
        JsonArray tags = new JsonArray();
        for (String t : q("tags").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
        evals.put(key, o("star", n("star"), "tags", tags, "comment", q("comment"), "type", n("type")));
        return new JsonObject();
    }

    // ---- questions: homework ("hw") and question bank ("tk")

    static String letter(int i) { return String.valueOf((char) ('A' + i)); }

    static String norm(String a) {
        TreeSet<Character> s = new TreeSet<>();
        for (char c : a.toUpperCase().toCharArray()) if (Character.isLetter(c)) s.add(c);
        StringBuilder b = new StringBuilder();
        for (char c : s) b.append(c);
        return b.toString();
    }

    static boolean right(JsonObject q, String a) { return !norm(a).isEmpty() && norm(a).equals(norm(T(q, "answer"))); }

    JsonObject questionStat(int qid) {
        String k = uid() + ":" + qid;
        JsonObject s = qstat.get(k);
        if (s == null) qstat.put(k, s = o("u", uid(), "q", qid, "n", 0, "w", 0, "wrongAt", 0L, "favAt", 0L));
        return s;
    }

    /** Counts an answer in the user's stats; a wrong one puts the question on the wrong-question list. */
    void answered(JsonObject q, String a) {
        JsonObject s = questionStat(I(q, "id"));
        s.addProperty("n", I(s, "n") + 1);
        if (!right(q, a)) { s.addProperty("w", I(s, "w") + 1); s.addProperty("wrongAt", now()); }
    }

    JsonObject question(JsonObject q, JsonObject sub, boolean tk, boolean reveal) {
        int id = I(q, "id");
        String ans = sub == null ? null : T(sub.getAsJsonObject("answers"), String.valueOf(id));
        JsonArray opts = new JsonArray(), src = q.getAsJsonArray("options");
        for (int i = 0; i < src.size(); i++) {
            JsonObject op = o("optionTitle", letter(i), "optionContent", src.get(i).getAsString());
            if (tk) op.addProperty("isRight", norm(T(q, "answer")).contains(letter(i)) ? 1 : 0);
            opts.add(op);
        }
        JsonObject my = ans == null || ans.isEmpty() || !reveal ? null : o("questionMainId", String.valueOf(id), "answer", ans, "isCorrect", right(q, ans) ? 1 : 0);
        return o("questionMainId", tk ? (Object) id : String.valueOf(id), "questionSubId", tk ? (Object) 0 : "0", "questionType", T(q, "type"), "title", T(q, "title"),
                "correctAnswer", T(q, "answer"), "analysis", T(q, "analysis"), "score", T(q, "score"), "options", opts, "myAnswer", my,
                "isFavorite", qstat.containsKey(uid() + ":" + id) && L(questionStat(id), "favAt") > 0 ? 1 : 0);
    }

    JsonObject newSub(String kind, int paper, int course) {
        JsonObject s = o("id", seq++, "u", uid(), "kind", kind, "paper", paper, "course", course, "answers", new JsonObject(), "finished", 0, "started", now());
        subs.add(s);
        return s;
    }

    JsonObject sub(String kind) {
        for (JsonObject s : subs) if (I(s, "id") == n("submissionId") && I(s, "u") == uid() && kind.equals(T(s, "kind"))) return s;
        throw new Fail("答题记录不存在");
    }

    /** {right, answered, score, full} of a submission. */
    int[] score(JsonObject s, List<Integer> qids) {
        int[] r = new int[4];
        for (int qid : qids) {
            JsonObject q = questions.get(qid);
            String a = T(s.getAsJsonObject("answers"), String.valueOf(qid));
            r[3] += num(T(q, "score"));
            if (a.isEmpty()) continue;
            r[1]++;
            if (right(q, a)) { r[0]++; r[2] += num(T(q, "score")); }
        }
        return r;
    }

    static List<Integer> ids(JsonObject paper) {
        List<Integer> r = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("questions")) r.add(e.getAsInt());
        return r;
    }

    JsonObject hwList(boolean xly) {
        JsonObject owner = xly ? terms.get(n("trimId")) : batches.get(n("trimId"));
        if (owner == null) throw new Fail("课程不存在");
        JsonArray a = new JsonArray();
        String uid = String.valueOf(uid());
        if (xly) {
            for (JsonObject l : lessonsOf(owner)) if (I(l, "paper") > 0) {
                JsonObject s = hwSub(l, true);
                a.add(o("course_id", String.valueOf(I(l, "id")), "course_name", T(l, "title"), "assignment_id", String.valueOf(I(l, "paper")),
                        "assignment_title", T(papers.get(I(l, "paper")), "title"), "submission_id", s == null ? 0 : I(s, "id"), "flag", 0,
                        "started", now() >= L(l, "start") ? 1 : 0, "title", T(l, "title"), "uid", uid, "courses", new JsonArray()));
            }
        } else for (JsonObject unit : list(owner, "units")) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : unit.getAsJsonArray("lessons")) {
                JsonObject l = lessons.get(id.getAsInt()), s = hwSub(l, true);
                if (I(l, "paper") > 0)
                    cs.add(o("course_id", String.valueOf(I(l, "id")), "course_name", T(l, "title"), "course_type", "2", "assignment_id", String.valueOf(I(l, "paper")),
                            "assignment_title", T(papers.get(I(l, "paper")), "title"), "series_batch_unit_id", String.valueOf(I(unit, "id")), "utitle", T(unit, "title"),
                            "start_time", f(L(l, "start"), "yyyy-MM-dd HH:mm"), "started", now() >= L(l, "start") ? 1 : 0, "submission_id", s == null ? 0 : I(s, "id"), "flag", 0));
            }
            if (cs.size() > 0) a.add(o("title", T(unit, "title"), "uid", uid, "courses", cs, "course_id", "", "course_name", "", "assignment_id", "",
                    "assignment_title", "", "submission_id", 0, "flag", 0, "started", 0));
        }
        return o("list", a);
    }

    JsonObject hwEntity(JsonObject s, int first) {
        JsonArray qa = new JsonArray();
        for (int qid : ids(papers.get(I(s, "paper")))) qa.add(question(questions.get(qid), s, false, I(s, "finished") == 1));
        return o("finished", I(s, "finished"), "submissionId", I(s, "id"), "isRepeat", 1, "isFirstSubmit", first, "questionList", qa);
    }

    JsonObject hwEnter() {
        JsonObject l = lessonFor("courseId");
        if (I(l, "paper") != n("paperId") || n("paperId") == 0) throw new Fail("作业不存在");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        if (now() < L(l, "start")) throw new Fail("请先学习课程再来做作业哦");
        JsonObject s = hwSub(l, false);
        if (s == null || n("isNew") == 1 && I(s, "finished") == 1) s = newSub("hw", I(l, "paper"), I(l, "id"));
        else if (n("isNew") == 1) { s.add("answers", new JsonObject()); s.addProperty("started", now()); }
        return hwEntity(s, 0);
    }

    JsonObject hwSubmit() {
        JsonObject s = sub("hw");
        if (I(s, "finished") == 1) throw new Fail("已交卷，请勿重复提交");
        List<Integer> qids = ids(papers.get(I(s, "paper")));
        JsonObject ans = new JsonObject();
        for (JsonElement e : JsonParser.parseString(q("answer").isEmpty() ? "[]" : q("answer")).getAsJsonArray()) {
            JsonObject it = e.getAsJsonObject();
            if (qids.contains(num(T(it, "id"))) && !T(it, "answer").isEmpty()) ans.addProperty(T(it, "id"), T(it, "answer"));
        }
        for (int qid : qids) if (!ans.has(String.valueOf(qid))) throw new Fail("有未答题目,请完成全部题目后提交");
        s.add("answers", ans);
        for (int qid : qids) answered(questions.get(qid), T(ans, String.valueOf(qid)));
        boolean first = true;
        for (JsonObject o : subs) if (o != s && I(o, "u") == uid() && "hw".equals(T(o, "kind")) && I(o, "paper") == I(s, "paper") && I(o, "finished") == 1) first = false;
        s.addProperty("finished", 1);
        s.addProperty("submitted", now());
        int[] sc = score(s, qids);
        s.addProperty("score", sc[2]);
        return hwEntity(s, first ? 1 : 0);
    }

    static String[] tip(int acc) {
        return acc >= 90 ? new String[]{"太棒了！", "掌握得非常扎实，继续保持"} : acc >= 60 ? new String[]{"还不错！", "再巩固一下错题会更好"}
                : new String[]{"继续加油！", "建议回看课程并多练习错题"};
    }

    JsonObject hwShare() {
        JsonObject s = sub("hw");
        if (I(s, "finished") == 0) throw new Fail("请先交卷");
        JsonObject paper = papers.get(I(s, "paper")), l = lessons.get(I(s, "course"));
        int[] sc = score(s, ids(paper));
        int acc = sc[0] * 100 / Math.max(1, ids(paper).size()), better = 0;
        Map<Integer, Integer> best = new HashMap<>();
        for (JsonObject o : subs)
            if ("hw".equals(T(o, "kind")) && I(o, "paper") == I(s, "paper") && I(o, "finished") == 1 && I(o, "u") != uid()) best.merge(I(o, "u"), I(o, "score"), Math::max);
        for (int v : best.values()) if (v > sc[2]) better++;
        JsonObject owner = I(l, "type") == 1 ? terms.get(I(l, "owner")) : batches.get(I(l, "owner"));
        int[] st = study(lessonsOf(owner));
        long at = L(s, "submitted");
        return o("accuracy", acc + "%", "avatar", avatarOf(user), "name", T(user, "nickname"), "courseName", T(l, "title"), "seriesName", T(owner, "title"),
                "title", T(paper, "title"), "day", f(at, "dd"), "month", f(at, "yyyy.MM"), "learnClass", String.valueOf(st[1]), "learndays", st[0],
                "qecode", url("files/intro.html"), "totalScore", String.valueOf(sc[2]), "paperScore", String.valueOf(sc[3]),
                "timelong", Math.max(1, (at - L(s, "started")) / 60000) + "分钟", "ranking", String.valueOf(better + 1), "tip", tip(acc)[1]);
    }

    JsonObject subjects() {
        JsonArray a = new JsonArray();
        for (JsonObject s : list(state, "subjects")) a.add(o("id", I(s, "id"), "treeId", I(s, "id"), "name", T(s, "name")));
        return o("list", a);
    }

    /** The user's latest run of a paper; with done, the latest fully answered run when there is one. */
    JsonObject tkSub(int uid, int paper, boolean done) {
        JsonObject r = null, d = null;
        List<Integer> qids = ids(tkPapers.get(paper));
        for (JsonObject s : subs) if (I(s, "u") == uid && "tk".equals(T(s, "kind")) && I(s, "paper") == paper) {
            r = s;
            if (done && score(s, qids)[1] == qids.size()) d = s;
        }
        return d != null ? d : r;
    }

    JsonObject tkList() {
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject p : tkPapers.values())
            if (I(p, "tree") == n("treeId") && I(p, "type") == n("type") && (n("provinceId") == 0 || I(p, "province") == 0 || I(p, "province") == n("provinceId"))) ps.add(p);
        int page = Math.max(1, n("page")), limit = n("limit") > 0 ? n("limit") : 10;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(ps.size(), page * limit); i++) {
            JsonObject p = ps.get(i), s = tkSub(uid(), I(p, "id"), true);
            int total = ids(p).size();
            int[] sc = s == null ? new int[4] : score(s, ids(p));
            boolean done = s != null && sc[1] == total;
            int lower = 0, others = 0;
            for (JsonObject u : users.values()) {
                JsonObject o = tkSub(I(u, "userId"), I(p, "id"), true);
                if (o == null || I(u, "userId") == uid()) continue;
                int[] x = score(o, ids(p));
                if (x[1] < total) continue;
                others++;
                if (x[0] < sc[0]) lower++;
            }
            a.add(o("id", I(p, "id"), "name", T(p, "name"), "question_num", total, "answer_num", sc[1], "done", done, "show_result", done,
                    "correct_num", sc[0], "error_num", sc[1] - sc[0], "beyond_rate", done && others > 0 ? lower * 100 / others : 0));
        }
        return o("total", ps.size(), "hasMore", ps.size() > page * limit, "list", a);
    }

    JsonObject tkEnter() {
        int pid = n("paperId") > 0 ? n("paperId") : n("chapterId");
        JsonObject p = tkPapers.get(pid);
        if (p == null) throw new Fail("试卷不存在");
        JsonObject s = tkSub(uid(), pid, false);
        if (s == null || n("isNew") == 1) s = newSub("tk", pid, 0);
        List<Integer> qids = ids(p);
        int[] sc = score(s, qids);
        JsonArray qa = new JsonArray();
        int current = 0;
        for (int i = 0; i < qids.size(); i++) {
            qa.add(question(questions.get(qids.get(i)), s, true, true));
            if (current == 0 && !s.getAsJsonObject("answers").has(String.valueOf(qids.get(i)))) current = i + 1;
        }
        int acc = sc[0] * 100 / Math.max(1, qids.size());
        return o("submissionId", I(s, "id"), "name", T(user, "nickname"), "avatar", avatarOf(user), "total", qids.size(), "right", sc[0], "wrong", sc[1] - sc[0],
                "finished", sc[1] == qids.size() ? 1 : 0, "accuracy", acc, "score", sc[2], "tip", tip(acc), "current", current == 0 ? qids.size() : current, "questionList", qa);
    }

    String tkAnswer() {
        JsonObject s = sub("tk");
        JsonObject q = questions.get(n("questionId"));
        if (q == null || !ids(tkPapers.get(I(s, "paper"))).contains(I(q, "id"))) throw new Fail("题目不存在");
        if (norm(q("answer")).isEmpty()) return "0";
        s.getAsJsonObject("answers").addProperty(String.valueOf(I(q, "id")), norm(q("answer")));
        answered(q, q("answer"));
        return right(q, q("answer")) ? "1" : "0";
    }

    JsonObject favorite() {
        if (!questions.containsKey(n("questionMainId"))) throw new Fail("题目不存在");
        questionStat(n("questionMainId")).addProperty("favAt", n("isFavorite") == 1 ? now() : 0L);
        return new JsonObject();
    }

    /** The user's questions on a list (type 1 wrong questions, 2 favourites), latest first. */
    List<JsonObject> listed(int type) {
        List<JsonObject> r = new ArrayList<>();
        String k = type == 1 ? "wrongAt" : "favAt";
        for (JsonObject s : qstat.values()) if (I(s, "u") == uid() && L(s, k) > 0) r.add(s);
        r.sort((a, b) -> Long.compare(L(b, k), L(a, k)));
        return r;
    }

    JsonObject likeErrorSubjects() {
        Map<Integer, Integer> n = new LinkedHashMap<>();
        for (JsonObject s : listed(n("type"))) n.merge(I(questions.get(I(s, "q")), "tree"), 1, Integer::sum);
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : n.entrySet())
            a.add(o("treeId", String.valueOf(e.getKey()), "name", T(find(state, "subjects", "id", e.getKey()), "name"), "questionNum", String.valueOf(e.getValue())));
        return o("list", a);
    }

    JsonObject likeErrorView() {
        int type = n("type"), tree = n("treeId"), all = 0;
        JsonArray a = new JsonArray();
        for (JsonObject s : listed(type)) {
            JsonObject q = questions.get(I(s, "q"));
            if (I(q, "tree") != tree) continue;
            all += num(T(q, "score"));
            JsonArray opts = new JsonArray();
            for (int i = 0; i < q.getAsJsonArray("options").size(); i++) opts.add(o("optionTitle", letter(i), "optionContent", q.getAsJsonArray("options").get(i).getAsString()));
            a.add(o("questionMainId", String.valueOf(I(q, "id")), "parentQuestionId", 0, "treeId", tree, "questionType", T(q, "type"), "title", T(q, "title"),
                    "shortTitle", T(q, "title"), "analysis", T(q, "analysis"), "correctAnswer", T(q, "answer"), "score", T(q, "score"), "getScore", "0",
                    "isCorrect", 0, "isFavorite", L(s, "favAt") > 0 ? 1 : 0, "options", opts, "subQuestionList", new JsonArray(),
                    "answerNum", String.valueOf(I(s, "n")), "wrongNum", String.valueOf(I(s, "w")), "addTime", f(L(s, type == 1 ? "wrongAt" : "favAt"), "yyyy-MM-dd HH:mm")));
        }
        JsonObject sub = find(state, "subjects", "id", tree);
        return o("paperTitle", (type == 1 ? "错题练习 " : "收藏练习 ") + (sub == null ? "" : T(sub, "name")), "questionList", a, "totalNum", a.size(), "finishNum", 0,
                "allScore", all, "canRepeat", 1, "canViewAnswer", 1, "duration", 0, "isAttend", 0, "leftTime", 0);
    }

    // ---- exams

    JsonObject result(int examId) {
        for (JsonObject r : list(state, "examResults")) if (I(r, "userId") == uid() && I(r, "examId") == examId) return r;
        return null;
    }

    JsonObject examList() {
        List<JsonObject> es = new ArrayList<>();
        for (JsonObject e : list(state, "exams")) {
            boolean at = result(I(e, "id")) != null;
            if (n("isFinish") == 0 || n("isFinish") == 1 && at || n("isFinish") == 2 && !at) es.add(e);
        }
        es.sort(Comparator.comparingInt(e -> I(e, "begin") * (n("sort") == 1 ? 1 : -1)));
        int page = Math.max(1, n("page")), size = n("pageSize") > 0 ? n("pageSize") : 10;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(es.size(), page * size); i++) {
            JsonObject e = es.get(i);
            long end = ms(I(e, "end"), "23:59");
            a.add(o("examId", I(e, "id"), "title", T(e, "title"), "isAttend", result(I(e, "id")) != null ? 1 : 0, "endTime", f(end, "yyyy-MM-dd HH:mm"),
                    "leftDays", Math.max(0, (end - now()) / DAY)));
        }
        return o("examList", a);
    }

    JsonObject examInfo() {
        JsonObject e = find(state, "exams", "id", n("examId"));
        if (e == null) throw new Fail("考试不存在");
        JsonObject r = result(I(e, "id"));
        long now = now(), end = ms(I(e, "end"), "23:59");
        JsonObject score = r == null ? new JsonObject() : o("accuracy", I(r, "right") * 100 / Math.max(1, I(r, "total")) + "%", "dateTime", f(ms(I(r, "day"), "10:00"), "yyyy-MM-dd HH:mm"),
                "finishNum", I(r, "finish"), "getScore", T(r, "score"), "rightNum", I(r, "right"), "totalNum", I(r, "total"), "totalScore", T(e, "totalScore"),
                "useTime", I(r, "minutes") + "分钟", "wrongNum", I(r, "finish") - I(r, "right"));
        return o("title", T(e, "title"), "beginTime", f(ms(I(e, "begin"), "00:00"), "yyyy-MM-dd HH:mm"), "endTime", f(end, "yyyy-MM-dd HH:mm"),
                "duration", I(e, "duration"), "notice", e.get("notice"), "totalScore", T(e, "totalScore"), "hasBegin", now >= ms(I(e, "begin"), "00:00") ? 1 : 0,
                "hasEnd", now > end ? 1 : 0, "hasJoined", r != null ? 1 : 0, "isRepeat", I(e, "repeat"), "isResult", I(e, "result"), "examScore", score);
    }

    // ---- live in-class questions

    JsonObject tmpAdd() {
        JsonObject t = null;
        for (JsonObject x : tmpQs) if (I(x, "course_id") == n("courseId") && L(x, "question_seq") == Long.parseLong("0" + q("questionSeq").replaceAll("\\D", ""))) t = x;
        if (t == null) {
            t = o("id", (long) seq++, "course_id", n("courseId"), "question_seq", Long.parseLong("0" + q("questionSeq").replaceAll("\\D", "")), "type", n("type"),
                    "right_answer", q("rightAnswer"), "answers_seq", q("answersSeq"), "answers", new JsonObject());
            tmpQs.add(t);
        }
        JsonObject r = t.deepCopy();
        r.remove("answers");
        return r;
    }

    JsonObject tmp() {
        for (JsonObject x : tmpQs) if (L(x, "id") == Long.parseLong("0" + q("questionId").replaceAll("\\D", ""))) return x;
        throw new Fail("题目不存在");
    }

    JsonObject tmpAnswer() {
        tmp().getAsJsonObject("answers").addProperty(String.valueOf(uid()), q("answer"));
        return o("success", true);
    }

    JsonObject tmpStat() {
        JsonObject t = tmp(), ans = t.getAsJsonObject("answers");
        JsonArray st = new JsonArray();
        for (String opt : T(t, "answers_seq").split(",")) {
            if (opt.isEmpty()) continue;
            int n = 0;
            for (Map.Entry<String, JsonElement> e : ans.entrySet()) if (e.getValue().getAsString().contains(opt)) n++;
            st.add(o("answer", opt, "rate", ans.size() == 0 ? 0 : n * 100 / ans.size()));
        }
        String mine = T(ans, String.valueOf(uid()));
        return o("submitted", ans.has(String.valueOf(uid())), "stat", st,
                "selfAnswer", o("id", I(t, "id"), "answer", mine, "right_answer", T(t, "right_answer"), "user_id", String.valueOf(uid())));
    }

    // ---- messages, orders, coupons

    JsonObject messages() {
        List<JsonObject> ms = new ArrayList<>();
        for (JsonObject m : list(state, "messages")) if (I(m, "userId") == uid()) ms.add(m);
        ms.sort(Comparator.comparingInt(m -> -I(m, "day")));
        int page = Math.max(1, n("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(ms.size(), page * 10); i++) {
            JsonObject m = ms.get(i), p = m.has("params") ? m.getAsJsonObject("params") : new JsonObject();
            m.addProperty("read", true);
            a.add(o("title", T(m, "title"), "content", T(m, "content"), "message_type", I(m, "type"), "created_at", f(ms(I(m, "day"), "09:00"), "yyyy-MM-dd HH:mm"),
                    "params", o("url", url(T(p, "url")), "params", o("ctype", I(p, "ctype"), "cid", I(p, "cid"), "projectId", I(p, "projectId"), "campId", I(p, "campId")))));
        }
        return o("list", a, "hasMore", ms.size() > page * 10);
    }

    String couponStatus(JsonObject c) { return "ACTIVE".equals(T(c, "status")) && now() > ms(I(c, "end"), "23:59") ? "EXPIRED" : T(c, "status"); }

    List<JsonObject> myCoupons(String status) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : list(state, "coupons")) if (I(c, "userId") == uid() && (status.isEmpty() || status.equals(couponStatus(c)))) r.add(c);
        return r;
    }

    JsonObject coupons() {
        JsonArray a = new JsonArray();
        for (JsonObject c : myCoupons(q("status"))) {
            String st = couponStatus(c), b = f(ms(I(c, "begin"), "00:00"), "yyyy-MM-dd HH:mm");
            a.add(o("couponNumber", T(c, "couponNumber"), "couponValue", I(c, "couponValue"), "couponType", T(c, "couponType"), "couponDescrib", T(c, "couponDescrib"),
                    "couponStatus", st, "couponStatusDescrib", "ACTIVE".equals(st) ? "可使用" : "USED".equals(st) ? "已使用" : "已过期", "activeTime", b, "bindTime", b,
                    "createTime", b, "validBegin", b, "validEnd", f(ms(I(c, "end"), "23:59"), "yyyy-MM-dd HH:mm"), "sellerId", "kandian", "stuId", uid(),
                    "useOrLock", !"ACTIVE".equals(st), "useTogether", "0", "useTogetherDisplay", "不可与其他优惠同享",
                    "limitedCategory", o("itemNames", c.get("itemNames"), "secondCategoryNames", new JsonArray())));
        }
        return o("hasMore", 0, "paginationList", a);
    }

    int orderStatus(JsonObject od) {
        String end = T(storedOrderView(od), "serviceEndAt");
        return I(od, "status") == 2 && !end.isEmpty() && LocalDate.now(ZONE).isAfter(LocalDate.parse(end)) ? 4 : I(od, "status");
    }

    JsonObject orderView(JsonObject od) {
        JsonObject v = storedOrderView(od);
        v.addProperty("status", orderStatus(od));
        return v;
    }

    /** An order as CenterOrderEntity.Pagination reads it; type 1 deposit, 2 camp term, 3 goods, 4 series batch. */
    JsonObject storedOrderView(JsonObject od) {
        int type = I(od, "type");
        String name = "", poster = "", end = "";
        int campId = 0, termId = 0, batchId = 0, seriesId = 0;
        if (type == 1 || type == 2) {
            JsonObject t = terms.get(I(od, "ref"));
            List<JsonObject> ls = lessonsOf(t);
            name = (type == 1 ? "定金-" : "") + T(t, "title");
            poster = T(t, "poster");
            campId = I(t, "campId");
            termId = I(t, "termId");
            if (type == 2) end = date(L(ls.get(ls.size() - 1), "end")).plusDays(30).toString();
        } else if (type == 4) {
            JsonObject b = batches.get(I(od, "ref"));
            name = T(b, "title");
            poster = T(b, "poster");
            batchId = I(b, "batchId");
            seriesId = I(b, "seriesId");
            end = T(b, "expireAt");
        } else {
            JsonObject g = find(state, "goods", "id", T(od, "ref"));
            name = T(g, "goodsName");
            poster = T(g, "goodsImg");
        }
        String created = f(od.has("at") ? L(od, "at") : ms(I(od, "day"), "10:00"), "yyyy-MM-dd HH:mm");
        return o("orderId", T(od, "orderId"), "type", type, "name", name, "poster", url(poster), "price", T(od, "price"), "status", I(od, "status"),
                "createdAt", created, "updatedAt", created, "paiedAt", I(od, "status") == 2 ? created : "", "serviceEndAt", end,
                "seriesId", String.valueOf(seriesId), "seriesBatchId", batchId, "trainingCampId", campId, "trainingCampTermId", termId,
                "paymentUrl", url("pay?orderId=" + T(od, "orderId")));
    }

    JsonObject orderList() {
        List<JsonObject> os = new ArrayList<>();
        for (JsonObject od : list(state, "orders")) if (I(od, "userId") == uid() && (n("status") == 0 || orderStatus(od) == n("status"))) os.add(0, orderView(od));
        int page = Math.max(1, n("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(os.size(), page * 10); i++) a.add(os.get(i));
        return o("hasMore", os.size() > page * 10 ? 1 : 0, "paginationList", a);
    }

    JsonObject goods(String id) {
        JsonObject g = find(state, "goods", "id", id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    int goodsBought(JsonObject g) {
        if (user == null) return 0;
        for (JsonObject od : list(state, "orders")) if (I(od, "userId") == uid() && I(od, "type") == 3 && T(od, "ref").equals(T(g, "id")) && I(od, "status") == 2) return 1;
        return 0;
    }

    JsonObject goodsInfo() {
        JsonObject g = goods(q("universityId"));
        return o("goodsName", T(g, "goodsName"), "price", T(g, "price"), "goodsImg", url(T(g, "goodsImg")), "costIntro", T(g, "costIntro"), "isBuy", goodsBought(g));
    }

    boolean couponFits(JsonObject c, JsonObject g) {
        JsonArray items = c.getAsJsonArray("itemNames");
        return "ACTIVE".equals(couponStatus(c)) && (items.size() == 0 || items.contains(g.get("goodsName")));
    }

    JsonObject payInfo() {
        JsonObject g = goods(q("universityId"));
        JsonArray cs = new JsonArray();
        for (JsonObject c : myCoupons("ACTIVE"))
            if (couponFits(c, g)) cs.add(o("couponNumber", T(c, "couponNumber"), "couponValue", I(c, "couponValue"), "validEnd", f(ms(I(c, "end"), "23:59"), "yyyy-MM-dd"),
                    // the order form names a coupon by its first item; one valid for all goods names this one
                    "limitedCategory", o("itemNames", c.getAsJsonArray("itemNames").size() > 0 ? c.get("itemNames") : jarr(g.get("goodsName")))));
        return o("goodsName", T(g, "goodsName"), "goodsImg", url(T(g, "goodsImg")), "price", T(g, "price"), "isBuy", goodsBought(g), "itemNo", T(g, "itemNo"),
                "account", T(user, "tel"), "regionList", state.get("regions"), "couponList", cs);
    }

    JsonObject agreement() {
        JsonObject g = find(state, "goods", "itemNo", q("goodsId"));
        if (g == null) throw new Fail("商品不存在");
        return o("agreement", T(state, "agreement").replace("{goods}", T(g, "goodsName")).replace("{name}", T(user, "nickname")).replace("{tel}", T(user, "tel"))
                .replace("{region}", q("province")).replace("{itemNo}", T(g, "itemNo")).replace("{date}", LocalDate.now(ZONE).toString()));
    }

    JsonObject newOrder(int type, String ref, String price) {
        String id = "KD" + f(now(), "yyyyMMdd") + String.format("%04d", seq++);
        JsonObject od = o("orderId", id, "userId", uid(), "type", type, "ref", ref, "price", price, "status", 1, "at", now());
        state.getAsJsonArray("orders").add(od);
        return od;
    }

    JsonObject payBack(JsonObject od) {
        String pay = url("pay?orderId=" + T(od, "orderId"));
        return o("order", o("order_id", T(od, "orderId"), "amount", T(od, "price"), "status", String.valueOf(I(od, "status"))), "payment", o("paymentUrl", pay));
    }

    JsonObject applySubmit() {
        JsonObject g = goods(q("universityId"));
        if (find(state, "regions", "value", q("regionId")) == null) throw new Fail("请选择所在地区");
        if (goodsBought(g) == 1) throw new Fail("您已购买该商品");
        double price = Double.parseDouble(T(g, "price"));
        String cn = q("couponNumber");
        if (!cn.isEmpty()) {
            JsonObject c = find(state, "coupons", "couponNumber", cn);
            if (c == null || I(c, "userId") != uid() || !couponFits(c, g)) throw new Fail("优惠券不可用");
            price = Math.max(0, price - I(c, "couponValue"));
        }
        JsonObject od = find(state, "orders", "orderId", q("orderId"));
        if (od == null || I(od, "userId") != uid() || I(od, "status") != 1) od = newOrder(3, T(g, "id"), "");
        od.addProperty("price", String.format("%.2f", price));
        od.addProperty("region", q("regionId"));
        od.addProperty("coupon", cn);
        return payBack(od);
    }

    JsonObject termOfLesson() {
        JsonObject l = lessonFor("courseId");
        JsonObject t = I(l, "type") == 1 ? terms.get(I(l, "owner")) : null;
        return t != null && t.has("deposit") ? t : null;
    }

    JsonObject createDeposit() {
        JsonObject t = termOfLesson();
        if (t == null) throw new Fail("该课程暂无定金活动");
        JsonObject d = t.getAsJsonObject("deposit");
        if (places(t) <= 0) throw new Fail("名额已满");
        JsonObject od = newOrder(1, T(t, "termId"), T(d, "price"));
        od.addProperty("tradeType", q("tradeType"));
        od.addProperty("source", q("source"));
        return payBack(od);
    }

    int places(JsonObject t) {
        int n = I(t.getAsJsonObject("deposit"), "places");
        for (JsonObject od : list(state, "orders")) if (I(od, "type") == 1 && I(od, "ref") == I(t, "termId")) n--;
        return Math.max(0, n);
    }

    JsonObject depositInfo() {
        JsonObject t = termOfLesson();
        if (t == null) return o("showForge", 0, "intro", "", "price", "0", "currentNum", 0);
        JsonObject d = t.getAsJsonObject("deposit");
        return o("showForge", 1, "intro", T(d, "intro"), "price", T(d, "price"), "currentNum", places(t));
    }

    JsonObject seriesOrder() {
        JsonObject s = find(state, "series", "seriesId", n("seriesId"));
        if (s == null) throw new Fail("课程不存在");
        List<JsonObject> bs = list(s, "batches");
        JsonObject b = bs.get(bs.size() - 1);
        if (has(user, "batches", I(b, "batchId"))) throw new Fail("您已购买该课程");
        JsonObject od = newOrder(4, T(b, "batchId"), T(s, "price"));
        od.addProperty("region", q("provinceId"));
        return payBack(od);
    }

    // ---- IM side (accounts: app user = userId, class teacher = "t"+userId, customer service = "k"+userId)

    static String imAccount(JsonObject u) { return (I(u, "role") == 2 ? "t" : I(u, "role") == 3 ? "k" : "s") + I(u, "userId"); }

    JsonObject byIm(String acc) {
        for (JsonObject u : users.values()) if (imAccount(u).equals(acc)) return u;
        return null;
    }

    JsonObject imSig() {
        String acc = imAccount(user);
        return o("imAccount", acc, "sig", sha256(acc + ":kandian-im"), "sdkAppId", T(state.getAsJsonObject("im"), "sdkAppId"), "role", I(user, "role"));
    }

    void staff() { if (I(user, "role") == 1) throw new Fail("无权限"); }

    /** Students the current staff member serves: all for customer service, members of own groups for a class teacher. */
    List<JsonObject> myStudents() {
        staff();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : list(state, "groups"))
            if (I(user, "role") == 3 || T(g, "owner").equals(imAccount(user))) for (JsonElement m : g.getAsJsonArray("members")) ids.add(m.getAsString());
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject u : users.values()) if (I(u, "role") == 1 && (I(user, "role") == 3 || ids.contains(imAccount(u)))) r.add(u);
        r.sort(Comparator.comparingInt(u -> I(u, "userId")));
        return r;
    }

    JsonObject student(String id) {
        for (JsonObject u : myStudents()) if (String.valueOf(I(u, "userId")).equals(id) || imAccount(u).equals(id)) return u;
        throw new Fail("学员不存在");
    }

    JsonObject studentList() {
        String key = q("keyword").trim();
        int last = num(q("lastId"));
        JsonArray a = new JsonArray();
        boolean more = false;
        for (JsonObject u : myStudents()) {
            if (I(u, "userId") <= last) continue;
            if (!key.isEmpty() && !(T(u, "nickname").contains(key) || T(u, "remark").contains(key) || T(u, "tel").contains(key))) continue;
            if (a.size() == 20) { more = true; break; }
            a.add(o("uid", String.valueOf(I(u, "userId")), "imAccount", imAccount(u), "name", T(u, "nickname"), "remark", T(u, "remark"), "avatar", avatarOf(u)));
        }
        return o("hasMore", more ? 1 : 0, "studentList", a);
    }

    JsonObject group(boolean need) {
        JsonObject g = find(state, "groups", "groupId", q("imGroupId"));
        if (g == null && need) throw new Fail("群组不存在");
        return g;
    }

    JsonObject studentInfo() {
        JsonObject u = student(q("imAccount")), g = group(false);
        JsonArray series = new JsonArray();
        for (int t : ints(u, "terms")) series.add(o("seriesName", T(find(state, "camps", "campId", I(terms.get(t), "campId")), "campName"), "batchName", T(terms.get(t), "name")));
        for (int b : ints(u, "batches")) series.add(o("seriesName", T(batches.get(b), "seriesTitle"), "batchName", T(batches.get(b), "name")));
        return o("uid", String.valueOf(I(u, "userId")), "imAccount", imAccount(u), "entId", "KD" + I(u, "userId"), "name", T(u, "nickname"), "remark", T(u, "remark"),
                "avatar", avatarOf(u), "isForbid", g != null && g.getAsJsonArray("forbid").contains(new JsonPrimitive(imAccount(u))) ? 1 : 0,
                "seriesList", series);
    }

    JsonObject memberOf(JsonObject g) {
        JsonObject u = student(q("imAccount"));
        if (!g.getAsJsonArray("members").contains(new JsonPrimitive(imAccount(u)))) throw new Fail("该学员不在群内");
        return u;
    }

    JsonObject forbid() {
        JsonObject g = group(true), u = memberOf(g);
        JsonPrimitive acc = new JsonPrimitive(imAccount(u));
        g.getAsJsonArray("forbid").remove(acc);
        // status is the member's state as the app shows it (0 free, 1 muted): the call flips it
        boolean mute = n("status") == 0;
        if (mute) g.getAsJsonArray("forbid").add(acc);
        imCloud("muteGroupMember", T(g, "groupId"), acc.getAsString(), mute ? 30 * 86400 : 0, imAccount(user));
        return new JsonObject();
    }

    JsonObject kick() {
        JsonObject g = group(true), u = memberOf(g);
        JsonPrimitive acc = new JsonPrimitive(imAccount(u));
        g.getAsJsonArray("members").remove(acc);
        g.getAsJsonArray("forbid").remove(acc);
        imCloud("kickGroupMember", T(g, "groupId"), acc.getAsString(), imAccount(user));
        return new JsonObject();
    }

    /** Passes a group change on to the IM cloud stand-in (com.tencent.imsdk.v2.ImCloud) when it runs in this process. */
    static void imCloud(String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : Class.forName("com.tencent.imsdk.v2.ImCloud").getMethods()) if (m.getName().equals(method)) m.invoke(null, args);
        } catch (ClassNotFoundException | LinkageError e) {
            // the server runs alone
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof LinkageError)) throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject notice(JsonObject n) {
        return o("noticeId", T(n, "noticeId"), "title", T(n, "title"), "content", T(n, "content"), "poster", url(T(n, "poster")), "miniPath", "",
                "updateTime", ms(I(n, "day"), "09:00") / 1000);
    }

    JsonObject noticeList() {
        List<JsonObject> ns = list(state, "notices");
        ns.sort(Comparator.comparingInt(x -> -I(x, "day")));
        int from = 0, size = n("pageSize") > 0 ? n("pageSize") : 10;
        for (int i = 0; i < ns.size(); i++) if (T(ns.get(i), "noticeId").equals(q("noticeId"))) from = i + 1;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(ns.size(), from + size); i++) a.add(notice(ns.get(i)));
        return o("noticeList", a, "hasMore", ns.size() > from + size ? 1 : 0);
    }

    JsonObject noticeInfo() {
        JsonObject n = find(state, "notices", "noticeId", q("noticeId"));
        return o("noticeInfo", n == null ? null : notice(n));
    }

    JsonObject defaultMsg() {
        JsonObject s = byIm(q("imAccount"));
        boolean sent = s != null && I(s, "role") != 1 && s.has("greeting") && count("greet:" + imAccount(s) + ">" + imAccount(user)) == 1;
        if (sent) log("default message from " + imAccount(s) + " to " + imAccount(user) + ": " + T(s, "greeting"));
        if (sent) imCloud("sendText", imAccount(s), imAccount(user), null, T(s, "greeting"));
        return o("code", 0, "msg", sent ? T(s, "greeting") : "", "data", o("success", sent));
    }

    // ------------------------------------------------------------------ helpers

    int count(String key) { return counters.merge(key, 1, Integer::sum); }

    String q(String k) { return params.getOrDefault(k, ""); }

    int n(String k) { return num(q(k)); }

    static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static long now() { return System.currentTimeMillis(); }

    long ms(int day, String hm) { return d0.plusDays(day).atTime(LocalTime.parse(hm)).atZone(ZONE).toInstant().toEpochMilli(); }

    static LocalDate date(long ms) { return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate(); }

    static String f(long ms, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE)); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonArray jarr(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }

    static List<JsonObject> list(JsonObject j, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (j.has(k)) for (JsonElement e : j.getAsJsonArray(k)) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject find(JsonObject j, String list, String k, Object v) {
        for (JsonObject x : list(j, list)) if (x.has(k) && x.get(k).getAsString().equals(String.valueOf(v))) return x;
        return null;
    }

    static List<Integer> ints(JsonObject j, String k) {
        List<Integer> r = new ArrayList<>();
        if (j.has(k)) for (JsonElement e : j.getAsJsonArray(k)) r.add(e.getAsInt());
        return r;
    }

    static boolean has(JsonObject u, String k, int id) { return ints(u, k).contains(id); }

    static int I(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? 0 : num(j.get(k).getAsString()); }

    static long L(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? 0 : j.get(k).getAsLong(); }

    static boolean B(JsonObject j, String k) { return j != null && j.has(k) && j.get(k).getAsBoolean(); }

    static String T(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? "" : j.get(k).getAsString(); }
}
