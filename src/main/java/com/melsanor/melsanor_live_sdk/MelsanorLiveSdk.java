/*
 * One shared instance holds the state of the current lesson. begin tears down the previous lesson
 * through release and puts a new image view and a black view into the host's containers. initSDK
 * or initSDKWithPseudoLive then sets the mode and starts the room connection, the replay channel
 * or the offline load. Results come back through inner listeners: PlayerEvents from DevicePlayer,
 * Courseware from CoursewareSingleton, Playback from PlaybackChannel and RoomEvents from
 * WebSocketClient. Each of them turns these into calls on the host's listeners, which are
 * null-checked where they are called. Live timing rests on serverTime, beginTime and clockAt,
 * which setClock writes together and liveOffset reads.
 */
package com.melsanor.melsanor_live_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.melsanor.melsanor_live_sdk.channel.PlayType;
import com.melsanor.melsanor_live_sdk.channel.PlaybackChannel;
import com.melsanor.melsanor_live_sdk.courseware.CoursewareManager;
import com.melsanor.melsanor_live_sdk.courseware.CoursewareSingleton;
import com.melsanor.melsanor_live_sdk.listener.ImListener;
import com.melsanor.melsanor_live_sdk.listener.OnLiveListener;
import com.melsanor.melsanor_live_sdk.listener.PlayerListener;
import com.melsanor.melsanor_live_sdk.listener.PromotesListener;
import com.melsanor.melsanor_live_sdk.listener.SequenceListener;
import com.melsanor.melsanor_live_sdk.offline.OfflineDownloadCenter;
import com.melsanor.melsanor_live_sdk.offline.OfflineManager;
import com.melsanor.melsanor_live_sdk.offline.entity.VideoFullMessageEntity;
import com.melsanor.melsanor_live_sdk.player.DevicePlayer;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.SimpleImageLoader;
import com.melsanor.melsanor_live_sdk.websocket.WebSocketClient;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveReceiveMsgNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Promote;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PseudoInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.RoomInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.SuiTangKaoNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionBeginNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionEndNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.GetPage;
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.VideoLoginRes;
import com.melsanor.melsanor_live_sdk.widget.MediaPlayerControl;
import com.melsanor.melsanor_live_sdk.widget.SLVideoControlView;
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.QuestionWidgetInterface;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The live SDK: plays one lesson at a time into two containers of the host, the courseware (PPT)
 * and the video. A live lesson is followed through the room connection (WebSocketClient): its
 * state, chat, questions, goods cards, viewer count and kick-out. A replay logs in through
 * PlaybackChannel and gets its pages and chat records from the video server; a pseudo live is a
 * replay that runs from the point the server's clock gives. A lesson saved by OfflineManager plays
 * from its files. The video is drawn by the device (DevicePlayer), whose position is the lesson's
 * sequence. It is also the MediaPlayerControl the control bar drives. Main thread only.
 */
public class MelsanorLiveSdk implements MediaPlayerControl {
    private static final String TAG = "MelsanorLiveSdk";
    /**
     * Created along with the class, so the player's events are hooked up once, in the constructor.
     */
    private static final MelsanorLiveSdk INSTANCE = new MelsanorLiveSdk();
    /** PlaybackChannel asks for chat records 10 at a time; a full batch means more may follow. */
    private static final int RECORD_BATCH = 10;

    private enum Mode { NONE, LIVE, PLAYBACK, PSEUDO, OFFLINE }

