/*
 * Runs a playback session over HTTP. A login (token, platform or pseudo) posts to the server, and
 * the response is handled on the main thread. On success it records roomId and token, sets ready
 * and starts the SocketHeartbeat, whose callbacks post heartbeat requests back through this
 * object. Courseware pages and incremental messages are fetched only while ready and passed to
 * CoursewareManager; once ready is lost, an incremental fetch asks the listener to log in again,
 * and the next successful login resumes without a success callback. Results reach the caller
 * through PlaybackListener, a receiver registered in the constructor reports network loss, and
 * release() unregisters it and cancels calls.
 */
package com.melsanor.melsanor_live_sdk.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melsanor.melsanor_live_sdk.R;
import com.melsanor.melsanor_live_sdk.courseware.CoursewareManager;
import com.melsanor.melsanor_live_sdk.courseware.CoursewareSingleton;
import com.melsanor.melsanor_live_sdk.launch.LaunchParam;
import com.melsanor.melsanor_live_sdk.launch.LauncherMode;
import com.melsanor.melsanor_live_sdk.launch.TokenLaunchParam;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.AppUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.NetworkUtils;
import com.melsanor.melsanor_live_sdk.websocket.SocketHeartbeat;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.LoginReq;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.LoginReqPlatform;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PseudoInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PseudoLoginRequest;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.RoomInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ShortVideoLoginReq;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ShortVideoPlatformLoginReq;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.GetIncreamentMsgReq;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.GetPage;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.ShortVideoLoginParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.ThridPartyVideoLoginRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.VideoHttpHeartbeatReq;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.VideoHttpHeartbeatRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.VideoLoginRes;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements HeartbeatCallback so the SocketHeartbeat created in the constructor calls
 * sendHeartbeat and onHeartbeatTimeout on this object.
 */
public class PlaybackChannel implements SocketHeartbeat.HeartbeatCallback {
    static final String TAG = "PlaybackChannel";

    /**
     * Created lazily by the first login request and reused by every later call. fetchPage,
     * fetchIncrementalMessages and sendHeartbeat use it without a null check. That holds because
     * they send only while ready, and ready is set only after a login request has been posted.
     */
    private OkHttpClient httpClient;
    /**
     * Used for registering the receiver and for the default login error string; release() sets it
     * to null.
     */
    private Context context;

    /**
     * This becomes true only in the login success path. It is cleared by a heartbeat timeout, by
     * heartbeat codes 40002 or 40004, and by a false result from courseware handling; a courseware
     * result never sets it back.
     */
    boolean ready;//是否登录完成并初始化了课件
    /**
     * Room id sent with page, message and heartbeat requests. It comes from RoomInfo on login
     * success, or from resource when a pseudo login supplied one.
     */
    private long roomId;
    /**
     * Token launches take it from the launch param; other modes overwrite it with the token in the
     * third-party login response.
     */
    private String token;
    /**
     * Posts work to the main thread. Login and courseware responses are handled through it, while
     * heartbeat responses are handled directly on the OkHttp callback thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set false after the first heartbeat request and never set back, even after a later login.
     * Only that one request reports the app as active, whatever isAppActive returns.
     */
    private boolean firstHeartbeat = true;
    /**
     * Set by refreshToken when the listener is asked to log in again; the next successful login
     * then skips onLoginSuccess and clears it.
     */
    private boolean refreshing;
    /**
     * Room id supplied by loginPseudo; zero means none. It is never reset, so later logins on this
     * object keep using it.
     */
    private long resource;
    private final CoursewareManager coursewareManager;
    SocketHeartbeat socketHeartbeat;
    PlaybackListener listener;
    //网络变化广播接收
    private NetWorkReceiver networkReceiver;

    public PlaybackChannel(PlaybackListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        this.coursewareManager = new CoursewareManager(context, PlayType.PLAYBACK);
        // Registers this object as the heartbeat callback; the heartbeat itself is started only
        // when a login succeeds.
        this.socketHeartbeat = new SocketHeartbeat(this, 30L);
        // Must run after context is assigned, because registration is skipped when context is
        // null.
        registerNetworkReceiver();
    }

