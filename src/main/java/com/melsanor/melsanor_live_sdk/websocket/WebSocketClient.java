/*
 * Keeps a live room session over HTTP polling. connect posts the login and stores the room id,
 * token, last event id and viewer count, then schedules the first poll on the main handler. Each
 * poll posts the session with lSince and hands every returned event to the listener in order. It
 * then reports a viewer-count change and schedules the next poll. Because post delivers answers on
 * the main thread, answers are handled one at a time there. The open flag gates each step: close,
 * a failed login or fail clears it, and answers arriving later are dropped.
 */
package com.melsanor.melsanor_live_sdk.websocket;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.OkHttpClientFactory;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveLoginRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Promote;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.RoomInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionBeginNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.ThridPartyVideoLoginRes;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The connection to a live room. It logs in (POST /live/login on the live host), then asks the
 * room for its notifies every second (POST /live/poll) until it is closed, the user is put out,
 * or three asks in a row fail. Everything it reports arrives on the main thread.
 */
public class WebSocketClient {
    /**
     * The next ask is scheduled only after the previous answer or failure arrives, so this is the
     * gap between asks, not a fixed rate.
     */
    private static final long POLL_MS = 1000;
    /**
     * Network failures of poll in a row that end the session; a good answer resets the count,
     * while an answer carrying err ends it at once.
     */
    private static final int MAX_FAILURES = 3;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = OkHttpClientFactory.create();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private long roomId;
    private String token;
    /**
     * Id of the last event handed to the listener, sent as lSince so the next poll asks only for
     * later notifies.
     */
    private long lastEventId;
    /**
     * Starts at -1; login overwrites it, so onUserCount fires only when a poll answer differs from
     * the last known count.
     */
    private int userCount = -1;
    private int failures;
    /**
     * Set by connect; cleared by a failed login, close or fail. It is checked before each poll and
     * on each poll answer.
     */
    private boolean open;

    /**
     * Kept as one instance so removeCallbacks in close can cancel a pending poll; it re-checks
     * open in case it runs after the session ended.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (open) poll();
        }
    };

    public WebSocketClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets open and reports CONNECTING before the login request; the body sends the platform
     * parameters and the app version as JSON.
     */
    public void connect(PlatformInitParam param, String appVersion) {
        open = true;
        listener.onStateChanged(State.CONNECTING);
        Map<String, Object> body = new HashMap<>();
        body.put("platform", param);
        body.put("appVersion", appVersion);
        post(LiveNetEnv.getBaseUrl() + "/live/login", body, new ResultCallback() {
            @Override
            public void onResult(String json) {
                LoginAnswer answer = JsonCodec.fromJson(json, LoginAnswer.class);
                // A missing answer, a nonzero iCode or no room info all fail the login. The
                // server's err is passed on when present, otherwise a fixed message with code -1.
                if (answer == null || answer.getiCode() != 0 || answer.getRoomInfo() == null) {
                    open = false;
                    listener.onStateChanged(State.FAIL);
                    listener.onLoginFailed(answer != null && answer.getErr() != null ? answer.getErr() : new Error("进入直播间失败", -1, 1));
                    return;
                }
                // Stores what session() and poll send next; the first poll waits POLL_MS after
                // CONNECTED and onLogin are reported.
                roomId = answer.getRoomInfo().getiRoomId();
                token = answer.getToken();
                lastEventId = answer.lLastEventId;
                userCount = answer.userCount;
                listener.onStateChanged(State.CONNECTED);
                listener.onLogin(answer);
                mainHandler.postDelayed(poll, POLL_MS);
            }

            @Override
            public void onFailure(IOException e) {
                open = false;
                listener.onStateChanged(State.FAIL);
                listener.onLoginFailed(new Error("网络连接失败", -1, 1));
            }
        });
    }