    /**
     * Posts onto the main thread; it defers the offline start and the replay's first fetches until
     * the current call has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One player serves all lessons. release resets it instead of replacing it, so the events set
     * in the constructor stay attached.
     */
    private final DevicePlayer player = new DevicePlayer();
    private Mode mode = Mode.NONE;
    private Context context;
    private ViewGroup pptContainer;
    private ViewGroup videoContainer;
    private ImageView pptView;
    private View videoView;
    /**
     * True while the courseware image sits in the video container and the video sits in the
     * courseware container.
     */
    private boolean swapped;
    private PlatformInitParam param;
    private PlaybackChannel channel;
    private WebSocketClient room;
    /** The live room's state: 1 not started, 2 live, 3 paused, 4 ended. */
    private int liveStatus;
    /**
     * Server time at the last clock update, ms. It pairs with clockAt, the device's
     * elapsedRealtime at that moment, so liveOffset can move it forward by the time that has
     * passed since.
     */
    private long serverTime;
    /**
     * The lesson's begin time on the server's clock. 0 means unknown and makes liveOffset return
     * 0; release sets it back to 0.
     */
    private long beginTime;
    private long clockAt;
    /**
     * Set by pause and cleared by start. It keeps onPrepared and followLive from starting playback
     * the user is holding, and it tells the replay channel the app is inactive.
     */
    private boolean userPaused;
    /**
     * The page last loaded into pptView. It is compared by identity, so the same page is not
     * reloaded on every tick.
     */
    private Page shownPage;
    /**
     * The open live question that submitAnswer answers; question_end and release clear it.
     */
    private QuestionBeginNotify question;

    private ImListener imListener;
    private OnLiveListener liveListener;
    private PlayerListener playerListener;
    private PromotesListener promotesListener;
    private SequenceListener sequenceListener;
    private QuestionWidgetInterface questionWidget;

    private MelsanorLiveSdk() {
        player.setEvents(new PlayerEvents());
    }

    public static MelsanorLiveSdk getInstance() {
        return INSTANCE;
    }

    public void setHost(String liveHost, String videoHost, String liveImHost) {
        LiveNetEnv.setHost(liveHost, videoHost, liveImHost);
    }

    /** A live lesson (isLive) or a replay, which plays from its files when OfflineManager has it whole. */
    public void initSDK(ViewGroup ppt, ViewGroup video, boolean isLive, String appVersion, PlatformInitParam param) {
        // begin releases any lesson still running first, so calling initSDK again replaces the
        // current lesson.
        begin(ppt, video, param);
        if (isLive) {
            mode = Mode.LIVE;
            room = new WebSocketClient(new RoomEvents());
            room.connect(param, appVersion);
        } else if (OfflineManager.getInstance().isOfflineCompleted(courseKey())) {
            mode = Mode.OFFLINE;
            // Runs on a later main-thread turn, so listeners set right after initSDK returns
            // already get the offline data. playOffline checks the mode again, in case the lesson
            // was replaced in the meantime.
            mainHandler.post(this::playOffline);
        } else {
            mode = Mode.PLAYBACK;
            // SdkContext wraps the host's context so that the channel's receiver registration goes
            // through the not-exported override.
            channel = new PlaybackChannel(new Playback(), new SdkContext(context));
            channel.login(param, null);
        }
    }

    /** A recorded lesson shown as live: it plays from where the live would be now, without seeking. */
    public void initSDKWithPseudoLive(ViewGroup ppt, ViewGroup video, String appVersion, PlatformInitParam param) {
        begin(ppt, video, param);
        mode = Mode.PSEUDO;
        channel = new PlaybackChannel(new Playback(), new SdkContext(context));
        channel.loginPseudo(param, new PseudoInitParam(param.getLiveId()));
    }

    public void setMediaController(SLVideoControlView controller) {
        controller.setMediaPlayer(this);
        // Anchored to the courseware container. exchangeVideoAndPpt moves only the views, so the
        // anchor stays the same.
        controller.setAnchorView(pptContainer);
    }

    public void setQuestionWidget(QuestionWidgetInterface widget) {
        questionWidget = widget;
        widget.setAnchorView(pptContainer);
        // Answers reach the room only while a live question is open; submitAnswer drops them
        // otherwise.
        widget.setSubmitListener((view, answer) -> submitAnswer(answer));
    }

    public void setImListener(ImListener listener) {
        imListener = listener;
    }

