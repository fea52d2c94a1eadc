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
        return now < longOf(l, "start") ? 0 : now < longOf(l, "end") ? 1 : textOf(l, "video").isEmpty() ? 3 : 2;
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
        for (JsonObject u : list(state, "users")) users.put(intOf(u, "userId"), u);
        // staff>student pairs whose greeting the IM cloud's seed already holds: im/kefu/default-msg sends it once only
        for (JsonElement g : state.getAsJsonObject("im").getAsJsonArray("greeted")) counters.put("greet:" + g.getAsString(), 1);
        for (JsonObject l : list(state, "lessons")) lessons.put(intOf(l, "id"), l);
        for (JsonObject q : list(state, "questions")) questions.put(intOf(q, "id"), q);
        for (JsonObject p : list(state, "papers")) papers.put(intOf(p, "id"), p);
        for (JsonObject p : list(state, "tkPapers")) tkPapers.put(intOf(p, "id"), p);
        for (JsonObject c : list(state, "camps"))
            for (JsonObject t : list(c, "terms")) {
                terms.put(intOf(t, "termId"), t);
                t.addProperty("campId", intOf(c, "campId"));
                t.addProperty("title", textOf(c, "campName") + " " + textOf(t, "name"));
                t.addProperty("poster", textOf(c, "poster"));
                int i = 1;
                for (JsonElement id : t.getAsJsonArray("lessons")) place(id.getAsInt(), 1, intOf(t, "termId"), textOf(t, "teacher"), i++, 0, "");
            }
        for (JsonObject s : list(state, "series"))
            for (JsonObject b : list(s, "batches")) {
                batches.put(intOf(b, "batchId"), b);
                b.addProperty("seriesId", intOf(s, "seriesId"));
                b.addProperty("seriesTitle", textOf(s, "title"));
                b.addProperty("title", textOf(s, "title") + " " + textOf(b, "name"));
                b.addProperty("poster", textOf(s, "poster"));
                b.addProperty("price", textOf(s, "price"));
                b.addProperty("expireAt", d0.plusDays(intOf(b, "expire")).toString());
                int i = 1, u = 1;
                for (JsonObject unit : list(b, "units")) {
                    for (JsonElement id : unit.getAsJsonArray("lessons")) place(id.getAsInt(), 2, intOf(b, "batchId"), textOf(b, "teacher"), i++, u, textOf(unit, "title")).addProperty("unit", intOf(unit, "id"));
                    u++;
                }
            }
        for (JsonObject l : lessons.values()) {
            long st = ms(intOf(l, "day"), textOf(l, "at"));
            l.addProperty("start", st);
            l.addProperty("end", st + intOf(l, "len") * 60000L);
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
                        env = json("code", 0, "msg", "success", "data", api(r, file));
                    } catch (Fail f) {
                        env = json("code", 1, "msg", f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        env = json("code", 1, "msg", "服务器内部错误");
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
                        b = textOf(state.getAsJsonObject("files"), name).getBytes(StandardCharsets.UTF_8);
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
                + "</p><p>商品：" + textOf(orderView(od), "name") + "</p><p>金额：¥" + textOf(od, "price") + "</p><p>状态：" + (intOf(od, "status") == 1 ? "待支付" : "已支付")
                + "</p><p>支付由外部支付服务完成，本地未接入支付，订单保持待支付。</p></body></html>";
    }

    // ------------------------------------------------------------------ routes

    Object api(String r, byte[] file) {
        switch (r) {
            case "app-version/info": return version();
            case "login/sms": return sendSms();
            case "login/login": return login();
            case "user/reset": return reset();
            case "banner/index": return json("bannerList", banners());
            case "home/home": return home();
            case "click-event/click-event": return json("count", count("click:" + param("page") + "/" + param("event")));
            case "apply-order/university-info": return goodsInfo();
            case "training-term/info": return termGoods();
        }
        if (user == null) throw new Fail("登录已失效，请重新登录");
        switch (r) {
            case "login/out": sessions.remove(param("sessionKey")); return new JsonObject();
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
            case "message/clear": list(state, "messages").stream().filter(m -> intOf(m, "userId") == uid()).forEach(m -> state.getAsJsonArray("messages").remove(m)); return new JsonObject();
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
            case "im/kefu/send-success": return json("count", count("sent:" + imAccount(user)));
            case "im/kefu/user-remark": staff(); student(param("uid")).addProperty("remark", param("remark")); return new JsonObject();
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
        int hasNew = !param("v").isEmpty() && cmpVersion(param("v"), textOf(v, "version")) < 0 ? 1 : 0;
        return json("hasNew", hasNew, "msg", hasNew == 1 ? "发现新版本" : "当前已是最新版本", "info", json("id", textOf(v, "id"), "isCompel", intOf(v, "isCompel"),
                "name", textOf(v, "name"), "summary", textOf(v, "summary"), "version", textOf(v, "version"), "url", fileUrl(textOf(v, "file"))));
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
        String t = param("tel").replaceAll("\\D", "");
        if (!t.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return t;
    }

    JsonObject userByTel(String tel) { return find(state, "users", "tel", tel); }

    String sendSms() {
        String tel = tel();
        int type = intParam("type");
        if (type == 3 && userByTel(tel) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(tel + ":" + type, new String[]{code, String.valueOf(now() + 10 * 60000)});
        log("SMS to " + tel + " (type " + type + "): code " + code);
        return "验证码已发送";
    }

    void checkCode(String tel, int type) {
        String[] c = sms.get(tel + ":" + type);
        if (c == null || !c[0].equals(param("authCode")) || now() > Long.parseLong(c[1])) throw new Fail("验证码错误或已过期");
        sms.remove(tel + ":" + type);
    }

    JsonObject login() {
        String tel = tel();
        JsonObject u = userByTel(tel);
        if ("pwd".equals(param("type"))) {
            if (u == null || textOf(u, "pwd").isEmpty() || !textOf(u, "pwd").equals(param("pwd"))) throw new Fail("手机号或密码错误");
        } else {
            checkCode(tel, 2);
            if (u == null) {
                int id = Collections.max(users.keySet()) + 1;
                u = json("userId", id, "tel", tel, "pwd", "", "nickname", "看点学员" + tel.substring(7), "sex", 0, "role", 1, "terms", new JsonArray(), "batches", new JsonArray());
                state.getAsJsonArray("users").add(u);
                users.put(id, u);
            }
        }
        String key = sha256(tel + rnd.nextLong()).substring(0, 32);
        sessions.put(key, intOf(u, "userId"));
        user = u;
        return json("userId", uid(), "sessionKey", key, "tel", tel.substring(0, 3) + "****" + tel.substring(7), "fullTel", tel,
                "nickname", textOf(u, "nickname"), "avatar", avatarOf(u), "sex", intOf(u, "sex"), "courses", courses());
    }

    JsonObject reset() {
        String tel = tel();
        JsonObject u = userByTel(tel);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(tel, 3);
        if (param("pwd").length() < 6 || param("pwd").length() > 20) throw new Fail("密码长度为6-20位");
        u.addProperty("pwd", param("pwd"));
        return new JsonObject();
    }

    String modify() {
        if (param("name").trim().isEmpty()) throw new Fail("昵称不能为空");
        user.addProperty("nickname", param("name").trim());
        if (!param("avatar").isEmpty()) user.addProperty("avatar", param("avatar"));
        return "修改成功";
    }

    JsonObject avatar(byte[] file) {
        if (file == null || file.length == 0) throw new Fail("请选择图片");
        String name = "u" + uid() + "-" + (seq++) + ".png";
        uploads.put(name, file);
        return json("src", url("avatar/" + name), "title", name);
    }

    String avatarOf(JsonObject u) { return u.has("avatar") && !textOf(u, "avatar").isEmpty() ? url(textOf(u, "avatar")) : url("img/avatar-" + intOf(u, "userId") + ".png"); }

    int uid() { return intOf(user, "userId"); }

    // ---- courses

    boolean enrolled(JsonObject u, JsonObject l) { return has(u, intOf(l, "type") == 1 ? "terms" : "batches", intOf(l, "owner")); }

    List<JsonObject> userLessons() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : lessons.values()) if (enrolled(user, l)) r.add(l);
        r.sort(Comparator.comparingLong(l -> longOf(l, "start")));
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
        JsonObject first = ls.get(0), tutor = users.get(intOf(owner, "tutor"));
        JsonObject next = first;
        for (JsonObject l : ls) if (courseStatus(l) < 2) { next = l; break; }
        return json("id", intOf(owner, type == 1 ? "termId" : "batchId"), "type", type, "name", textOf(owner, "title"), "title", textOf(owner, "title"),
                "courseNum", String.valueOf(ls.size()), "startTime", formatTime(longOf(first, "start"), "HH:mm"), "endTime", formatTime(longOf(first, "end"), "HH:mm"),
                "courseStatus", courseStatus(next), "days", intOf(next, "idx"), "unitIndex", intOf(next, "unitIdx"), "oriStart", formatTime(longOf(next, "start"), "yyyy-MM-dd HH:mm:ss"),
                "seriesId", type == 2 ? textOf(owner, "seriesId") : "0", "seriesBatchId", type == 2 ? textOf(owner, "batchId") : "0",
                "trainingCampId", type == 1 ? intOf(owner, "campId") : 0, "trainingCampTermId", type == 1 ? intOf(owner, "termId") : 0,
                "teacherName", textOf(owner, "teacher"), "teacherAvatar", url("img/teacher" + (textOf(owner, "teacher").hashCode() & 0xffff) + ".png"),
                "tutorName", tutor == null ? "" : textOf(tutor, "nickname"), "tutorAvatar", tutor == null ? "" : avatarOf(tutor));
    }

    JsonArray courses() {
        JsonArray a = new JsonArray();
        for (int t : ints(user, "terms")) a.add(course(terms.get(t), 1));
        for (int b : ints(user, "batches")) a.add(course(batches.get(b), 2));
        return a;
    }

    JsonObject calCourse(JsonObject l) {
        return json("id", intOf(l, "id"), "type", intOf(l, "type"), "title", textOf(l, "title"), "courseStatus", courseStatus(l), "teacherName", textOf(l, "teacher"),
                "startTime", formatTime(longOf(l, "start"), "HH:mm"), "endTime", formatTime(longOf(l, "end"), "HH:mm"), "oriStart", formatTime(longOf(l, "start"), "yyyy-MM-dd HH:mm:ss"),
                "unitIndex", intOf(l, "unitIdx"), "days", intOf(l, "idx"));
    }

    JsonObject home() {
        JsonArray camps = new JsonArray();
        for (JsonObject c : list(state, "camps")) {
            List<JsonObject> ts = list(c, "terms");
            camps.add(json("campId", intOf(c, "campId"), "campName", textOf(c, "campName"), "orderNum", textOf(c, "orderNum"), "poster", url(textOf(c, "poster")),
                    "subTitle", textOf(c, "subTitle"), "termId", textOf(ts.get(ts.size() - 1), "termId")));
        }
        return json("bannerList", banners(), "campList", camps);
    }

    JsonArray banners() {
        JsonArray a = new JsonArray();
        for (JsonObject b : list(state, "banners"))
            a.add(json("id", textOf(b, "id"), "title", textOf(b, "title"), "type", textOf(b, "type"), "imgUrl", url(textOf(b, "img")),
                    "exts", json("page", textOf(b, "page"), "params", textOf(b, "params"), "href", url(textOf(b, "href")))));
        return a;
    }

    JsonObject moreClass() {
        JsonObject live = null;
        List<JsonObject> mine = userLessons();
        for (JsonObject l : mine) if (courseStatus(l) == 1) { live = json("type", intOf(l, "type"), "id", intOf(l, "id")); break; }
        JsonArray week = new JsonArray();
        LocalDate mon = d0.with(DayOfWeek.MONDAY);
        LocalDate today = LocalDate.now(ZONE);
        for (int i = 0; i < 7; i++) {
            LocalDate d = mon.plusDays(i);
            JsonArray cs = new JsonArray();
            for (JsonObject l : mine) if (date(longOf(l, "start")).equals(d)) cs.add(calCourse(l));
            week.add(json("date", d.toString(), "today", d.equals(today) ? 1 : 0, "num", cs.size(), "courses", cs));
        }
        long unread = list(state, "messages").stream().filter(m -> intOf(m, "userId") == uid() && !boolOf(m, "read")).count();
        return json("messageNum", String.valueOf(unread), "liveCourse", live, "courseList", courses(), "calendarList", week);
    }

    JsonObject calendar() {
        LocalDate today = LocalDate.now(ZONE), from, to;
        try {
            from = LocalDate.parse(param("startTime"));
            String[] e = param("endTime").split("-");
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
            for (JsonObject l : mine) if (date(longOf(l, "start")).equals(d)) cs.add(calCourse(l));
            days.add(json("day", String.valueOf(d.getDayOfMonth()), "date", d.toString(), "num", cs.size(), "courses", cs));
        }
        return json("list", days);
    }

    JsonObject watchLog(int lessonId) { return logs.get(uid() + ":" + lessonId); }

    boolean attended(JsonObject l) { return watchLog(intOf(l, "id")) != null; }

    JsonObject hwSub(JsonObject l, boolean finishedOnly) {
        JsonObject r = null;
        for (JsonObject s : subs)
            if (intOf(s, "u") == uid() && "hw".equals(textOf(s, "kind")) && intOf(s, "paper") == intOf(l, "paper") && intOf(s, "course") == intOf(l, "id") && (!finishedOnly || intOf(s, "finished") == 1)) r = s;
        return r;
    }

    /** Study days, lessons watched and minutes watched by the current user among these lessons. */
    int[] study(List<JsonObject> ls) {
        Set<String> days = new TreeSet<>();
        int n = 0, sec = 0;
        for (JsonObject l : ls) {
            JsonObject g = watchLog(intOf(l, "id"));
            if (g == null) continue;
            n++;
            sec += intOf(g, "max");
            for (JsonElement d : g.getAsJsonArray("dates")) days.add(d.getAsString());
        }
        return new int[]{days.size(), n, sec / 60};
    }

    JsonObject xlkCourse(JsonObject l) {
        JsonArray mats = l.getAsJsonArray("materials");
        return json("id", intOf(l, "id"), "idx", intOf(l, "idx"), "course_name", textOf(l, "title"), "teacher_name", textOf(l, "teacher"),
                "time", formatTime(longOf(l, "start"), "MM-dd HH:mm") + "-" + formatTime(longOf(l, "end"), "HH:mm"), "start_time", longOf(l, "start") / 1000,
                "course_status", courseStatus(l), "isAttended", attended(l), "assignment_id", intOf(l, "paper"), "hasMaterials", mats == null ? 0 : mats.size());
    }

    JsonObject seriesHome() {
        JsonObject b = batches.get(intParam("batchId"));
        if (b == null) throw new Fail("课程不存在");
        int f = intParam("attended");
        List<JsonObject> all = lessonsOf(b);
        JsonArray units = new JsonArray(), today = new JsonArray();
        boolean hw = false;
        for (JsonObject unit : list(b, "units")) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : unit.getAsJsonArray("lessons")) {
                JsonObject l = lessons.get(id.getAsInt());
                boolean done = intOf(l, "paper") > 0 && hwSub(l, true) != null;
                hw |= intOf(l, "paper") > 0;
                if (f == 0 || f == 1 && attended(l) || f == 2 && !attended(l) || f == 3 && done || f == 4 && intOf(l, "paper") > 0 && !done) cs.add(xlkCourse(l));
            }
            units.add(json("title", textOf(unit, "title"), "courses", cs));
        }
        for (JsonObject l : all) if (date(longOf(l, "start")).equals(LocalDate.now(ZONE))) today.add(xlkCourse(l));
        int[] st = study(all);
        return json("updateTime", formatTime(now(), "yyyy-MM-dd HH:mm"), "title", textOf(b, "seriesTitle"), "name", textOf(b, "name"), "poster", url(textOf(b, "poster")),
                "expireAt", textOf(b, "expireAt"), "hasAssignments", hw, "stat", json("studyDays", st[0], "studyCourseNum", st[1], "len", st[2]),
                "batch", json("num", all.size(), "todayList", today, "list", units));
    }

    JsonObject termDetail() {
        JsonObject t = terms.get(intParam("termId"));
        if (t == null) throw new Fail("课程不存在");
        List<JsonObject> ls = lessonsOf(t);
        JsonArray a = new JsonArray();
        int day = 0;
        boolean hw = false;
        for (JsonObject l : ls) {
            if (longOf(l, "start") < (LocalDate.now(ZONE).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli())) day = intOf(l, "idx");
            hw |= intOf(l, "paper") > 0;
            a.add(json("index", intOf(l, "idx"), "id", intOf(l, "id"), "isAttended", attended(l), "course_name", textOf(l, "title"), "teacher_name", textOf(l, "teacher"),
                    "day", formatTime(longOf(l, "start"), "MM月dd日"), "start_time", formatTime(longOf(l, "start"), "HH:mm"), "end_time", formatTime(longOf(l, "end"), "HH:mm"),
                    "course_status", courseStatus(l), "poster", url(textOf(t, "poster"))));
        }
        int[] st = study(ls);
        List<int[]> board = board(t, true);
        int rank = 0;
        for (int i = 0; i < board.size(); i++) if (board.get(i)[0] == uid() && board.get(i)[1] > 0) rank = i + 1;
        return json("updateTime", formatTime(now(), "yyyy-MM-dd HH:mm"), "camp", json("name", textOf(t, "title")), "day", day, "num", ls.size(),
                "studyDays", st[0], "studyCourseNum", st[1], "studyLength", String.valueOf(st[2]), "rankNo", rank == 0 ? "-" : String.valueOf(rank),
                "hasAssignments", hw, "list", a);
    }

    /** {userId, seconds} of the term's students, most watched first (total: all lessons, else today's). */
    List<int[]> board(JsonObject t, boolean total) {
        List<int[]> r = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (!has(u, "terms", intOf(t, "termId"))) continue;
            int sec = 0;
            for (JsonObject l : lessonsOf(t)) {
                JsonObject g = logs.get(intOf(u, "userId") + ":" + intOf(l, "id"));
                if (g != null && (total || date(longOf(g, "updated")).equals(LocalDate.now(ZONE)))) sec += intOf(g, "max");
            }
            r.add(new int[]{intOf(u, "userId"), sec});
        }
        r.sort((a, b) -> a[1] != b[1] ? b[1] - a[1] : a[0] - b[0]);
        return r;
    }

    JsonObject rank() {
        JsonObject t = terms.get(intParam("termId"));
        if (t == null) throw new Fail("课程不存在");
        List<int[]> b = board(t, "1".equals(param("total")));
        int page = Math.max(1, intParam("page"));
        JsonArray a = new JsonArray();
        JsonObject me = null;
        for (int i = 0; i < b.size(); i++) {
            JsonObject u = users.get(b.get(i)[0]);
            JsonObject row = json("rank", i + 1, "nickname", textOf(u, "nickname"), "avatar", avatarOf(u), "time_length", String.valueOf(b.get(i)[1] / 60));
            if (i >= (page - 1) * 10 && i < page * 10) a.add(row);
            if (intOf(u, "userId") == uid()) me = row;
        }
        if (me == null) me = json("rank", "-", "nickname", textOf(user, "nickname"), "avatar", avatarOf(user), "time_length", "0");
        return json("updateTime", formatTime(now(), "yyyy-MM-dd HH:mm"), "hasMore", b.size() > page * 10 ? 1 : 0, "list", a, "myInfo", me);
    }

    JsonObject consultant() {
        JsonObject t = terms.get(intParam("termId"));
        if (t == null) throw new Fail("班级不存在");
        return json("consultant", json("wx_account", textOf(t, "wx"), "qrcode_img_url", url("img/qr-" + intOf(t, "termId") + ".png")));
    }

    JsonObject termGoods() {
        JsonObject t = terms.get(intParam("termId"));
        if (t == null) throw new Fail("课程不存在");
        JsonObject c = find(state, "camps", "campId", intOf(t, "campId"));
        return json("goodsName", textOf(t, "title"), "price", textOf(t, "price"), "goodsImg", url(textOf(t, "poster")), "isBuy", user != null && has(user, "terms", intOf(t, "termId")) ? 1 : 0,
                "costIntro", "<p>" + textOf(c, "subTitle") + "</p><p>共" + lessonsOf(t).size() + "节直播课，主讲：" + textOf(t, "teacher") + "</p>");
    }

    JsonObject lessonFor(String idKey) {
        JsonObject l = lessons.get(intParam(idKey));
        if (l == null) throw new Fail("课程不存在");
        return l;
    }

    JsonObject enter(int type) {
        JsonObject l = lessonFor("courseId");
        if (intOf(l, "type") != type) throw new Fail("课程不存在");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        int st = courseStatus(l), id = intOf(l, "id");
        long now = now(), start = longOf(l, "start");
        JsonObject g = watchLog(id), ev = evals.get(uid() + ":" + id);
        JsonObject owner = type == 1 ? terms.get(intOf(l, "owner")) : batches.get(intOf(l, "owner"));
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("evalTags").entrySet()) tags.add(json("star", e.getKey(), "labels", e.getValue()));
        int ts = (int) (now / 1000);
        String userId = String.valueOf(uid());
        return json("courseId", String.valueOf(id), "id", id, "title", textOf(l, "title"), "courseType", intOf(l, "courseType"), "sourceType", intOf(l, "src"),
                "status", live.stateOf(id), "startTime", start / 1000, "shuidiId", uid(), "activityId", intOf(l, "activityId"),
                "depositId", type == 1 && owner.has("deposit") ? intOf(owner, "termId") : 0, "batchId", intOf(l, "owner"), "seriesName", textOf(owner, "title"),
                "url", textOf(l, "video").isEmpty() ? new JsonArray() : jarr(json("original", fileUrl(textOf(l, "video")))),
                "lassProgress", g == null ? 0 : intOf(g, "progress"), "interval", 30, "increment", 30, "currViewNum", viewers(id),
                "evaluateLeftTime", Math.max(0, (start + 15 * 60000 - now) / 1000), "evaluateTime", st == 1 ? Math.max(1, (longOf(l, "end") - now) / 1000) : intOf(l, "len") * 60,
                "isEvaluate", ev == null ? 0 : 1, "evaluate", ev == null ? json("star", 0, "tags", new JsonArray(), "comment", "") : ev, "evaluateTags", tags,
                "activityUrl", url(textOf(l, "activityUrl")), "h5JumpUrl", url(textOf(l, "h5JumpUrl")), "classexamId", intOf(l, "classexamId"),
                "classexamShowType", intOf(l, "classexamShowType"), "classexamReplayShow", intOf(l, "classexamReplayShow"), "classexamTime", intOf(l, "classexamTime"),
                "messageList", new JsonArray(),
                "liveData", json("roomId", (long) id, "partnerId", 1, "userId", userId, "userName", textOf(user, "nickname"), "userRole", 1,
                        "userAvatar", avatarOf(user), "ts", ts, "sign", liveSign(id, userId, ts)));
    }

    /** Sign of a live-room entry (liveData.sign): lowercase hex SHA-256 of "roomId:userId:ts:kandian-live". */
    public static String liveSign(long roomId, String userId, int ts) { return sha256(roomId + ":" + userId + ":" + ts + ":kandian-live"); }

    int viewers(int lessonId) {
        int n = 0;
        for (JsonObject g : logs.values()) if (intOf(g, "l") == lessonId) n++;
        return n;
    }

    JsonObject material() {
        JsonObject l = lessonFor("courseId");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        JsonObject b = batches.get(intOf(l, "owner"));
        JsonArray a = new JsonArray();
        JsonArray mats = l.getAsJsonArray("materials");
        for (int i = 0; mats != null && i < mats.size(); i++)
            a.add(json("id", String.valueOf(intOf(l, "id") * 10 + i + 1), "file_name", mats.get(i).getAsString(), "url", fileUrl(mats.get(i).getAsString())));
        return json("list", a, "series", json("id", intOf(b, "seriesId"), "title", textOf(b, "seriesTitle")), "batch_unit", json("id", intOf(l, "unit"), "title", textOf(l, "unitTitle")),
                "course", json("id", intOf(l, "id"), "course_name", textOf(l, "title")));
    }

    JsonObject courseLog() {
        JsonObject l = lessonFor("courseId");
        String key = uid() + ":" + intOf(l, "id");
        JsonObject g = logs.remove(key);
        if (g == null) g = json("u", uid(), "l", intOf(l, "id"), "max", 0, "dates", new JsonArray());
        int pos = (int) Double.parseDouble(param("currentTime").isEmpty() ? "0" : param("currentTime"));
        g.addProperty("progress", pos);
        g.addProperty("max", Math.max(pos, intOf(g, "max")));
        g.addProperty("updated", now());
        g.addProperty("live", "1".equals(param("isLive")) ? 1 : 0);
        String d = LocalDate.now(ZONE).toString();
        if (!g.getAsJsonArray("dates").contains(new JsonPrimitive(d))) g.getAsJsonArray("dates").add(d);
        logs.put(key, g); // most recent last
        return new JsonObject();
    }

    JsonObject history() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : logs.values()) if (intOf(g, "u") == uid()) mine.add(0, g);
        JsonArray today = new JsonArray(), earlier = new JsonArray();
        List<JsonObject> old = new ArrayList<>();
        for (JsonObject g : mine) {
            if (date(longOf(g, "updated")).equals(LocalDate.now(ZONE))) { if (intParam("page") <= 1) today.add(historyItem(g)); }
            else old.add(g);
        }
        int page = Math.max(1, intParam("page"));
        for (int i = (page - 1) * 10; i < Math.min(old.size(), page * 10); i++) earlier.add(historyItem(old.get(i)));
        return json("hasMore", old.size() > page * 10 ? 1 : 0, "today", today, "list", earlier);
    }

    JsonObject historyItem(JsonObject g) {
        JsonObject l = lessons.get(intOf(g, "l"));
        int p = intOf(g, "progress");
        return json("id", String.valueOf(intOf(l, "id")), "course_id", String.valueOf(intOf(l, "id")), "course_name", textOf(l, "title"), "course_type", String.valueOf(intOf(l, "type")),
                "teacher_name", textOf(l, "teacher"), "updated_at", formatTime(longOf(g, "updated"), "yyyy-MM-dd HH:mm"), "show_progress", 1 - intOf(g, "live"),
                "last_progress", String.format("%02d:%02d:%02d", p / 3600, p / 60 % 60, p % 60));
    }

    JsonObject evaluate() {
        JsonObject l = lessonFor("courseId");
        String key = uid() + ":" + intOf(l, "id");
        if (evals.containsKey(key)) throw new Fail("已评价过该课程");
        if (intParam("star") < 1 || intParam("star") > 5) throw new Fail("请选择评分");
        JsonArray tags = new JsonArray();
        for (String t : param("tags").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
        evals.put(key, json("star", intParam("star"), "tags", tags, "comment", param("comment"), "type", intParam("type")));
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

    static boolean right(JsonObject q, String a) { return !norm(a).isEmpty() && norm(a).equals(norm(textOf(q, "answer"))); }

    JsonObject questionStat(int qid) {
        String k = uid() + ":" + qid;
        JsonObject s = qstat.get(k);
        if (s == null) qstat.put(k, s = json("u", uid(), "q", qid, "n", 0, "w", 0, "wrongAt", 0L, "favAt", 0L));
        return s;
    }

    /** Counts an answer in the user's stats; a wrong one puts the question on the wrong-question list. */
    void answered(JsonObject q, String a) {
        JsonObject s = questionStat(intOf(q, "id"));
        s.addProperty("n", intOf(s, "n") + 1);
        if (!right(q, a)) { s.addProperty("w", intOf(s, "w") + 1); s.addProperty("wrongAt", now()); }
    }

    JsonObject question(JsonObject q, JsonObject sub, boolean tk, boolean reveal) {
        int id = intOf(q, "id");
        String ans = sub == null ? null : textOf(sub.getAsJsonObject("answers"), String.valueOf(id));
        JsonArray opts = new JsonArray(), src = q.getAsJsonArray("options");
        for (int i = 0; i < src.size(); i++) {
            JsonObject op = json("optionTitle", letter(i), "optionContent", src.get(i).getAsString());
            if (tk) op.addProperty("isRight", norm(textOf(q, "answer")).contains(letter(i)) ? 1 : 0);
            opts.add(op);
        }
        JsonObject my = ans == null || ans.isEmpty() || !reveal ? null : json("questionMainId", String.valueOf(id), "answer", ans, "isCorrect", right(q, ans) ? 1 : 0);
        return json("questionMainId", tk ? (Object) id : String.valueOf(id), "questionSubId", tk ? (Object) 0 : "0", "questionType", textOf(q, "type"), "title", textOf(q, "title"),
                "correctAnswer", textOf(q, "answer"), "analysis", textOf(q, "analysis"), "score", textOf(q, "score"), "options", opts, "myAnswer", my,
                "isFavorite", qstat.containsKey(uid() + ":" + id) && longOf(questionStat(id), "favAt") > 0 ? 1 : 0);
    }

    JsonObject newSub(String kind, int paper, int course) {
        JsonObject s = json("id", seq++, "u", uid(), "kind", kind, "paper", paper, "course", course, "answers", new JsonObject(), "finished", 0, "started", now());
        subs.add(s);
        return s;
    }

    JsonObject sub(String kind) {
        for (JsonObject s : subs) if (intOf(s, "id") == intParam("submissionId") && intOf(s, "u") == uid() && kind.equals(textOf(s, "kind"))) return s;
        throw new Fail("答题记录不存在");
    }

    /** {right, answered, score, full} of a submission. */
    int[] score(JsonObject s, List<Integer> qids) {
        int[] r = new int[4];
        for (int qid : qids) {
            JsonObject q = questions.get(qid);
            String a = textOf(s.getAsJsonObject("answers"), String.valueOf(qid));
            r[3] += num(textOf(q, "score"));
            if (a.isEmpty()) continue;
            r[1]++;
            if (right(q, a)) { r[0]++; r[2] += num(textOf(q, "score")); }
        }
        return r;
    }

    static List<Integer> ids(JsonObject paper) {
        List<Integer> r = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("questions")) r.add(e.getAsInt());
        return r;
    }

    JsonObject hwList(boolean xly) {
        JsonObject owner = xly ? terms.get(intParam("trimId")) : batches.get(intParam("trimId"));
        if (owner == null) throw new Fail("课程不存在");
        JsonArray a = new JsonArray();
        String uid = String.valueOf(uid());
        if (xly) {
            for (JsonObject l : lessonsOf(owner)) if (intOf(l, "paper") > 0) {
                JsonObject s = hwSub(l, true);
                a.add(json("course_id", String.valueOf(intOf(l, "id")), "course_name", textOf(l, "title"), "assignment_id", String.valueOf(intOf(l, "paper")),
                        "assignment_title", textOf(papers.get(intOf(l, "paper")), "title"), "submission_id", s == null ? 0 : intOf(s, "id"), "flag", 0,
                        "started", now() >= longOf(l, "start") ? 1 : 0, "title", textOf(l, "title"), "uid", uid, "courses", new JsonArray()));
            }
        } else for (JsonObject unit : list(owner, "units")) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : unit.getAsJsonArray("lessons")) {
                JsonObject l = lessons.get(id.getAsInt()), s = hwSub(l, true);
                if (intOf(l, "paper") > 0)
                    cs.add(json("course_id", String.valueOf(intOf(l, "id")), "course_name", textOf(l, "title"), "course_type", "2", "assignment_id", String.valueOf(intOf(l, "paper")),
                            "assignment_title", textOf(papers.get(intOf(l, "paper")), "title"), "series_batch_unit_id", String.valueOf(intOf(unit, "id")), "utitle", textOf(unit, "title"),
                            "start_time", formatTime(longOf(l, "start"), "yyyy-MM-dd HH:mm"), "started", now() >= longOf(l, "start") ? 1 : 0, "submission_id", s == null ? 0 : intOf(s, "id"), "flag", 0));
            }
            if (cs.size() > 0) a.add(json("title", textOf(unit, "title"), "uid", uid, "courses", cs, "course_id", "", "course_name", "", "assignment_id", "",
                    "assignment_title", "", "submission_id", 0, "flag", 0, "started", 0));
        }
        return json("list", a);
    }

    JsonObject hwEntity(JsonObject s, int first) {
        JsonArray qa = new JsonArray();
        for (int qid : ids(papers.get(intOf(s, "paper")))) qa.add(question(questions.get(qid), s, false, intOf(s, "finished") == 1));
        return json("finished", intOf(s, "finished"), "submissionId", intOf(s, "id"), "isRepeat", 1, "isFirstSubmit", first, "questionList", qa);
    }

    JsonObject hwEnter() {
        JsonObject l = lessonFor("courseId");
        if (intOf(l, "paper") != intParam("paperId") || intParam("paperId") == 0) throw new Fail("作业不存在");
        if (!enrolled(user, l)) throw new Fail("请先购买课程");
        if (now() < longOf(l, "start")) throw new Fail("请先学习课程再来做作业哦");
        JsonObject s = hwSub(l, false);
        if (s == null || intParam("isNew") == 1 && intOf(s, "finished") == 1) s = newSub("hw", intOf(l, "paper"), intOf(l, "id"));
        else if (intParam("isNew") == 1) { s.add("answers", new JsonObject()); s.addProperty("started", now()); }
        return hwEntity(s, 0);
    }

    JsonObject hwSubmit() {
        JsonObject s = sub("hw");
        if (intOf(s, "finished") == 1) throw new Fail("已交卷，请勿重复提交");
        List<Integer> qids = ids(papers.get(intOf(s, "paper")));
        JsonObject ans = new JsonObject();
        for (JsonElement e : JsonParser.parseString(param("answer").isEmpty() ? "[]" : param("answer")).getAsJsonArray()) {
            JsonObject it = e.getAsJsonObject();
            if (qids.contains(num(textOf(it, "id"))) && !textOf(it, "answer").isEmpty()) ans.addProperty(textOf(it, "id"), textOf(it, "answer"));
        }
        for (int qid : qids) if (!ans.has(String.valueOf(qid))) throw new Fail("有未答题目,请完成全部题目后提交");
        s.add("answers", ans);
        for (int qid : qids) answered(questions.get(qid), textOf(ans, String.valueOf(qid)));
        boolean first = true;
        for (JsonObject o : subs) if (o != s && intOf(o, "u") == uid() && "hw".equals(textOf(o, "kind")) && intOf(o, "paper") == intOf(s, "paper") && intOf(o, "finished") == 1) first = false;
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
        if (intOf(s, "finished") == 0) throw new Fail("请先交卷");
        JsonObject paper = papers.get(intOf(s, "paper")), l = lessons.get(intOf(s, "course"));
        int[] sc = score(s, ids(paper));
        int acc = sc[0] * 100 / Math.max(1, ids(paper).size()), better = 0;
        Map<Integer, Integer> best = new HashMap<>();
        for (JsonObject o : subs)
            if ("hw".equals(textOf(o, "kind")) && intOf(o, "paper") == intOf(s, "paper") && intOf(o, "finished") == 1 && intOf(o, "u") != uid()) best.merge(intOf(o, "u"), intOf(o, "score"), Math::max);
        for (int v : best.values()) if (v > sc[2]) better++;
        JsonObject owner = intOf(l, "type") == 1 ? terms.get(intOf(l, "owner")) : batches.get(intOf(l, "owner"));
        int[] st = study(lessonsOf(owner));
        long at = longOf(s, "submitted");
        return json("accuracy", acc + "%", "avatar", avatarOf(user), "name", textOf(user, "nickname"), "courseName", textOf(l, "title"), "seriesName", textOf(owner, "title"),
                "title", textOf(paper, "title"), "day", formatTime(at, "dd"), "month", formatTime(at, "yyyy.MM"), "learnClass", String.valueOf(st[1]), "learndays", st[0],
                "qecode", url("files/intro.html"), "totalScore", String.valueOf(sc[2]), "paperScore", String.valueOf(sc[3]),
                "timelong", Math.max(1, (at - longOf(s, "started")) / 60000) + "分钟", "ranking", String.valueOf(better + 1), "tip", tip(acc)[1]);
    }

    JsonObject subjects() {
        JsonArray a = new JsonArray();
        for (JsonObject s : list(state, "subjects")) a.add(json("id", intOf(s, "id"), "treeId", intOf(s, "id"), "name", textOf(s, "name")));
        return json("list", a);
    }

    /** The user's latest run of a paper; with done, the latest fully answered run when there is one. */
    JsonObject tkSub(int uid, int paper, boolean done) {
        JsonObject r = null, d = null;
        List<Integer> qids = ids(tkPapers.get(paper));
        for (JsonObject s : subs) if (intOf(s, "u") == uid && "tk".equals(textOf(s, "kind")) && intOf(s, "paper") == paper) {
            r = s;
            if (done && score(s, qids)[1] == qids.size()) d = s;
        }
        return d != null ? d : r;
    }

    JsonObject tkList() {
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject p : tkPapers.values())
            if (intOf(p, "tree") == intParam("treeId") && intOf(p, "type") == intParam("type") && (intParam("provinceId") == 0 || intOf(p, "province") == 0 || intOf(p, "province") == intParam("provinceId"))) ps.add(p);
        int page = Math.max(1, intParam("page")), limit = intParam("limit") > 0 ? intParam("limit") : 10;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(ps.size(), page * limit); i++) {
            JsonObject p = ps.get(i), s = tkSub(uid(), intOf(p, "id"), true);
            int total = ids(p).size();
            int[] sc = s == null ? new int[4] : score(s, ids(p));
            boolean done = s != null && sc[1] == total;
            int lower = 0, others = 0;
            for (JsonObject u : users.values()) {
                JsonObject o = tkSub(intOf(u, "userId"), intOf(p, "id"), true);
                if (o == null || intOf(u, "userId") == uid()) continue;
                int[] x = score(o, ids(p));
                if (x[1] < total) continue;
                others++;
                if (x[0] < sc[0]) lower++;
            }
            a.add(json("id", intOf(p, "id"), "name", textOf(p, "name"), "question_num", total, "answer_num", sc[1], "done", done, "show_result", done,
                    "correct_num", sc[0], "error_num", sc[1] - sc[0], "beyond_rate", done && others > 0 ? lower * 100 / others : 0));
        }
        return json("total", ps.size(), "hasMore", ps.size() > page * limit, "list", a);
    }

    JsonObject tkEnter() {
        int pid = intParam("paperId") > 0 ? intParam("paperId") : intParam("chapterId");
        JsonObject p = tkPapers.get(pid);
        if (p == null) throw new Fail("试卷不存在");
        JsonObject s = tkSub(uid(), pid, false);
        if (s == null || intParam("isNew") == 1) s = newSub("tk", pid, 0);
        List<Integer> qids = ids(p);
        int[] sc = score(s, qids);
        JsonArray qa = new JsonArray();
        int current = 0;
        for (int i = 0; i < qids.size(); i++) {
            qa.add(question(questions.get(qids.get(i)), s, true, true));
            if (current == 0 && !s.getAsJsonObject("answers").has(String.valueOf(qids.get(i)))) current = i + 1;
        }
        int acc = sc[0] * 100 / Math.max(1, qids.size());
        return json("submissionId", intOf(s, "id"), "name", textOf(user, "nickname"), "avatar", avatarOf(user), "total", qids.size(), "right", sc[0], "wrong", sc[1] - sc[0],
                "finished", sc[1] == qids.size() ? 1 : 0, "accuracy", acc, "score", sc[2], "tip", tip(acc), "current", current == 0 ? qids.size() : current, "questionList", qa);
    }

    String tkAnswer() {
        JsonObject s = sub("tk");
        JsonObject q = questions.get(intParam("questionId"));
        if (q == null || !ids(tkPapers.get(intOf(s, "paper"))).contains(intOf(q, "id"))) throw new Fail("题目不存在");
        if (norm(param("answer")).isEmpty()) return "0";
        s.getAsJsonObject("answers").addProperty(String.valueOf(intOf(q, "id")), norm(param("answer")));
        answered(q, param("answer"));
        return right(q, param("answer")) ? "1" : "0";
    }

    JsonObject favorite() {
        if (!questions.containsKey(intParam("questionMainId"))) throw new Fail("题目不存在");
        questionStat(intParam("questionMainId")).addProperty("favAt", intParam("isFavorite") == 1 ? now() : 0L);
        return new JsonObject();
    }

    /** The user's questions on a list (type 1 wrong questions, 2 favourites), latest first. */
    List<JsonObject> listed(int type) {
        List<JsonObject> r = new ArrayList<>();
        String k = type == 1 ? "wrongAt" : "favAt";
        for (JsonObject s : qstat.values()) if (intOf(s, "u") == uid() && longOf(s, k) > 0) r.add(s);
        r.sort((a, b) -> Long.compare(longOf(b, k), longOf(a, k)));
        return r;
    }

    JsonObject likeErrorSubjects() {
        Map<Integer, Integer> n = new LinkedHashMap<>();
        for (JsonObject s : listed(intParam("type"))) n.merge(intOf(questions.get(intOf(s, "q")), "tree"), 1, Integer::sum);
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : n.entrySet())
            a.add(json("treeId", String.valueOf(e.getKey()), "name", textOf(find(state, "subjects", "id", e.getKey()), "name"), "questionNum", String.valueOf(e.getValue())));
        return json("list", a);
    }

    JsonObject likeErrorView() {
        int type = intParam("type"), tree = intParam("treeId"), all = 0;
        JsonArray a = new JsonArray();
        for (JsonObject s : listed(type)) {
            JsonObject q = questions.get(intOf(s, "q"));
            if (intOf(q, "tree") != tree) continue;
            all += num(textOf(q, "score"));
            JsonArray opts = new JsonArray();
            for (int i = 0; i < q.getAsJsonArray("options").size(); i++) opts.add(json("optionTitle", letter(i), "optionContent", q.getAsJsonArray("options").get(i).getAsString()));
            a.add(json("questionMainId", String.valueOf(intOf(q, "id")), "parentQuestionId", 0, "treeId", tree, "questionType", textOf(q, "type"), "title", textOf(q, "title"),
                    "shortTitle", textOf(q, "title"), "analysis", textOf(q, "analysis"), "correctAnswer", textOf(q, "answer"), "score", textOf(q, "score"), "getScore", "0",
                    "isCorrect", 0, "isFavorite", longOf(s, "favAt") > 0 ? 1 : 0, "options", opts, "subQuestionList", new JsonArray(),
                    "answerNum", String.valueOf(intOf(s, "n")), "wrongNum", String.valueOf(intOf(s, "w")), "addTime", formatTime(longOf(s, type == 1 ? "wrongAt" : "favAt"), "yyyy-MM-dd HH:mm")));
        }
        JsonObject sub = find(state, "subjects", "id", tree);
        return json("paperTitle", (type == 1 ? "错题练习 " : "收藏练习 ") + (sub == null ? "" : textOf(sub, "name")), "questionList", a, "totalNum", a.size(), "finishNum", 0,
                "allScore", all, "canRepeat", 1, "canViewAnswer", 1, "duration", 0, "isAttend", 0, "leftTime", 0);
    }

    // ---- exams

    JsonObject result(int examId) {
        for (JsonObject r : list(state, "examResults")) if (intOf(r, "userId") == uid() && intOf(r, "examId") == examId) return r;
        return null;
    }

    JsonObject examList() {
        List<JsonObject> es = new ArrayList<>();
        for (JsonObject e : list(state, "exams")) {
            boolean at = result(intOf(e, "id")) != null;
            if (intParam("isFinish") == 0 || intParam("isFinish") == 1 && at || intParam("isFinish") == 2 && !at) es.add(e);
        }
        es.sort(Comparator.comparingInt(e -> intOf(e, "begin") * (intParam("sort") == 1 ? 1 : -1)));
        int page = Math.max(1, intParam("page")), size = intParam("pageSize") > 0 ? intParam("pageSize") : 10;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(es.size(), page * size); i++) {
            JsonObject e = es.get(i);
            long end = ms(intOf(e, "end"), "23:59");
            a.add(json("examId", intOf(e, "id"), "title", textOf(e, "title"), "isAttend", result(intOf(e, "id")) != null ? 1 : 0, "endTime", formatTime(end, "yyyy-MM-dd HH:mm"),
                    "leftDays", Math.max(0, (end - now()) / DAY)));
        }
        return json("examList", a);
    }

    JsonObject examInfo() {
        JsonObject e = find(state, "exams", "id", intParam("examId"));
        if (e == null) throw new Fail("考试不存在");
        JsonObject r = result(intOf(e, "id"));
        long now = now(), end = ms(intOf(e, "end"), "23:59");
        JsonObject score = r == null ? new JsonObject() : json("accuracy", intOf(r, "right") * 100 / Math.max(1, intOf(r, "total")) + "%", "dateTime", formatTime(ms(intOf(r, "day"), "10:00"), "yyyy-MM-dd HH:mm"),
                "finishNum", intOf(r, "finish"), "getScore", textOf(r, "score"), "rightNum", intOf(r, "right"), "totalNum", intOf(r, "total"), "totalScore", textOf(e, "totalScore"),
                "useTime", intOf(r, "minutes") + "分钟", "wrongNum", intOf(r, "finish") - intOf(r, "right"));
        return json("title", textOf(e, "title"), "beginTime", formatTime(ms(intOf(e, "begin"), "00:00"), "yyyy-MM-dd HH:mm"), "endTime", formatTime(end, "yyyy-MM-dd HH:mm"),
                "duration", intOf(e, "duration"), "notice", e.get("notice"), "totalScore", textOf(e, "totalScore"), "hasBegin", now >= ms(intOf(e, "begin"), "00:00") ? 1 : 0,
                "hasEnd", now > end ? 1 : 0, "hasJoined", r != null ? 1 : 0, "isRepeat", intOf(e, "repeat"), "isResult", intOf(e, "result"), "examScore", score);
    }

    // ---- live in-class questions

    JsonObject tmpAdd() {
        JsonObject t = null;
        for (JsonObject x : tmpQs) if (intOf(x, "course_id") == intParam("courseId") && longOf(x, "question_seq") == Long.parseLong("0" + param("questionSeq").replaceAll("\\D", ""))) t = x;
        if (t == null) {
            t = json("id", (long) seq++, "course_id", intParam("courseId"), "question_seq", Long.parseLong("0" + param("questionSeq").replaceAll("\\D", "")), "type", intParam("type"),
                    "right_answer", param("rightAnswer"), "answers_seq", param("answersSeq"), "answers", new JsonObject());
            tmpQs.add(t);
        }
        JsonObject r = t.deepCopy();
        r.remove("answers");
        return r;
    }

    JsonObject tmp() {
        for (JsonObject x : tmpQs) if (longOf(x, "id") == Long.parseLong("0" + param("questionId").replaceAll("\\D", ""))) return x;
        throw new Fail("题目不存在");
    }

    JsonObject tmpAnswer() {
        tmp().getAsJsonObject("answers").addProperty(String.valueOf(uid()), param("answer"));
        return json("success", true);
    }

    JsonObject tmpStat() {
        JsonObject t = tmp(), ans = t.getAsJsonObject("answers");
        JsonArray st = new JsonArray();
        for (String opt : textOf(t, "answers_seq").split(",")) {
            if (opt.isEmpty()) continue;
            int n = 0;
            for (Map.Entry<String, JsonElement> e : ans.entrySet()) if (e.getValue().getAsString().contains(opt)) n++;
            st.add(json("answer", opt, "rate", ans.size() == 0 ? 0 : n * 100 / ans.size()));
        }
        String mine = textOf(ans, String.valueOf(uid()));
        return json("submitted", ans.has(String.valueOf(uid())), "stat", st,
                "selfAnswer", json("id", intOf(t, "id"), "answer", mine, "right_answer", textOf(t, "right_answer"), "user_id", String.valueOf(uid())));
    }

    // ---- messages, orders, coupons

    JsonObject messages() {
        List<JsonObject> ms = new ArrayList<>();
        for (JsonObject m : list(state, "messages")) if (intOf(m, "userId") == uid()) ms.add(m);
        ms.sort(Comparator.comparingInt(m -> -intOf(m, "day")));
        int page = Math.max(1, intParam("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(ms.size(), page * 10); i++) {
            JsonObject m = ms.get(i), p = m.has("params") ? m.getAsJsonObject("params") : new JsonObject();
            m.addProperty("read", true);
            a.add(json("title", textOf(m, "title"), "content", textOf(m, "content"), "message_type", intOf(m, "type"), "created_at", formatTime(ms(intOf(m, "day"), "09:00"), "yyyy-MM-dd HH:mm"),
                    "params", json("url", url(textOf(p, "url")), "params", json("ctype", intOf(p, "ctype"), "cid", intOf(p, "cid"), "projectId", intOf(p, "projectId"), "campId", intOf(p, "campId")))));
        }
        return json("list", a, "hasMore", ms.size() > page * 10);
    }

    String couponStatus(JsonObject c) { return "ACTIVE".equals(textOf(c, "status")) && now() > ms(intOf(c, "end"), "23:59") ? "EXPIRED" : textOf(c, "status"); }

    List<JsonObject> myCoupons(String status) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : list(state, "coupons")) if (intOf(c, "userId") == uid() && (status.isEmpty() || status.equals(couponStatus(c)))) r.add(c);
        return r;
    }

    JsonObject coupons() {
        JsonArray a = new JsonArray();
        for (JsonObject c : myCoupons(param("status"))) {
            String st = couponStatus(c), b = formatTime(ms(intOf(c, "begin"), "00:00"), "yyyy-MM-dd HH:mm");
            a.add(json("couponNumber", textOf(c, "couponNumber"), "couponValue", intOf(c, "couponValue"), "couponType", textOf(c, "couponType"), "couponDescrib", textOf(c, "couponDescrib"),
                    "couponStatus", st, "couponStatusDescrib", "ACTIVE".equals(st) ? "可使用" : "USED".equals(st) ? "已使用" : "已过期", "activeTime", b, "bindTime", b,
                    "createTime", b, "validBegin", b, "validEnd", formatTime(ms(intOf(c, "end"), "23:59"), "yyyy-MM-dd HH:mm"), "sellerId", "kandian", "stuId", uid(),
                    "useOrLock", !"ACTIVE".equals(st), "useTogether", "0", "useTogetherDisplay", "不可与其他优惠同享",
                    "limitedCategory", json("itemNames", c.get("itemNames"), "secondCategoryNames", new JsonArray())));
        }
        return json("hasMore", 0, "paginationList", a);
    }

    int orderStatus(JsonObject od) {
        String end = textOf(storedOrderView(od), "serviceEndAt");
        return intOf(od, "status") == 2 && !end.isEmpty() && LocalDate.now(ZONE).isAfter(LocalDate.parse(end)) ? 4 : intOf(od, "status");
    }

    JsonObject orderView(JsonObject od) {
        JsonObject v = storedOrderView(od);
        v.addProperty("status", orderStatus(od));
        return v;
    }

    /** An order as CenterOrderEntity.Pagination reads it; type 1 deposit, 2 camp term, 3 goods, 4 series batch. */
    JsonObject storedOrderView(JsonObject od) {
        int type = intOf(od, "type");
        String name = "", poster = "", end = "";
        int campId = 0, termId = 0, batchId = 0, seriesId = 0;
        if (type == 1 || type == 2) {
            JsonObject t = terms.get(intOf(od, "ref"));
            List<JsonObject> ls = lessonsOf(t);
            name = (type == 1 ? "定金-" : "") + textOf(t, "title");
            poster = textOf(t, "poster");
            campId = intOf(t, "campId");
            termId = intOf(t, "termId");
            if (type == 2) end = date(longOf(ls.get(ls.size() - 1), "end")).plusDays(30).toString();
        } else if (type == 4) {
            JsonObject b = batches.get(intOf(od, "ref"));
            name = textOf(b, "title");
            poster = textOf(b, "poster");
            batchId = intOf(b, "batchId");
            seriesId = intOf(b, "seriesId");
            end = textOf(b, "expireAt");
        } else {
            JsonObject g = find(state, "goods", "id", textOf(od, "ref"));
            name = textOf(g, "goodsName");
            poster = textOf(g, "goodsImg");
        }
        String created = formatTime(od.has("at") ? longOf(od, "at") : ms(intOf(od, "day"), "10:00"), "yyyy-MM-dd HH:mm");
        return json("orderId", textOf(od, "orderId"), "type", type, "name", name, "poster", url(poster), "price", textOf(od, "price"), "status", intOf(od, "status"),
                "createdAt", created, "updatedAt", created, "paiedAt", intOf(od, "status") == 2 ? created : "", "serviceEndAt", end,
                "seriesId", String.valueOf(seriesId), "seriesBatchId", batchId, "trainingCampId", campId, "trainingCampTermId", termId,
                "paymentUrl", url("pay?orderId=" + textOf(od, "orderId")));
    }

    JsonObject orderList() {
        List<JsonObject> os = new ArrayList<>();
        for (JsonObject od : list(state, "orders")) if (intOf(od, "userId") == uid() && (intParam("status") == 0 || orderStatus(od) == intParam("status"))) os.add(0, orderView(od));
        int page = Math.max(1, intParam("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(os.size(), page * 10); i++) a.add(os.get(i));
        return json("hasMore", os.size() > page * 10 ? 1 : 0, "paginationList", a);
    }

    JsonObject goods(String id) {
        JsonObject g = find(state, "goods", "id", id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    int goodsBought(JsonObject g) {
        if (user == null) return 0;
        for (JsonObject od : list(state, "orders")) if (intOf(od, "userId") == uid() && intOf(od, "type") == 3 && textOf(od, "ref").equals(textOf(g, "id")) && intOf(od, "status") == 2) return 1;
        return 0;
    }

    JsonObject goodsInfo() {
        JsonObject g = goods(param("universityId"));
        return json("goodsName", textOf(g, "goodsName"), "price", textOf(g, "price"), "goodsImg", url(textOf(g, "goodsImg")), "costIntro", textOf(g, "costIntro"), "isBuy", goodsBought(g));
    }

    boolean couponFits(JsonObject c, JsonObject g) {
        JsonArray items = c.getAsJsonArray("itemNames");
        return "ACTIVE".equals(couponStatus(c)) && (items.size() == 0 || items.contains(g.get("goodsName")));
    }

    JsonObject payInfo() {
        JsonObject g = goods(param("universityId"));
        JsonArray cs = new JsonArray();
        for (JsonObject c : myCoupons("ACTIVE"))
            if (couponFits(c, g)) cs.add(json("couponNumber", textOf(c, "couponNumber"), "couponValue", intOf(c, "couponValue"), "validEnd", formatTime(ms(intOf(c, "end"), "23:59"), "yyyy-MM-dd"),
                    // the order form names a coupon by its first item; one valid for all goods names this one
                    "limitedCategory", json("itemNames", c.getAsJsonArray("itemNames").size() > 0 ? c.get("itemNames") : jarr(g.get("goodsName")))));
        return json("goodsName", textOf(g, "goodsName"), "goodsImg", url(textOf(g, "goodsImg")), "price", textOf(g, "price"), "isBuy", goodsBought(g), "itemNo", textOf(g, "itemNo"),
                "account", textOf(user, "tel"), "regionList", state.get("regions"), "couponList", cs);
    }

    JsonObject agreement() {
        JsonObject g = find(state, "goods", "itemNo", param("goodsId"));
        if (g == null) throw new Fail("商品不存在");
        return json("agreement", textOf(state, "agreement").replace("{goods}", textOf(g, "goodsName")).replace("{name}", textOf(user, "nickname")).replace("{tel}", textOf(user, "tel"))
                .replace("{region}", param("province")).replace("{itemNo}", textOf(g, "itemNo")).replace("{date}", LocalDate.now(ZONE).toString()));
    }

    JsonObject newOrder(int type, String ref, String price) {
        String id = "KD" + formatTime(now(), "yyyyMMdd") + String.format("%04d", seq++);
        JsonObject od = json("orderId", id, "userId", uid(), "type", type, "ref", ref, "price", price, "status", 1, "at", now());
        state.getAsJsonArray("orders").add(od);
        return od;
    }

    JsonObject payBack(JsonObject od) {
        String pay = url("pay?orderId=" + textOf(od, "orderId"));
        return json("order", json("order_id", textOf(od, "orderId"), "amount", textOf(od, "price"), "status", String.valueOf(intOf(od, "status"))), "payment", json("paymentUrl", pay));
    }

    JsonObject applySubmit() {
        JsonObject g = goods(param("universityId"));
        if (find(state, "regions", "value", param("regionId")) == null) throw new Fail("请选择所在地区");
        if (goodsBought(g) == 1) throw new Fail("您已购买该商品");
        double price = Double.parseDouble(textOf(g, "price"));
        String cn = param("couponNumber");
        if (!cn.isEmpty()) {
            JsonObject c = find(state, "coupons", "couponNumber", cn);
            if (c == null || intOf(c, "userId") != uid() || !couponFits(c, g)) throw new Fail("优惠券不可用");
            price = Math.max(0, price - intOf(c, "couponValue"));
        }
        JsonObject od = find(state, "orders", "orderId", param("orderId"));
        if (od == null || intOf(od, "userId") != uid() || intOf(od, "status") != 1) od = newOrder(3, textOf(g, "id"), "");
        od.addProperty("price", String.format("%.2f", price));
        od.addProperty("region", param("regionId"));
        od.addProperty("coupon", cn);
        return payBack(od);
    }

    JsonObject termOfLesson() {
        JsonObject l = lessonFor("courseId");
        JsonObject t = intOf(l, "type") == 1 ? terms.get(intOf(l, "owner")) : null;
        return t != null && t.has("deposit") ? t : null;
    }

    JsonObject createDeposit() {
        JsonObject t = termOfLesson();
        if (t == null) throw new Fail("该课程暂无定金活动");
        JsonObject d = t.getAsJsonObject("deposit");
        if (places(t) <= 0) throw new Fail("名额已满");
        JsonObject od = newOrder(1, textOf(t, "termId"), textOf(d, "price"));
        od.addProperty("tradeType", param("tradeType"));
        od.addProperty("source", param("source"));
        return payBack(od);
    }

    int places(JsonObject t) {
        int n = intOf(t.getAsJsonObject("deposit"), "places");
        for (JsonObject od : list(state, "orders")) if (intOf(od, "type") == 1 && intOf(od, "ref") == intOf(t, "termId")) n--;
        return Math.max(0, n);
    }

    JsonObject depositInfo() {
        JsonObject t = termOfLesson();
        if (t == null) return json("showForge", 0, "intro", "", "price", "0", "currentNum", 0);
        JsonObject d = t.getAsJsonObject("deposit");
        return json("showForge", 1, "intro", textOf(d, "intro"), "price", textOf(d, "price"), "currentNum", places(t));
    }

    JsonObject seriesOrder() {
        JsonObject s = find(state, "series", "seriesId", intParam("seriesId"));
        if (s == null) throw new Fail("课程不存在");
        List<JsonObject> bs = list(s, "batches");
        JsonObject b = bs.get(bs.size() - 1);
        if (has(user, "batches", intOf(b, "batchId"))) throw new Fail("您已购买该课程");
        JsonObject od = newOrder(4, textOf(b, "batchId"), textOf(s, "price"));
        od.addProperty("region", param("provinceId"));
        return payBack(od);
    }

    // ---- IM side (accounts: app user = userId, class teacher = "t"+userId, customer service = "k"+userId)

    static String imAccount(JsonObject u) { return (intOf(u, "role") == 2 ? "t" : intOf(u, "role") == 3 ? "k" : "s") + intOf(u, "userId"); }

    JsonObject byIm(String acc) {
        for (JsonObject u : users.values()) if (imAccount(u).equals(acc)) return u;
        return null;
    }

    JsonObject imSig() {
        String acc = imAccount(user);
        return json("imAccount", acc, "sig", sha256(acc + ":kandian-im"), "sdkAppId", textOf(state.getAsJsonObject("im"), "sdkAppId"), "role", intOf(user, "role"));
    }

    void staff() { if (intOf(user, "role") == 1) throw new Fail("无权限"); }

    /** Students the current staff member serves: all for customer service, members of own groups for a class teacher. */
    List<JsonObject> myStudents() {
        staff();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : list(state, "groups"))
            if (intOf(user, "role") == 3 || textOf(g, "owner").equals(imAccount(user))) for (JsonElement m : g.getAsJsonArray("members")) ids.add(m.getAsString());
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject u : users.values()) if (intOf(u, "role") == 1 && (intOf(user, "role") == 3 || ids.contains(imAccount(u)))) r.add(u);
        r.sort(Comparator.comparingInt(u -> intOf(u, "userId")));
        return r;
    }

    JsonObject student(String id) {
        for (JsonObject u : myStudents()) if (String.valueOf(intOf(u, "userId")).equals(id) || imAccount(u).equals(id)) return u;
        throw new Fail("学员不存在");
    }

    JsonObject studentList() {
        String key = param("keyword").trim();
        int last = num(param("lastId"));
        JsonArray a = new JsonArray();
        boolean more = false;
        for (JsonObject u : myStudents()) {
            if (intOf(u, "userId") <= last) continue;
            if (!key.isEmpty() && !(textOf(u, "nickname").contains(key) || textOf(u, "remark").contains(key) || textOf(u, "tel").contains(key))) continue;
            if (a.size() == 20) { more = true; break; }
            a.add(json("uid", String.valueOf(intOf(u, "userId")), "imAccount", imAccount(u), "name", textOf(u, "nickname"), "remark", textOf(u, "remark"), "avatar", avatarOf(u)));
        }
        return json("hasMore", more ? 1 : 0, "studentList", a);
    }

    JsonObject group(boolean need) {
        JsonObject g = find(state, "groups", "groupId", param("imGroupId"));
        if (g == null && need) throw new Fail("群组不存在");
        return g;
    }

    JsonObject studentInfo() {
        JsonObject u = student(param("imAccount")), g = group(false);
        JsonArray series = new JsonArray();
        for (int t : ints(u, "terms")) series.add(json("seriesName", textOf(find(state, "camps", "campId", intOf(terms.get(t), "campId")), "campName"), "batchName", textOf(terms.get(t), "name")));
        for (int b : ints(u, "batches")) series.add(json("seriesName", textOf(batches.get(b), "seriesTitle"), "batchName", textOf(batches.get(b), "name")));
        return json("uid", String.valueOf(intOf(u, "userId")), "imAccount", imAccount(u), "entId", "KD" + intOf(u, "userId"), "name", textOf(u, "nickname"), "remark", textOf(u, "remark"),
                "avatar", avatarOf(u), "isForbid", g != null && g.getAsJsonArray("forbid").contains(new JsonPrimitive(imAccount(u))) ? 1 : 0,
                "seriesList", series);
    }

    JsonObject memberOf(JsonObject g) {
        JsonObject u = student(param("imAccount"));
        if (!g.getAsJsonArray("members").contains(new JsonPrimitive(imAccount(u)))) throw new Fail("该学员不在群内");
        return u;
    }

    JsonObject forbid() {
        JsonObject g = group(true), u = memberOf(g);
        JsonPrimitive acc = new JsonPrimitive(imAccount(u));
        g.getAsJsonArray("forbid").remove(acc);
        // status is the member's state as the app shows it (0 free, 1 muted): the call flips it
        boolean mute = intParam("status") == 0;
        if (mute) g.getAsJsonArray("forbid").add(acc);
        imCloud("muteGroupMember", textOf(g, "groupId"), acc.getAsString(), mute ? 30 * 86400 : 0, imAccount(user));
        return new JsonObject();
    }

    JsonObject kick() {
        JsonObject g = group(true), u = memberOf(g);
        JsonPrimitive acc = new JsonPrimitive(imAccount(u));
        g.getAsJsonArray("members").remove(acc);
        g.getAsJsonArray("forbid").remove(acc);
        imCloud("kickGroupMember", textOf(g, "groupId"), acc.getAsString(), imAccount(user));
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
        return json("noticeId", textOf(n, "noticeId"), "title", textOf(n, "title"), "content", textOf(n, "content"), "poster", url(textOf(n, "poster")), "miniPath", "",
                "updateTime", ms(intOf(n, "day"), "09:00") / 1000);
    }

    JsonObject noticeList() {
        List<JsonObject> ns = list(state, "notices");
        ns.sort(Comparator.comparingInt(x -> -intOf(x, "day")));
        int from = 0, size = intParam("pageSize") > 0 ? intParam("pageSize") : 10;
        for (int i = 0; i < ns.size(); i++) if (textOf(ns.get(i), "noticeId").equals(param("noticeId"))) from = i + 1;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(ns.size(), from + size); i++) a.add(notice(ns.get(i)));
        return json("noticeList", a, "hasMore", ns.size() > from + size ? 1 : 0);
    }

    JsonObject noticeInfo() {
        JsonObject n = find(state, "notices", "noticeId", param("noticeId"));
        return json("noticeInfo", n == null ? null : notice(n));
    }

    JsonObject defaultMsg() {
        JsonObject s = byIm(param("imAccount"));
        boolean sent = s != null && intOf(s, "role") != 1 && s.has("greeting") && count("greet:" + imAccount(s) + ">" + imAccount(user)) == 1;
        if (sent) log("default message from " + imAccount(s) + " to " + imAccount(user) + ": " + textOf(s, "greeting"));
        if (sent) imCloud("sendText", imAccount(s), imAccount(user), null, textOf(s, "greeting"));
        return json("code", 0, "msg", sent ? textOf(s, "greeting") : "", "data", json("success", sent));
    }

    // ------------------------------------------------------------------ helpers

    int count(String key) { return counters.merge(key, 1, Integer::sum); }

    String param(String k) { return params.getOrDefault(k, ""); }

    int intParam(String k) { return num(param(k)); }

    static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static long now() { return System.currentTimeMillis(); }

    long ms(int day, String hm) { return d0.plusDays(day).atTime(LocalTime.parse(hm)).atZone(ZONE).toInstant().toEpochMilli(); }

    static LocalDate date(long ms) { return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate(); }

    static String formatTime(long ms, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE)); }

    static JsonObject json(Object... kv) {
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

    static int intOf(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? 0 : num(j.get(k).getAsString()); }

    static long longOf(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? 0 : j.get(k).getAsLong(); }

    static boolean boolOf(JsonObject j, String k) { return j != null && j.has(k) && j.get(k).getAsBoolean(); }

    static String textOf(JsonObject j, String k) { return j == null || !j.has(k) || j.get(k).isJsonNull() ? "" : j.get(k).getAsString(); }
}