    private void poll() {
        Map<String, Object> body = session();
        body.put("lSince", lastEventId);
        post(LiveNetEnv.getBaseUrl() + "/live/poll", body, new ResultCallback() {
            @Override
            public void onResult(String json) {
                // Drops answers that arrive after close or a failure.
                if (!open) return;
                Events events = JsonCodec.fromJson(json, Events.class);
                // An undecodable answer or one carrying err ends the session at once; only network
                // failures get retries.
                if (events == null || events.err != null) {
                    fail(events == null ? "bad answer" : events.err.getsError());
                    return;
                }
                failures = 0;
                // lastEventId advances before the listener runs, so an event is not asked for
                // again even if the listener closes the client. The open check then stops the
                // remaining events from being reported.
                for (Event event : events.events) {
                    lastEventId = event.id;
                    listener.onEvent(event.type, event.data, events.roomInfo, events.lServerTime);
                    if (!open) return;
                }
                // Example: login gave 10 and a poll says 12, so onUserCount(12) fires and
                // userCount becomes 12; a later 12 reports nothing.
                if (events.userCount != userCount) {
                    userCount = events.userCount;
                    listener.onUserCount(userCount);
                }
                mainHandler.postDelayed(poll, POLL_MS);
            }

            @Override
            public void onFailure(IOException e) {
                if (!open) return;
                // With MAX_FAILURES at 3, the first two failures in a row only reschedule, and the
                // third ends the session.
                if (++failures >= MAX_FAILURES) {
                    fail(e.getMessage());
                } else {
                    mainHandler.postDelayed(poll, POLL_MS);
                }
            }
        });
    }

    private void fail(String why) {
        LiveLogger.error("WebSocketClient", "room connection failed: ", why);
        open = false;
        listener.onStateChanged(State.FAIL);
    }

    /** Body fields that name the room session. */
    public Map<String, Object> session() {
        // A fresh map on each call lets poll add lSince without touching other bodies; before
        // login, roomId is 0 and token is null.
        Map<String, Object> body = new HashMap<>();
        body.put("lRoomId", roomId);
        body.put("token", token);
        return body;
    }

    public String getToken() {
        return token;
    }

    public long getRoomId() {
        return roomId;
    }

    /** Stops asking the room; a user who leaves also tells the room. */
    public void close(boolean leave) {
        // A pending poll is removed even when the session is already closed. The leave request
        // goes out only for an open session with a token, and its answer is ignored.
        mainHandler.removeCallbacks(poll);
        if (!open) return;
        open = false;
        if (leave && token != null) post(LiveNetEnv.getBaseUrl() + "/live/leave", session(), null);
        listener.onStateChanged(State.CLOSED);
    }

    /** POSTs body as JSON; the answer text or the failure comes back on the main thread. */
    public void post(String url, Object body, final ResultCallback callback) {
        // Serializes body with Gson; a null callback makes the call fire-and-forget.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, JsonCodec.toJson(body))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the body text on OkHttp's thread without checking the HTTP status; a
                    // read failure goes to onFailure, so the callback still gets exactly one
                    // answer.
                    final String json = response.body().string();
                    if (callback != null) mainHandler.post(() -> callback.onResult(json));
                } catch (final IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    public enum State {
        CONNECTING,
        CONNECTED,
        FAIL,
        CLOSED
    }

    public interface ResultCallback {
        void onResult(String json);

        void onFailure(IOException e);
    }

    public interface Listener {
        void onStateChanged(State state);

        void onLogin(LoginAnswer answer);

        void onLoginFailed(Error error);

        /** A notify of the room; roomInfo and serverTime are the room as the same answer gave it. */
        void onEvent(String type, JsonElement data, RoomInfo roomInfo, long serverTime);

        void onUserCount(int userCount);
    }

    /** Answer of /live/login: the session, the live stream, and what the room holds right now. */
    public static class LoginAnswer extends ThridPartyVideoLoginRes {
        /**
         * Filled by JSON decoding; connect reads lLastEventId and userCount directly.
         */
        ImLiveLoginRes.DataBean im;
        List<PullVideoMsgRecord.MessageRecord> messages;
        Promote promote;
        QuestionBeginNotify question;
        int userCount;
        long lLastEventId;

        public ImLiveLoginRes.DataBean getIm() { return im; }

        public List<PullVideoMsgRecord.MessageRecord> getMessages() { return messages; }

        public Promote getPromote() { return promote; }

        public QuestionBeginNotify getQuestion() { return question; }

        public int getUserCount() { return userCount; }
    }

    /** Answer of /live/poll: the notifies after lSince, the viewer count, and the room. */
    private static class Events {
        /**
         * A set err means the server refused the poll; events is iterated without a null check.
         */
        Error err;
        int userCount;
        long lServerTime;
        RoomInfo roomInfo;
        List<Event> events;
    }

    private static class Event {
        /**
         * id becomes lastEventId; type and the raw data go to onEvent undecoded.
         */
        long id;
        String type;
        JsonElement data;
    }
}
