// Stand-in for the live SDK's room server (com.melsanor.melsanor_live_sdk): the replay routes of its committed
// PlaybackChannel, the offline course data of OfflineDownloadCenter, the live room that its WebSocketClient follows,
// the media and courseware pages, and a route by which a test takes the teacher's side. The rooms are the seed's
// lessons (roomId = lesson id); their state is in memory; written for this project from its callers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.longOf;
import static stubserver.StubServer.textOf;
import static stubserver.StubServer.jarr;
import static stubserver.StubServer.list;
import static stubserver.StubServer.log;
import static stubserver.StubServer.now;
import static stubserver.StubServer.json;

/**
 * Routes (POST, JSON bodies, answered in the SDK's packets; the teacher's route also takes query or form parameters):
 * <pre>
 *  /video/login, /video/thirdLogin      replay or pseudo-live login      /video/getpage     courseware pages
 *  /video/getincrmsg                    chat records after an id         /video/heartbeat   session ack
 *  /video/thirdGetFullMsg, /getfullmsg  course data for offline          /video/thirdGetMedia, /getmedia   media list
 *  /video/getchatmsg                    a room's whole chat
 *  /live/login  /live/poll  /live/leave /live/chat/send  /live/question/answer    the live room
 *  GET /live/media/{roomId}.mp4 (byte ranges)   GET /live/ppt/{roomId}/{n}.png
 *  /live/teacher?roomId=&action=begin|pause|continue|end|question|question_end|promote|promote_off|post|kick|mute|unmute|suitangkao
 *      question: optionCount (4), qtype (1 single, 2 multiple), answer ("A" or "A,C"); promote: goods (ids and/or "deposit", default all);
 *      post: text, name, identity (2); kick/mute/unmute: userId; suitangkao: paperId
 * </pre>
 * A room follows its lesson's schedule (not started, live, replay when it has a video, else 5) until the teacher's
 * route sets its state; a change by the schedule is told to the room as begin or end.
 */
public class LiveRoom {
    // ---------------------------------------------------------------- seed of the room server
    static final int PARTNER_ID = 1;                          // the one partner (the app's backend) it knows
    static final String[] FORBIDDEN = {"加微信", "代写", "刷单"};
    static final int MAX_CHARS = 200;
    static final long CHAT_GAP_MS = 2000;
    static final int PAGES = 6;                               // courseware pages of a lesson, evenly over its length
    static final int MEDIA_BYTES_PER_MINUTE = 16 * 1024;      // size of the stand-in recording
    static final String[][] OPENING_CHAT = {                  // identity, name ("" = the lesson's teacher), text
            {"2", "", "同学们好，今天我们讲《%s》"},
            {"1", "周子航", "老师好！"},
            {"3", "助教小林", "本节讲义可在课程资料中下载"}};

    final StubServer server;
    final Map<Long, Room> rooms = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();

    static class Room {
        long id;
        JsonObject lesson;
        Integer state;                  // set by the teacher; null = the schedule's
        long begin;                     // when the teacher began it
        int told;                       // the state last told to the room
        long seq;
        final List<JsonObject> events = new ArrayList<>();
        final List<JsonObject> chat = new ArrayList<>();
        JsonObject promote;
        final JsonArray promotes = new JsonArray();
        JsonObject question;
        final Map<Long, Map<String, String>> answers = new LinkedHashMap<>();
        final Set<String> muted = new HashSet<>();
    }

    static class Session {
        String token, userId, name, avatar;
        long roomId, lastChat;
        int identity;
        boolean live, left;
    }

    LiveRoom(StubServer server) {
        this.server = server;
    }