    /**
     * Chooses the request body by mode. INNER_TOKEN needs a TokenLaunchParam and sends its token;
     * any other mode needs a PlatformInitParam and receives its token in the response. A non-null
     * shortVideoLoginParam switches either body to its short-video variant.
     */
    public final void login(LaunchParam initParam, ShortVideoLoginParam shortVideoLoginParam) {
        if (initParam.getMode() == LauncherMode.INNER_TOKEN) {
            TokenLaunchParam tokenLaunchParam = (TokenLaunchParam) initParam;
            token = tokenLaunchParam.getToken();
            String data = shortVideoLoginParam == null ? JsonCodec.toJson(new LoginReq(token)) : JsonCodec.toJson(new ShortVideoLoginReq(token, shortVideoLoginParam));
            postLoginRequest(data, initParam.getMode());
        } else {
            PlatformInitParam platformInitParam = (PlatformInitParam) initParam;
            String data = buildPlatformLoginBody(platformInitParam, shortVideoLoginParam);
            postLoginRequest(data, initParam.getMode());
        }
    }

    /**
     * Stores the pseudo resource before posting, so the success path uses it as the room id. The
     * address param must be a PlatformInitParam, and its mode picks the endpoint and the response
     * type.
     */
    public final void loginPseudo(LaunchParam addressParam, PseudoInitParam pseudoInitParam) {
        PlatformInitParam initParam = (PlatformInitParam) addressParam;
        resource = pseudoInitParam.getResource();
        String data = buildPseudoLoginBody(pseudoInitParam, initParam);
        postLoginRequest(data, addressParam.getMode());
    }

    //构造登录
    private String buildLoginBody(ShortVideoLoginParam shortVideoLoginParam) {
        return shortVideoLoginParam == null ? JsonCodec.toJson(new LoginReq(token)) : JsonCodec.toJson(new ShortVideoLoginReq(token, shortVideoLoginParam));
    }

    /**
     * Platform counterpart: LoginReqPlatform, or ShortVideoPlatformLoginReq when short-video
     * parameters are given.
     */
    private static String buildPlatformLoginBody(PlatformInitParam initParam, ShortVideoLoginParam shortVideoLoginParam) {
        return shortVideoLoginParam == null ? JsonCodec.toJson(new LoginReqPlatform(initParam)) :
                JsonCodec.toJson(new ShortVideoPlatformLoginReq(initParam, shortVideoLoginParam));
    }

    private static String buildPseudoLoginBody(PseudoInitParam pseudoInitParam, PlatformInitParam initParam) {
        return JsonCodec.toJson(new PseudoLoginRequest(initParam, pseudoInitParam));
    }