    public void setOnLiveListener(OnLiveListener listener) {
        liveListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setPromotesListener(PromotesListener listener) {
        promotesListener = listener;
    }

    public void setSequenceListener(SequenceListener listener) {
        sequenceListener = listener;
    }

    /** Sends a chat message to the live room; the answer comes to the ImListener. */
    public void sendMsg(String text) {
        // Built up front, so a failure can hand back the text and the sender's name even when the
        // server returns no data.
        final ImLiveSendMsgRes.DataBean unsent = new ImLiveSendMsgRes.DataBean();
        unsent.setMsgData(text);
        unsent.setName(param != null ? param.getUserName() : null);
        // With no room or no token (before login, or in any replay mode), the send fails at once
        // with -1 and no request is made.
        if (room == null || room.getToken() == null) {
            if (imListener != null) imListener.onSendMsgFailed(-1, unsent);
            return;
        }
        Map<String, Object> body = room.session();
        body.put("sMsg", text);
        room.post(LiveNetEnv.getImBaseUrl() + "/live/chat/send", body, new WebSocketClient.ResultCallback() {
            @Override
            public void onResult(String json) {
                ImLiveSendMsgRes answer = JsonCodec.fromJson(json, ImLiveSendMsgRes.class);
                if (imListener == null) return;
                // Success needs code 0 and data. Anything else is a failure, which passes back the
                // server's data when present and otherwise the local copy.
                if (answer != null && answer.getiCode() == 0 && answer.getData() != null) {
                    imListener.onSendMsgSuccess(answer.getData());
                } else {
                    imListener.onSendMsgFailed(answer == null ? -1 : answer.getiCode(),
                            answer != null && answer.getData() != null ? answer.getData() : unsent);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (imListener != null) imListener.onSendMsgFailed(-1, unsent);
            }
        });
    }

    /** Swaps the courseware and the video between the two containers. */
    public void exchangeVideoAndPpt() {
        // There is nothing to swap before begin or after release.
        if (pptView == null) return;
        // Both views leave their containers before either is added again, because addView refuses
        // a view that still has a parent.
        detach(pptView);
        detach(videoView);
        swapped = !swapped;
        show(swapped ? videoContainer : pptContainer, pptView);
        show(swapped ? pptContainer : videoContainer, videoView);
    }

    @Override
    public void setSpeed(float speed) {
        // Speed and seeking apply only to replays and offline lessons; live and pseudo live follow
        // the server's clock and ignore these calls.
        if (mode == Mode.PLAYBACK || mode == Mode.OFFLINE) player.setSpeed(speed);
    }

    @Override
    public void seekTo(int pos) {
        if (mode == Mode.PLAYBACK || mode == Mode.OFFLINE) player.seekTo(pos);
    }

    /** The lesson's position (its sequence), ms. */
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getTcpSpeed() {
        return player.getTcpSpeed();
    }

    @Override
    public String getTcpSpeedText() {
        return player.getTcpSpeedText();
    }

    /** The user holds the lesson; a live lesson goes on without them. */
    @Override
    public void pause() {
        userPaused = true;
        player.pause();
    }

    /** Plays again; a live lesson plays from where the live is now, and only while it is on. */
    @Override
    public void start() {
        userPaused = false;
        // Nothing happens before preparation, while already playing, or while a live is not on.
        // userPaused is still cleared, so onPrepared or followLive can start playback later.
        if (!player.isPrepared() || player.isPlaying() || !canPlay()) return;
        // Both live modes jump to the current offset first. A live that began 90 s ago on the
        // server's clock resumes at 90000 ms, not where the user paused.
        if (mode == Mode.LIVE || mode == Mode.PSEUDO) player.seekTo((int) liveOffset());
        player.start();
    }

    /** Stops the lesson's connections and its video, e.g. when the user was put out of the room. */
    public void onStop() {
        // Unlike release, this keeps the room object, the views and the mode. The channel is
        // dropped, so later replay callbacks that check channel do nothing.
        if (room != null) room.close(false);
        if (channel != null) channel.release();
        channel = null;
        player.pause();
    }

    public void onDestroy() {
        // The host's listeners are dropped after release, so any callback that runs later finds
        // them null and skips.
        release();
        imListener = null;
        liveListener = null;
        playerListener = null;
        promotesListener = null;
        sequenceListener = null;
        questionWidget = null;
    }

    private void begin(ViewGroup ppt, ViewGroup video, PlatformInitParam param) {
        // Tears down any lesson still running, its views and courseware listener included.
        release();
        this.param = param;
        // The courseware container's context is used for the views, the replay channel and page
        // loading.
        context = ppt.getContext();
        pptContainer = ppt;
        videoContainer = video;
        pptView = new ImageView(context);
        pptView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoView = new View(context);
        videoView.setBackgroundColor(Color.BLACK);
        // Each view fills its container at index 0 through show.
        show(ppt, pptView);
        show(video, videoView);
        swapped = false;
        userPaused = false;
        // 0 is none of the room's states, so a new live cannot play until login or a begin event
        // sets it to 2.
        liveStatus = 0;
        // Clearing the pages before the new listener is set keeps the old lesson's pages out of
        // the new one.
        CoursewareSingleton.getInstance().clear();
        CoursewareSingleton.getInstance().setListener(new Courseware());
    }

    private void release() {
        if (room != null) room.close(true);
        room = null;
        if (channel != null) channel.release();
        channel = null;
        // Reset instead of a new player, so PlayerEvents stays attached.
        player.reset();
        detach(pptView);
        detach(videoView);
        pptView = null;
        videoView = null;
        pptContainer = null;
        videoContainer = null;
        context = null;
        CoursewareSingleton.getInstance().setListener(null);
        CoursewareSingleton.getInstance().clear();
        // With mode NONE, a still-posted playOffline returns at once, and setSpeed and seekTo do
        // nothing.
        mode = Mode.NONE;
        shownPage = null;
        question = null;
        // With beginTime at 0, liveOffset returns 0 until the next lesson sets its clock.
        beginTime = 0;
    }

    /** Under anything else in the container (a control bar anchored there stays on top). */
    private static void show(ViewGroup container, View view) {
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        // Does nothing for a null view or one with no parent, so release can run before any lesson
        // exists.
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    private String courseKey() {
        // Offline files and loaders are keyed by the live id as text. It reads param, so it is
        // only called after begin has set it.
        return String.valueOf(param.getLiveId());
    }

    private boolean canPlay() {
        // Only a live is gated; replay, pseudo live and offline lessons can play at any time.
        return mode != Mode.LIVE || liveStatus == 2;
    }

    private void setClock(long serverTime, long beginTime) {
        this.serverTime = serverTime;
        this.beginTime = beginTime;
        // elapsedRealtime does not jump with wall-clock changes and keeps counting through deep
        // sleep, so the offset keeps a steady pace.
        clockAt = SystemClock.elapsedRealtime();
    }

    /** How far the live (or pseudo live) is now, ms; 0 before it began. */
    private long liveOffset() {
        if (beginTime <= 0) return 0;
        // Server time at the last update, minus the begin time, plus the device time that has
        // passed since. serverTime 1,000,000, beginTime 940,000 and 5,000 ms since setClock give
        // 65,000 ms. The result is clamped at 0 when the server time is before the begin.
        return Math.max(0, serverTime - beginTime + SystemClock.elapsedRealtime() - clockAt);
    }

    /**
     * Returns the first entry that is not media type 2 and has a play URL; a null array or no such
     * entry gives null.
     */
    private static PlaybackUrlInfo firstVideo(PlaybackUrlInfo[] infos) {
        if (infos == null) return null;
        for (PlaybackUrlInfo info : infos) {
            if (info != null && info.geteMediaType() != 2 && info.getPlayUrl() != null) return info;
        }
        return null;
    }

    private void play(PlaybackUrlInfo video, boolean stream) {
        if (video == null) {
            LiveLogger.error(TAG, "no video in the room");
            return;
        }
        // A stream gets duration 0; a file gets its recorded lDuration.
        player.setDataSource(video.getPlayUrl(), stream ? 0 : video.getlDuration());
        // Preparation is asynchronous; PlayerEvents.onPrepared decides whether playback starts.
        player.prepareAsync();
    }

    private void showPage(long position) {
        // pageAt maps the position to the page due at that time. Nothing happens when no page
        // covers the position, when that page is already shown, or after release.
        Page page = CoursewareSingleton.getInstance().pageAt(position);
        if (page == null || page == shownPage || pptView == null) return;
        shownPage = page;
        if (mode == Mode.OFFLINE) {
            // Offline pages come from the saved files keyed by the course. Other modes load the
            // page through the context, with the last flag true only for a live.
            SimpleImageLoader.getInstance().loadOffline(page.getsUrl(), pptView, courseKey());
        } else {
            SimpleImageLoader.getInstance().loadImage(page, pptView, context, null, mode == Mode.LIVE);
        }
    }

    private void playOffline() {
        // The posted call may run after another lesson has begun or this one has been released.
        if (mode != Mode.OFFLINE) return;
        VideoFullMessageEntity data = OfflineDownloadCenter.getInstance().loadCourseData(courseKey());
        if (data == null) {
            LiveLogger.error(TAG, "offline course unreadable: ", courseKey());
            // An unreadable offline course is reported to the host as a failed video connection.
            if (liveListener != null) liveListener.onVideoWebSocketStateChanged(WebSocketClient.State.FAIL);
            return;
        }
        play(firstVideo(data.getVideoPlayUrls()), false);
        // Pages are set after the video starts preparing; onPagesChanged then shows the page for
        // the current position.
        if (data.getSequenceMap() != null) CoursewareSingleton.getInstance().setPages(data.getSequenceMap().values());
        List<PullVideoMsgRecord.MessageRecord> records = OfflineDownloadCenter.getInstance().loadChatRecords(courseKey());
        // Without an ImListener, the loaded records go nowhere.
        if (imListener == null) return;
        if (records != null) {
            imListener.onVideoMsgRecordFetch(records);
        } else {
            imListener.onVideoMsgRecordFetchFailed("聊天记录读取失败");
        }
    }

    private void submitAnswer(String answer) {
        // Answers are sent only in a live with an open question; otherwise they are dropped
        // without notice.
        if (room == null || question == null) return;
        Map<String, Object> body = room.session();
        body.put("lQuestionId", question.getQuestionId());
        body.put("sAnswer", answer);
        // No result callback is given, so the outcome of an answer is not reported.
        room.post(LiveNetEnv.getBaseUrl() + "/live/question/answer", body, null);
    }

    private void beginQuestion(QuestionBeginNotify notify) {
        question = notify;
        if (questionWidget != null) questionWidget.onQuestionBeginNotify(notify);
    }

    /** Brings a live back to where it is now and plays it, unless the user holds it. */
    private void followLive() {
        // Before preparation there is nothing to do, because onPrepared seeks and starts on its
        // own.
        if (!player.isPrepared()) return;
        // Seeks even while userPaused, so the position is current when the user presses play.
        player.seekTo((int) liveOffset());
        if (!userPaused) player.start();
    }

    private final class PlayerEvents implements DevicePlayer.Events {
        @Override
        public void onPrepared() {
            // over is true only for a pseudo live whose offset has reached the known duration.
            // With an offset of 3,700,000 ms against a 3,600,000 ms video, the host gets
            // onPrepared and then onCompletion, and nothing plays.
            boolean over = false;
            if (mode == Mode.LIVE || mode == Mode.PSEUDO) {
                long offset = liveOffset();
                // Both live modes start at the live's current point instead of at 0.
                player.seekTo((int) offset);
                over = mode == Mode.PSEUDO && player.getDuration() > 0 && offset >= player.getDuration();
            }
            if (playerListener != null) playerListener.onPrepared(player.asMediaPlayer());
            if (over) {
                if (playerListener != null) playerListener.onCompletion(player.asMediaPlayer());
            } else if (!userPaused && canPlay()) {
                player.start();
            }
        }

        @Override
        public void onRenderingStart() {
            if (playerListener != null) playerListener.onVideoRenderingStart();
        }

        @Override
        public void onCompletion() {
            if (playerListener != null) playerListener.onCompletion(player.asMediaPlayer());
        }

        @Override
        public void onTick(long positionMs) {
            // Each position tick moves the courseware along with the video and reports the
            // sequence.
            showPage(positionMs);
            if (sequenceListener != null) sequenceListener.onSequence(positionMs);
        }
    }

    private final class Courseware implements CoursewareSingleton.Listener {
        @Override
        public void onPagesChanged() {
            // Forgets the shown page, so the page for the current position is loaded from the new
            // set whatever was shown before.
            shownPage = null;
            showPage(player.getCurrentPosition());
        }

        @Override
        public void onMessages(List<PullVideoMsgRecord.MessageRecord> records) {
            if (imListener != null) imListener.onVideoMsgRecordFetch(records);
            // A batch of 10 or more asks for the next batch after the last message id, so records
            // keep coming in until a short batch arrives. A live has no channel, so it stops here.
            if (channel != null && records.size() >= RECORD_BATCH) {
                channel.fetchIncrementalMessages(CoursewareSingleton.getInstance().getLastMessageId());
            }
        }
    }

    private final class Playback implements PlaybackChannel.PlaybackListener {
        @Override
        public void onLoginSuccess(VideoLoginRes answer) {
            final RoomInfo info = answer.getRoomInfo();
            // The login answer sets the clock that liveOffset runs on; only the live modes read
            // that offset.
            setClock(answer.getlServerTime(), info.getlBeginTime());
            // Plain replay and pseudo live both play the video as a file with its duration.
            play(firstVideo(answer.getVideoPlayUrls()), false);
            // The channel counts as ready only after this call returns.
            mainHandler.post(() -> {
                // The channel may have been released before the post runs.
                if (channel == null) return;
                channel.fetchPage(info.getlCoursewareId());
                // 0 asks for records from the start; later batches follow through
                // Courseware.onMessages.
                channel.fetchIncrementalMessages(0);
            });
            Promote[] promotes = answer.getPromotes();
            if (promotesListener != null && promotes != null && promotes.length > 0) {
                promotesListener.onPlaybackPromotesNotify(promotes);
            }
        }

        @Override
        public boolean isAppActive() {
            // The channel treats a user who has paused as an inactive app.
            return !userPaused;
        }

        @Override
        public void onError(Error error) {
            LiveLogger.error(TAG, "replay login failed: ", error.getiCode(), " ", error.getsError());
            // A failed replay login reaches the host as a failed video connection.
            if (liveListener != null) liveListener.onVideoWebSocketStateChanged(WebSocketClient.State.FAIL);
        }

        @Override
        public void onRefreshRequired() {
            // A refresh after release is ignored. Otherwise the channel logs in again the same way
            // as the first time, pseudo or plain.
            if (channel == null) return;
            if (mode == Mode.PSEUDO) {
                channel.loginPseudo(param, new PseudoInitParam(param.getLiveId()));
            } else {
                channel.login(param, null);
            }
        }

        @Override
        public void onNetworkLost() {
            // Pauses without setting userPaused, so start can resume playback.
            player.pause();
        }
    }

    private final class RoomEvents implements WebSocketClient.Listener {
        @Override
        public void onStateChanged(WebSocketClient.State state) {
            if (liveListener == null) return;
            // One room connection carries both the video and the chat state, so both host
            // callbacks get the same state.
            liveListener.onVideoWebSocketStateChanged(state);
            liveListener.onImWebSocketStateChanged(state);
        }

        @Override
        public void onLogin(WebSocketClient.LoginAnswer answer) {
            RoomInfo info = answer.getRoomInfo();
            // Login gives the room's state, so a viewer who joins mid-lesson can play at once when
            // that state is 2.
            liveStatus = info.getiStatus();
            setClock(answer.getlServerTime(), info.getlBeginTime());
            if (imListener != null) {
                if (answer.getIm() != null) imListener.onImLoginSuccess(answer.getIm());
                if (answer.getMessages() != null) imListener.onVideoMsgRecordFetch(answer.getMessages());
            }
            if (liveListener != null) liveListener.onUserCountChange(answer.getUserCount());
            if (promotesListener != null && answer.getPromote() != null) promotesListener.onLivePromotesNotify(answer.getPromote());
            if (answer.getQuestion() != null) beginQuestion(answer.getQuestion());
            // The live plays as a stream with duration 0; onPrepared then seeks to the live
            // offset.
            play(firstVideo(answer.getVideoPlayUrls()), true);
            // Captured now, so the reply builds its CoursewareManager with this lesson's context.
            final Context pageContext = context;
            room.post(LiveNetEnv.getHttpBaseUrl() + "/video/getpage", new GetPage(info.getlCoursewareId(), room.getRoomId(), room.getToken()),
                    new WebSocketClient.ResultCallback() {
                        @Override
                        public void onResult(String json) {
                            // A reply is used only while still in live mode; a refused page set is
                            // logged, not reported.
                            if (mode == Mode.LIVE && !new CoursewareManager(pageContext, PlayType.LIVE).handlePage(json)) {
                                LiveLogger.error(TAG, "live pages refused: ", json);
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            LiveLogger.error(TAG, e);
                        }
                    });
        }

        @Override
        public void onLoginFailed(Error error) {
            if (imListener != null) imListener.onImLoginFailed(error.getiCode(), error.getsError());
        }

        @Override
        public void onEvent(String type, JsonElement data, RoomInfo info, long time) {
            // Events that carry room info move the clock, so followLive below seeks to the live's
            // current point.
            if (info != null) setClock(time, info.getlBeginTime());
            switch (type) {
                case "begin":
                    liveStatus = 2;
                    // followLive puts the player at the live's current point and plays, unless the
                    // user is holding it.
                    followLive();
                    if (liveListener != null) liveListener.onBeginLive(parse(data, BeginLive.class));
                    break;
                case "pause":
                    liveStatus = 3;
                    player.pause();
                    if (liveListener != null) liveListener.onPauseLive(parse(data, PauseLive.class));
                    break;
                case "continue":
                    liveStatus = 2;
                    followLive();
                    if (liveListener != null) liveListener.onContinueLive(parse(data, ContinueLive.class));
                    break;
                case "end":
                    liveStatus = 4;
                    player.pause();
                    // The room closes on end; the host still gets onEndLive and the chat-dissolve
                    // call.
                    room.close(true);
                    if (liveListener != null) liveListener.onEndLive(parse(data, EndLive.class));
                    if (imListener != null) imListener.onChatRoomDissolve();
                    break;
                case "chat":
                    if (imListener != null) imListener.onReceiveMsgNotify(parse(data, ImLiveReceiveMsgNotify.DataBean.class));
                    break;
                case "question_begin":
                    beginQuestion(parse(data, QuestionBeginNotify.class));
                    break;
                case "question_end":
                    question = null;
                    if (questionWidget != null) questionWidget.onQuestionEndNotify(parse(data, QuestionEndNotify.class));
                    break;
                case "promote":
                    if (promotesListener != null) promotesListener.onLivePromotesNotify(parse(data, Promote.class));
                    break;
                case "suitangkao":
                    if (liveListener != null) liveListener.onReceiveSuiTangKaoNotify(parse(data, SuiTangKaoNotify.class));
                    break;
                case "kick":
                    int code = data.getAsJsonObject().get("code").getAsInt();
                    // The connection closes and playback pauses before the host hears; both
                    // listeners get the same code.
                    room.close(false);
                    player.pause();
                    if (liveListener != null) liveListener.onVideoKickOutNotify(code);
                    if (imListener != null) imListener.onImKickOutNotify(code);
                    break;
                default:
                    LiveLogger.info("room notify not handled: ", type);
            }
        }

        @Override
        public void onUserCount(int userCount) {
            if (liveListener != null) liveListener.onUserCountChange(userCount);
        }

        private <T> T parse(JsonElement data, Class<T> type) {
            // A missing payload, or one that JsonCodec turns into null, gives a fresh instance
            // from the class's no-argument constructor, so listeners get an object.
            T value = data == null || data.isJsonNull() ? null : JsonCodec.fromJson(data.toString(), type);
            if (value != null) return value;
            try {
                return type.newInstance();
            } catch (ReflectiveOperationException e) {
                // A class without an accessible no-argument constructor makes this throw as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The context the replay channel gets: its receiver for the SDK's own network broadcast is
     * registered as not exported, which Android 13+ asks of receivers registered at run time.
     */
    private static final class SdkContext extends ContextWrapper {
        SdkContext(Context base) {
            super(base);
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // RECEIVER_NOT_EXPORTED is passed from API 33 on; older versions use the plain
            // two-argument call.
            if (Build.VERSION.SDK_INT >= 33) return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            return super.registerReceiver(receiver, filter);
        }
    }
}