    /** Registers the room server's paths on the stub server's HTTP server (its own contexts: they read JSON bodies and answer byte ranges). */
    public static LiveRoom install(StubServer s) {
        LiveRoom r = new LiveRoom(s);
        s.http.createContext("/video/", r::serve);
        s.http.createContext("/live/", r::serve);
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange x) {
        String path = x.getRequestURI().getPath();
        try {
            if (path.startsWith("/live/media/")) {
                media(x, path);
                return;
            }
            byte[] bytes;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/live/ppt/")) {
                String[] part = path.split("/");
                if (room(Long.parseLong(part[3])) == null) throw new IllegalArgumentException("no room");
                bytes = StubServer.png("ppt-" + part[3] + "-" + part[4]);
                type = "image/png";
            } else {
                JsonObject req = request(x);
                Object answer;
                synchronized (this) {
                    answer = route(path, req);
                }
                if (answer == null) {
                    send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    log("LIVE " + path + " -> 404");
                    return;
                }
                bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                log("LIVE " + path + " " + req + " -> " + (bytes.length > 300 ? new String(bytes, 0, 300, StandardCharsets.UTF_8) + "..." : new String(bytes, StandardCharsets.UTF_8)));
            }
            send(x, 200, type, bytes);
        } catch (Exception e) {
            log("LIVE " + path + " error " + e);
            try {
                send(x, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            x.close();
        }
    }

    /** The JSON body, with query and form parameters added as strings. */
    static JsonObject request(HttpExchange x) throws Exception {
        String body = new String(StubServer.readAll(x.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject req = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        Map<String, String> p = new HashMap<>();
        StubServer.form(x.getRequestURI().getRawQuery(), p);
        if (!body.startsWith("{")) StubServer.form(body, p);
        for (Map.Entry<String, String> e : p.entrySet()) req.addProperty(e.getKey(), e.getValue());
        return req;
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
        StubServer.send(x, code, type, b);
    }

    Object route(String path, JsonObject q) {
        switch (path) {
            case "/video/login": return replayLogin(null, sessions.get(textOf(q, "token")));
            case "/video/thirdLogin": return replayLogin(q, null);
            case "/video/getpage": return pages(q);
            case "/video/getincrmsg": return records(q);
            case "/video/heartbeat": return heartbeat(q);
            case "/video/thirdGetFullMsg": return fullMessage(q, true);
            case "/video/getfullmsg": return fullMessage(q, false);
            case "/video/thirdGetMedia": return mediaList(q, true);
            case "/video/getmedia": return mediaList(q, false);
            case "/video/getchatmsg": return chatOf(room(longOf(q, "lRoomId")));
            case "/live/login": return liveLogin(q);
            case "/live/poll": return poll(q);
            case "/live/leave": return leave(q);
            case "/live/chat/send": return chatSend(q);
            case "/live/question/answer": return answer(q);
            case "/live/teacher": return teacher(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- rooms

    Room room(long id) {
        Room r = rooms.get(id);
        if (r != null) return r;
        JsonObject lesson = server.lesson(id);
        if (lesson == null) return null;
        r = new Room();
        r.id = id;
        r.lesson = lesson;
        for (String[] line : OPENING_CHAT) {
            addChat(r, Integer.parseInt(line[0]), line[1].isEmpty() ? textOf(lesson, "teacher") : line[1], "",
                    String.format(line[2], textOf(lesson, "title")));
        }
        r.told = state(r);
        rooms.put(id, r);
        return r;
    }

    /** 1 not started, 2 live, 3 paused, 4 replay, 5 over without replay. */
    int state(Room r) {
        if (r.state != null) return r.state;
        return new int[]{1, 2, 4, 5}[server.courseStatus(r.lesson)];
    }

    /** A lesson's room state (as the teacher or the schedule set it), which the backend's course entry reports. */
    synchronized int stateOf(long id) {
        return state(room(id));
    }

    boolean hasVideo(Room r) {
        return !textOf(r.lesson, "video").isEmpty();
    }

    long beginTime(Room r) {
        if (r.state != null) return r.begin;
        return state(r) >= 2 ? longOf(r.lesson, "start") : 0;
    }

    long lengthMs(Room r) {
        return intOf(r.lesson, "len") * 60000L;
    }

    /** Tells the room when the schedule began or ended the lesson since it last heard. */
    void follow(Room r) {
        int now = state(r);
        if (now == r.told) return;
        if (r.told == 1 && now == 2) event(r, "begin", new JsonObject(), null);
        else if (r.told <= 3 && now >= 4) event(r, "end", new JsonObject(), null);
        r.told = now;
    }

    JsonObject event(Room r, String type, JsonElement data, String to) {
        JsonObject e = json("id", ++r.seq, "type", type, "data", data);
        if (to != null) e.addProperty("to", to);
        r.events.add(e);
        return e;
    }

    JsonObject roomInfo(Room r) {
        return json("iRoomId", r.id, "iImId", r.id, "lCoursewareId", r.id, "iStatus", state(r), "lBeginTime", beginTime(r));
    }

    JsonArray videos(Room r) {
        return jarr(json("sUrl", server.baseUrl() + "live/media/" + r.id + ".mp4", "lFileSize", (long) intOf(r.lesson, "len") * MEDIA_BYTES_PER_MINUTE,
                "eMediaType", 1, "lDuration", lengthMs(r), "sharedPlaybackUrlInfos", new JsonArray()));
    }

    List<JsonObject> pageList(Room r) {
        List<JsonObject> pages = new ArrayList<>();
        for (int i = 0; i < PAGES; i++) {
            JsonArray follow = new JsonArray();
            for (int k = i + 1; k <= i + 2 && k < PAGES; k++) follow.add(pageUrl(r, k));
            pages.add(json("sUrl", pageUrl(r, i), "sequence", lengthMs(r) * i / PAGES, "sFollowUrl", follow));
        }
        return pages;
    }

    String pageUrl(Room r, int i) {
        return server.baseUrl() + "live/ppt/" + r.id + "/" + (i + 1) + ".png";
    }

    JsonObject addChat(Room r, int identity, String name, String portrait, String text) {
        JsonObject m = json("message_id", (long) r.chat.size() + 1, "user_name", name, "message_content", text,
                "user_portrait", portrait, "user_identity", identity);
        r.chat.add(m);
        return m;
    }

    JsonObject chatOf(Room r) {
        if (r == null) return err("找不到房间", 2);
        JsonArray a = new JsonArray();
        for (JsonObject m : r.chat) a.add(m);
        return json("message_list", a);
    }

    static JsonObject err(String msg, int code) {
        return json("iCode", code, "err", json("sError", msg, "iCode", code, "operation", 1));
    }

    // ---------------------------------------------------------------- logins and sessions

    /** The partner's signed user data; null when it holds, else the error answer. */
    JsonObject checkPlatform(JsonObject p) {
        if (p == null) return err("缺少登录参数", 40007);
        if (intOf(p, "partnerId") != PARTNER_ID) return err("第三方合作方id不存在", 40008);
        if (!StubServer.liveSign(longOf(p, "liveId"), textOf(p, "userId"), intOf(p, "ts")).equals(textOf(p, "sign"))) return err("第三方签名校验错误", 40007);
        if (room(longOf(p, "liveId")) == null) return err("找不到房间", 2);
        return null;
    }

    Session open(Room r, JsonObject p, boolean live) {
        Session n = new Session();
        n.token = UUID.randomUUID().toString().replace("-", "");
        n.roomId = r.id;
        n.userId = textOf(p, "userId");
        n.name = textOf(p, "userName").trim().isEmpty() ? "--" : textOf(p, "userName");
        n.avatar = textOf(p, "userAvatar");
        JsonObject u = server.users.get(StubServer.num(n.userId));
        n.identity = u == null || intOf(u, "role") == 0 ? 1 : intOf(u, "role");
        n.live = live;
        sessions.put(n.token, n);
        return n;
    }

    /** Replay (state 4) or pseudo live of a room; a token login reuses the session's room and user. */
    JsonObject replayLogin(JsonObject q, Session by) {
        JsonObject p;
        if (by != null) {
            p = json("liveId", by.roomId, "userId", by.userId, "userName", by.name, "userAvatar", by.avatar);
        } else if (q != null) {
            p = q.has("platform") ? q.getAsJsonObject("platform") : null;
            JsonObject bad = checkPlatform(p);
            if (bad != null) return bad;
        } else {
            return err("登录已失效", 40002);
        }
        Room r = room(longOf(p, "liveId"));
        boolean pseudo = q != null && q.has("pseudo");
        int st = state(r);
        if (!hasVideo(r) || st == 5) return err("点播视频还未生成", 10027);
        if (!pseudo && st < 4) return err("直播还未结束", 10024);
        Session n = open(r, p, false);
        JsonObject info = roomInfo(r);
        if (pseudo && r.state == null) { // a pseudo live follows its schedule unless the teacher's route has set its state
            long start = longOf(r.lesson, "start");
            info.addProperty("lBeginTime", start);
            info.addProperty("iStatus", now() < start ? 1 : now() < start + lengthMs(r) ? 2 : 4);
        }
        return json("iCode", 0, "token", n.token, "roomInfo", info, "videoPlayUrls", videos(r), "promotes", r.promotes, "lServerTime", now());
    }

    /** A session of the room named in the body, or null. */
    Session session(JsonObject q) {
        Session n = sessions.get(textOf(q, "token"));
        return n != null && (!q.has("lRoomId") || longOf(q, "lRoomId") == n.roomId) ? n : null;
    }

    JsonObject pages(JsonObject q) {
        Session n = session(q);
        if (n == null) return err("登录已失效", 40002);
        JsonArray a = new JsonArray();
        for (JsonObject page : pageList(room(n.roomId))) a.add(page);
        return json("pages", a);
    }

    JsonObject records(JsonObject q) {
        Session n = session(q);
        if (n == null) return err("登录已失效", 40002);
        JsonArray a = new JsonArray();
        for (JsonObject m : room(n.roomId).chat) {
            if (longOf(m, "message_id") > longOf(q, "lOffsetMsgId") && a.size() < Math.max(1, intOf(q, "iCount"))) a.add(m);
        }
        return json("message_list", a);
    }

    JsonObject heartbeat(JsonObject q) {
        Session n = session(q);
        if (n == null) return err("登录已失效", 40002);
        if (n.left) return err("会话已结束", 40004);
        return json("heartBeat", json("lTimestamp", now()));
    }

    // ---------------------------------------------------------------- offline course data

    Room offlineRoom(JsonObject q, boolean platform) {
        if (platform) return checkPlatform(q.getAsJsonObject("platform")) == null ? room(longOf(q.getAsJsonObject("platform"), "liveId")) : null;
        return room(StubServer.num(textOf(q, "courseId")));
    }

    JsonObject offlineError(JsonObject q, boolean platform, Room r) {
        if (r == null) return platform ? checkPlatform(q.getAsJsonObject("platform")) : err("找不到房间", 2);
        if (!hasVideo(r) || state(r) == 5) return err("点播视频还未生成", 10027);
        if (state(r) < 4) return err("直播还未结束", 10024);
        return null;
    }

    JsonObject fullMessage(JsonObject q, boolean platform) {
        Room r = offlineRoom(q, platform);
        JsonObject bad = offlineError(q, platform, r);
        if (bad != null) return bad;
        JsonObject map = new JsonObject();
        for (JsonObject page : pageList(r)) map.add(String.valueOf(longOf(page, "sequence")), page);
        return json("roomInfo", roomInfo(r), "sequenceMap", map, "videoPlayUrls", videos(r));
    }

    JsonObject mediaList(JsonObject q, boolean platform) {
        Room r = offlineRoom(q, platform);
        JsonObject bad = offlineError(q, platform, r);
        return bad != null ? bad : json("mediaPlayUrls", videos(r));
    }

    /** The stand-in recording: a text header and filler bytes, of the length the media list gives; "Range: bytes=N-" answers 206. */
    void media(HttpExchange x, String path) throws Exception {
        String name = path.substring("/live/media/".length());
        Room r;
        synchronized (this) {
            r = room(Long.parseLong(name.substring(0, name.indexOf('.'))));
        }
        if (r == null || !hasVideo(r)) {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = intOf(r.lesson, "len") * MEDIA_BYTES_PER_MINUTE;
        byte[] all = new byte[size];
        byte[] head = ("KANDIAN stand-in recording of room " + r.id + " (no real media)\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) all[i] = i < head.length ? head[i] : (byte) (i % 251);
        String range = x.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        x.getResponseHeaders().set("Content-Type", "video/mp4");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        x.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
        try (OutputStream out = x.getResponseBody()) {
            out.write(all, from, size - from);
        }
        log("LIVE " + path + " from " + from + " -> " + (from > 0 ? 206 : 200));
    }

    // ---------------------------------------------------------------- the live room

    JsonObject liveLogin(JsonObject q) {
        JsonObject p = q.has("platform") ? q.getAsJsonObject("platform") : null;
        JsonObject bad = checkPlatform(p);
        if (bad != null) return bad;
        Room r = room(longOf(p, "liveId"));
        follow(r);
        for (Session old : sessions.values()) {
            if (old.live && !old.left && old.roomId == r.id && old.userId.equals(textOf(p, "userId"))) {
                old.left = true;
                event(r, "kick", json("code", 1), old.token);
            }
        }
        Session n = open(r, p, true);
        JsonArray recent = new JsonArray();
        for (JsonObject m : r.chat.subList(Math.max(0, r.chat.size() - 50), r.chat.size())) recent.add(m);
        return json("iCode", 0, "token", n.token, "roomInfo", roomInfo(r), "lServerTime", now(),
                "videoPlayUrls", jarr(json("sUrl", server.baseUrl() + "live/media/" + r.id + ".mp4", "eMediaType", 1, "lFileSize", 0, "lDuration", 0)),
                "im", json("userId", n.userId, "name", n.name), "messages", recent, "promote", r.promote, "question", r.question,
                "userCount", viewers(r), "lLastEventId", r.seq);
    }

    int viewers(Room r) {
        int n = 0;
        for (Session x : sessions.values()) if (x.live && !x.left && x.roomId == r.id) n++;
        return n;
    }

    /** The room's notifies after lSince for this session (not its own chat, and only kicks meant for it). */
    JsonObject poll(JsonObject q) {
        Session n = session(q);
        if (n == null) return json("err", json("sError", "登录已失效", "iCode", 40002, "operation", 1));
        Room r = room(n.roomId);
        follow(r);
        JsonArray events = new JsonArray();
        for (JsonObject e : r.events) {
            if (longOf(e, "id") <= longOf(q, "lSince")) continue;
            if (e.has("to") && !textOf(e, "to").equals(n.token) || textOf(e, "from").equals(n.token)) continue;
            events.add(json("id", longOf(e, "id"), "type", textOf(e, "type"), "data", e.get("data")));
        }
        return json("userCount", viewers(r), "lServerTime", now(), "roomInfo", roomInfo(r), "events", events);
    }

    JsonObject leave(JsonObject q) {
        Session n = session(q);
        if (n != null) n.left = true;
        return json("iCode", 0);
    }

    JsonObject chatSend(JsonObject q) {
        Session n = session(q);
        if (n == null || n.left) return err("登录已失效", 40002);
        Room r = room(n.roomId);
        String text = textOf(q, "sMsg").trim();
        JsonObject data = json("name", n.name, "msgData", text, "portrait", n.avatar, "msgType", "1");
        int code = r.muted.contains(n.userId) ? 6 : text.length() > MAX_CHARS ? 13 : now() - n.lastChat < CHAT_GAP_MS ? 14 : 0;
        for (String word : FORBIDDEN) if (code == 0 && text.contains(word)) code = 7;
        if (code != 0) return json("iCode", code, "data", data);
        n.lastChat = now();
        addChat(r, n.identity, n.name, n.avatar, text);
        event(r, "chat", json("name", n.name, "msgData", text, "portrait", n.avatar, "msgType", "text", "userIdentity", n.identity), null)
                .addProperty("from", n.token);
        return json("iCode", 0, "data", data);
    }

    JsonObject answer(JsonObject q) {
        Session n = session(q);
        if (n == null) return err("登录已失效", 40002);
        Map<String, String> given = room(n.roomId).answers.get(longOf(q, "lQuestionId"));
        if (given == null) return err("题目不存在", 2);
        given.put(n.userId, textOf(q, "sAnswer"));
        return json("iCode", 0);
    }

    // ---------------------------------------------------------------- the teacher's side

    JsonObject teacher(JsonObject q) {
        Room r = room(longOf(q, "roomId"));
        if (r == null) return json("ok", false, "msg", "找不到房间");
        follow(r);
        long began = beginTime(r), seqNow = began > 0 ? now() - began : 0;
        switch (textOf(q, "action")) {
            case "begin":
                r.state = 2;
                r.begin = now();
                event(r, "begin", new JsonObject(), null);
                break;
            case "pause":
                r.state = 3;
                r.begin = began;
                event(r, "pause", new JsonObject(), null);
                break;
            case "continue":
                r.state = 2;
                r.begin = began;
                event(r, "continue", new JsonObject(), null);
                break;
            case "end":
                r.begin = began;
                r.state = hasVideo(r) ? 4 : 5;
                event(r, "end", new JsonObject(), null);
                break;
            case "question": {
                long id = r.answers.size() + 1;
                r.answers.put(id, new LinkedHashMap<>());
                r.question = json("questionId", id, "optionCount", q.has("optionCount") ? intOf(q, "optionCount") : 4,
                        "qtype", q.has("qtype") ? intOf(q, "qtype") : 1, "answer", q.has("answer") ? textOf(q, "answer") : "A", "lSequence", seqNow);
                event(r, "question_begin", r.question, null);
                break;
            }
            case "question_end":
                if (r.question == null) return json("ok", false, "msg", "没有进行中的题目");
                event(r, "question_end", json("questionId", longOf(r.question, "questionId")), null);
                r.question = null;
                break;
            case "promote": {
                JsonArray cards = new JsonArray();
                String pick = "," + textOf(q, "goods") + ",";
                for (JsonObject g : list(server.state(), "goods")) {
                    if (!textOf(q, "goods").isEmpty() && !pick.contains("," + textOf(g, "id") + ",")) continue;
                    cards.add(json("name", textOf(g, "goodsName"), "pictureUrl", server.url(textOf(g, "goodsImg")), "locateUrl", "goods?sid=" + textOf(g, "id") + "&from=live"));
                }
                // the deposit of the lesson's term, in the form the player reads: the price after "price="
                JsonObject t = intOf(r.lesson, "type") == 1 ? server.terms.get(intOf(r.lesson, "owner")) : null;
                if (t != null && t.has("deposit") && (textOf(q, "goods").isEmpty() || pick.contains(",deposit,")))
                    cards.add(json("name", textOf(t.getAsJsonObject("deposit"), "intro"), "pictureUrl", server.url("img/deposit-" + intOf(t, "termId") + ".png"),
                            "locateUrl", "deposit?courseId=" + r.id + "&price=" + textOf(t.getAsJsonObject("deposit"), "price")));
                r.promote = json("operate", 0, "data", cards);
                r.promotes.add(r.promote);
                event(r, "promote", r.promote, null);
                break;
            }
            case "promote_off":
                r.promote = null;
                event(r, "promote", json("operate", 1, "data", new JsonArray()), null);
                break;
            case "post": {
                int identity = q.has("identity") ? intOf(q, "identity") : 2;
                String name = q.has("name") ? textOf(q, "name") : textOf(r.lesson, "teacher");
                addChat(r, identity, name, "", textOf(q, "text"));
                event(r, "chat", json("name", name, "msgData", textOf(q, "text"), "portrait", "", "msgType", "text", "userIdentity", identity), null);
                break;
            }
            case "kick":
                for (Session n : sessions.values()) {
                    if (n.live && !n.left && n.roomId == r.id && n.userId.equals(textOf(q, "userId"))) {
                        n.left = true;
                        event(r, "kick", json("code", 2), n.token);
                    }
                }
                break;
            case "mute":
                r.muted.add(textOf(q, "userId"));
                break;
            case "unmute":
                r.muted.remove(textOf(q, "userId"));
                break;
            case "suitangkao":
                event(r, "suitangkao", json("iPaperId", longOf(q, "paperId"), "lSequence", seqNow), null);
                break;
            default:
                return json("ok", false, "msg", "未知操作: " + textOf(q, "action"));
        }
        r.told = state(r);
        JsonObject answers = new JsonObject();
        for (Map.Entry<Long, Map<String, String>> e : r.answers.entrySet()) answers.add(String.valueOf(e.getKey()), GSON.toJsonTree(e.getValue()));
        return json("ok", true, "roomInfo", roomInfo(r), "userCount", viewers(r), "answers", answers);
    }
}