    /**
     * Posts the JSON body asynchronously. INNER_TOKEN goes to /video/login and every other mode to
     * /video/thirdLogin. The same mode is passed on so the response is parsed with the matching
     * type.
     */
    private void postLoginRequest(String data, LauncherMode launcherMode) {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        String uri = launcherMode == LauncherMode.INNER_TOKEN ? "/video/login" : "/video/thirdLogin";
        Request request = new Request.Builder()
                .url(LiveNetEnv.getHttpBaseUrl() + uri)
                .post(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                data))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handleNetworkError(e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The body is read on the OkHttp thread, and only the resulting string is
                    // handed to the main thread, where all login state is changed.
                    final String responseBody = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleLoginResponse(responseBody, launcherMode);
                        }
                    });
                } catch (final IOException e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    private void handleNetworkError(IOException e) {
        LiveLogger.error(TAG, e);
        String message = e.getMessage();
        // An IOException whose message is exactly "Socket closed" is only logged. Other failures
        // are reported to the listener on the main thread.
        if (!"Socket closed".equals(message)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Reported as code -1 with operation 1, and skipped if release() has
                        // already cleared the listener.
                        listener.onError(new Error("网络连接失败", -1, 1));
                    }
                }
            });
        }
    }

    /**
     * Parses the body by mode; third-party responses also carry the new token, which is stored
     * before the result is handled. Any exception thrown while parsing or handling is only logged,
     * so the listener hears nothing in that case.
     */
    private void handleLoginResponse(String body, LauncherMode mode) {
        try {
            VideoLoginRes videoLoginRes;
            if (mode == LauncherMode.INNER_TOKEN) {
                videoLoginRes = JsonCodec.fromJson(body, VideoLoginRes.class);
            } else {
                ThridPartyVideoLoginRes thridPartyVideoLoginRes = JsonCodec.fromJson(body, ThridPartyVideoLoginRes.class);
                token = thridPartyVideoLoginRes.getToken();
                videoLoginRes = thridPartyVideoLoginRes;
            }
            notifyError(videoLoginRes);
        } catch (Exception e) {
            LiveLogger.error(TAG, e);
        }
    }

    /**
     * A pseudo login resource of 0 counts as absent.
     */
    private boolean hasResource() {
        return resource != 0L;
    }

    /**
     * Handles both outcomes of a login. Success needs iCode 0 and a non-null RoomInfo; otherwise a
     * present err object is mapped to a listener error. A response with neither is ignored, and
     * after release nothing happens because listener is null.
     */
    private void notifyError(VideoLoginRes loginResponse) {
        Error err = loginResponse.getErr();
        if (listener != null) {
            RoomInfo roomInfo = loginResponse.getRoomInfo();
            if (loginResponse.getiCode() == 0 && roomInfo != null) {
                // Example: loginPseudo with resource 42 makes roomId 42 and sets the RoomInfo im
                // id to 42 before the listener sees it. Without a resource, roomId comes from
                // RoomInfo.
                if (hasResource()) {
                    roomId = resource;
                    roomInfo.setiImId(resource);
                } else {
                    roomId = roomInfo.getiRoomId();
                }
                // A refresh-triggered login resumes without a callback; only ready and the
                // heartbeat are restored.
                if (!refreshing) {
                    listener.onLoginSuccess(loginResponse);
                }
                refreshing = false;
                ready = true;
                // The heartbeat starts only here, after ready is true, because sendHeartbeat
                // returns early while not ready.
                socketHeartbeat.start();
                return;
            } else if (err != null) {
                int errorCode = err.getiCode();
                int operation = err.getOperation();
                String errorMessage = err.getsError();
                if (listener != null) {
                    // Each listed code gets a fallback message when the server sent an empty one,
                    // and operation 0 becomes 1. Example: code 10024 with an empty message and
                    // operation 0 yields an Error with the fallback text, 10024 and 1. The default
                    // branch always uses the string resource and drops the server message.
                    switch (errorCode) {
                        case 10013://获取回放流地址失败
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "获取回放流地址失败" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error error = new Error(errorMessage, errorCode, operation);
                            listener.onError(error);
                            break;
                        case 10024://直播还未结束
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "直播还未结束" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error error2 = new Error(errorMessage, errorCode, operation);
                            listener.onError(error2);
                            break;
                        case 10027://点播视频未生成
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "点播视频还未生成" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error error3 = new Error(errorMessage, errorCode, operation);
                            listener.onError(error3);
                            break;
                        case 2://找不到房间
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "找不到房间" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error error4 = new Error(errorMessage, errorCode, operation);
                            listener.onError(error4);
                            break;
                        case 40007://第三方签名校验错误
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "第三方签名校验错误" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error thridPartyError = new Error(errorMessage, errorCode, operation);
                            listener.onError(thridPartyError);
                            break;
                        case 40008://第三方合作方id不存在
                            errorMessage = TextUtils.isEmpty(errorMessage) ? "第三方合作方id不存在" : errorMessage;
                            operation = operation == 0 ? 1 : operation;
                            Error partnerError = new Error(errorMessage, errorCode, operation);
                            listener.onError(partnerError);
                            break;
                        default:
                            // context is still set here: release() clears listener along with
                            // context, and the listener check above keeps this branch from running
                            // after release.
                            Error defError = new Error(context.getString(R.string.video_login_error), errorCode,
                                    operation == 0 ? 1 : operation);
                            listener.onError(defError);
                            break;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Parses the same way as handleLoginResponse and returns the result instead of handling it;
     * the third-party branch stores the response token.
     */
    private VideoLoginRes parseLoginResponse(String body, LauncherMode mode) {
        if (mode == LauncherMode.INNER_TOKEN) {
            return JsonCodec.fromJson(body, VideoLoginRes.class);
        } else {
            VideoLoginRes loginResponse = JsonCodec.fromJson(body, ThridPartyVideoLoginRes.class);
            token = ((ThridPartyVideoLoginRes) loginResponse).getToken();
            return loginResponse;
        }
    }

    /**
     * Same code-to-message mapping as the login failure path. It calls the listener without a null
     * check, so the caller must ensure listener is set.
     */
    private void notifyError(int errorCode, int operation, String errorMessage) {
        switch (errorCode) {
            case 10013:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "获取回放流地址失败" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            case 10024:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "直播还未结束" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            case 10027:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "点播视频还未生成" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            case 2:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "找不到房间" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            case 40007:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "第三方签名校验错误" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            case 40008:
                errorMessage = TextUtils.isEmpty(errorMessage) ? "第三方合作方id不存在" : errorMessage;
                operation = operation == 0 ? 1 : operation;
                listener.onError(new Error(errorMessage, errorCode, operation));
                break;
            default:
                listener.onError(new Error(context.getString(R.string.video_login_error), errorCode, operation == 0 ? 1 : operation));
                break;
        }
    }

    /**
     * Runs only while ready; otherwise the call is dropped with no callback. The shared courseware
     * store is cleared before the request, so earlier pages are gone even if the request fails,
     * and failures are ignored.
     */
    public final void fetchPage(long coursewareId) {
        if (ready) {
            CoursewareSingleton.getInstance().clear();
            Request request = new Request.Builder()
                    .url(LiveNetEnv.getHttpBaseUrl() + "/video/getpage")
                    .post(
                            RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    JsonCodec.toJson(new GetPage(coursewareId, roomId, token))))
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        final String responseBody = response.body().string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // ready stays true only if handlePage does. If the manager reports
                                // false, or the heartbeat cleared ready meanwhile, later
                                // incremental fetches turn into refresh requests until the next
                                // login.
                                ready &= coursewareManager.handlePage(responseBody);
                            }
                        });
                    } catch (final IOException e) {
                        throw sneakyThrow(e);
                    }
                }
            });
        }
    }

    /**
     * While not ready, no request is sent and refreshToken may ask the listener to log in again.
     * Otherwise the request sends offsetMessageId with the current roomId and token.
     */
    public final void fetchIncrementalMessages(long offsetMessageId) {
        if (!ready) {
            refreshToken();
            return;
        }
        Request request = new Request.Builder()
                .url(LiveNetEnv.getHttpBaseUrl() + "/video/getincrmsg")
                .post(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                JsonCodec.toJson(new GetIncreamentMsgReq(offsetMessageId, 10, roomId, token))))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    final String responseBody = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Combined with ready in the same way as in fetchPage: a false result
                            // from the manager clears ready, so the next call asks for a refresh.
                            ready &= coursewareManager.handleIncrementalMessages(responseBody);
                        }
                    });
                } catch (final IOException e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Asks for a new login only when the app is in the foreground and the network is connected;
     * otherwise nothing happens and the next incremental fetch checks again. refreshing is set
     * before the callback so the login that follows is handled as a refresh.
     */
    private void refreshToken() {
        LiveLogger.debug(new Object[]{"refreshToken 是否前台：" + AppUtils.isAppForeground()});
        if (AppUtils.isAppForeground() && NetworkUtils.isConnected()) {
            if (listener != null) {
                refreshing = true;
                listener.onRefreshRequired();
            }
        }
    }

    /**
     * Unregisters the receiver and drops context and listener, so pending main-thread callbacks
     * stop reporting. It then stops the heartbeat and cancels queued and running calls.
     */
    public final void release() {
        if (networkReceiver != null && context != null)
            context.unregisterReceiver(networkReceiver);
        context = null;
        listener = null;

        if (socketHeartbeat != null)
            socketHeartbeat.destroy();

        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Heartbeat callback, skipped while not ready. The status flag is 0 when the app is active or
     * on the very first heartbeat, else 1. For example, an inactive app sends 0 on the first beat
     * and 1 on the second.
     */
    @Override
    public void sendHeartbeat() {
        if (!ready) return;
        boolean appActive = true;
        if (listener != null) {
            appActive = listener.isAppActive();
        }
        Request request = new Request.Builder()
                .url(LiveNetEnv.getHttpBaseUrl() + "/video/heartbeat")
                .post(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                JsonCodec.toJson(new VideoHttpHeartbeatReq(roomId, token, appActive || firstHeartbeat ? 0 : 1)))
                )
                .build();
        // Cleared only after the body is built, so the first request still carries the override.
        if (firstHeartbeat) {
            firstHeartbeat = false;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                //has to be try-catch here because otherwise might lead to OkHttp's network thread crash
                VideoHttpHeartbeatRes videoHttpHeartbeatRes;
                try {
                    String string = response.body().string();
                    videoHttpHeartbeatRes = JsonCodec.fromJson(string, VideoHttpHeartbeatRes.class);
                } catch (Exception e) {
                    LiveLogger.error(TAG, e);
                    videoHttpHeartbeatRes = null;
                }

                // An unreadable or empty response is dropped; it neither clears ready nor
                // acknowledges the heartbeat.
                if (videoHttpHeartbeatRes == null) return;
                Error error = videoHttpHeartbeatRes.getErr();
                if (error != null) {
                    int iCode = error.getiCode();
                    // Only these two codes end the session. This runs on the OkHttp thread, so
                    // ready changes here without going through the main handler.
                    if (iCode == 40002 || iCode == 40004) {
                        ready = false;
                        //如果需要重新登录则需要停止所有汇报
                        socketHeartbeat.stop();
                    }
                }
                // The ack is passed on only for a non-zero timestamp; other responses give the
                // heartbeat no ack.
                if (videoHttpHeartbeatRes.getHeartBeat() != null && videoHttpHeartbeatRes.getHeartBeat().getlTimestamp() != 0) {
                    socketHeartbeat.onHeartbeatAck();
                }
            }
        });
    }

    @Override
    public void onHeartbeatTimeout() {
        this.ready = false;
    }

    /**
     * Builds and posts the same heartbeat request as sendHeartbeat, without the ready check, and
     * handles the response the same way.
     */
    private void sendHeartbeatRequest() {
        boolean appActive = true;
        if (listener != null) {
            appActive = listener.isAppActive();
        }
        Request request = new Request.Builder()
                .url(LiveNetEnv.getHttpBaseUrl() + "/video/heartbeat")
                .post(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                JsonCodec.toJson(new VideoHttpHeartbeatReq(roomId, token, appActive || firstHeartbeat ? 0 : 1)))
                )
                .build();
        if (firstHeartbeat) {
            firstHeartbeat = false;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) {
                //has to be try-catch here because otherwise might lead to OkHttp's network thread crash
                VideoHttpHeartbeatRes videoHttpHeartbeatRes;
                try {
                    String string = response.body().string();
                    videoHttpHeartbeatRes = JsonCodec.fromJson(string, VideoHttpHeartbeatRes.class);
                } catch (Exception e) {
                    LiveLogger.error(TAG, e);
                    videoHttpHeartbeatRes = null;
                }

                if (videoHttpHeartbeatRes == null) return;
                Error error = videoHttpHeartbeatRes.getErr();
                if (error != null) {
                    int iCode = error.getiCode();
                    if (iCode == 40002 || iCode == 40004) {
                        ready = false;
                        //如果需要重新登录则需要停止所有汇报
                        socketHeartbeat.stop();
                    }
                }
                if (videoHttpHeartbeatRes.getHeartBeat() != null && videoHttpHeartbeatRes.getHeartBeat().getlTimestamp() != 0) {
                    socketHeartbeat.onHeartbeatAck();
                }
            }
        });
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Receives login results and errors on the main thread, plus the refresh and network-loss
     * signals.
     */
    public interface PlaybackListener {

        void onLoginSuccess(VideoLoginRes loginResponse);

        /**
         * Queried at each heartbeat to choose the status flag sent to the server.
         */
        boolean isAppActive();

        void onError(Error error);


        /**
         * Called by refreshToken; a following successful login is not reported through
         * onLoginSuccess.
         */
        void onRefreshRequired();

        /**
         * Called when the network change broadcast reports no network.
         */
        void onNetworkLost();
    }

    /**
     * 网络变化广播
     */
    public class NetWorkReceiver extends BroadcastReceiver {

        /**
         * 广播接收者
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the type from the netType extra; a missing extra gives null and is ignored, as
            // is every type other than NETWORK_NO.
            NetworkUtils.NetworkType netWorkState = (NetworkUtils.NetworkType) intent.getSerializableExtra("netType");
            if (netWorkState == NetworkUtils.NetworkType.NETWORK_NO) {
                if (listener != null) {
                    listener.onNetworkLost();
                }
            }
        }
    }

    /**
     * Listens for the SDK's own network change action. If context is null, the receiver is created
     * but not registered, and release() skips unregistering it.
     */
    private void registerNetworkReceiver() {
        //自定义广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsanor.melsanor_live_sdk.RECEIVED_NETWORK_CHANGE");
        networkReceiver = new NetWorkReceiver();
        if (context != null) {
            context.registerReceiver(networkReceiver, filter);
        }
    }
}
