/*
 * Posts the room id as JSON to the chat endpoint and reports to one ChatDownloadListener. The
 * listener gets the raw body when it parses into a record with a message list, and a failure
 * message otherwise. Each request is tagged with the course id as text, so cancel can find it by
 * that tag.
 */
package com.melsanor.melsanor_live_sdk;

import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.OkHttpClientFactory;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Fetches a room's whole chat (POST /video/getchatmsg) for offline play and hands it over as JSON of PullVideoMsgRecord. */
public class ChatLoader {
    private final OkHttpClient client = OkHttpClientFactory.create();
    private final ChatDownloadListener listener;

    public ChatLoader(ChatDownloadListener listener) {
        this.listener = listener;
    }

    public void load(final long courseId) {
        Request request = new Request.Builder()
                .url(LiveNetEnv.getBaseUrl() + "/video/getchatmsg")
                .tag(String.valueOf(courseId))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JsonCodec.toJson(Collections.singletonMap("lRoomId", courseId))))
                .build();
        // enqueue runs these callbacks on OkHttp's background threads, not on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so cancelling does not show up as a download
                // failure.
                if (!call.isCanceled()) listener.onChatDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    PullVideoMsgRecord record = JsonCodec.fromJson(body, PullVideoMsgRecord.class);
                    if (record == null || record.getMessage_list() == null) {
                        // Uses the server's error text when the record carries one; a null record,
                        // or one with no error, gives the fixed empty-chat message.
                        listener.onChatDownloadFailed(record != null && record.getErr() != null ? record.getErr().getsError() : "聊天数据为空");
                    } else {
                        // The unparsed body is handed over rather than the parsed record.
                        listener.saveChatData(body, courseId);
                    }
                } catch (Exception e) {
                    // A null body, a read failure and a parse failure all end here alike.
                    listener.onChatDownloadFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Takes the id as a string because it has to match the tag that load sets with
     * String.valueOf(courseId).
     */
    public void cancel(String courseId) {
        OkHttpClientFactory.cancelCalls(client, courseId);
    }

    public interface ChatDownloadListener {
        void saveChatData(String msg, long courseId);

        void onChatDownloadFailed(String error);
    }
}
