/*
 * Downloads recorded courses for offline playback: course details, courseware images, chat history
 * and video files, each kept in a per-course folder under one root directory. A download starts
 * with checkDownloadState. With nothing saved, the full-message endpoint is posted and
 * saveCourseData writes course_info, starts the courseware and chat downloads and queues the
 * videos. With everything saved, only the media endpoint is fetched and the videos are queued
 * again. OkHttp callbacks run off the main thread, so every listener call is posted through
 * mainHandler. The singleton must be given init before any other call, because the HTTP client,
 * downloader, resolver and chat loader are created there.
 */
package com.melsanor.melsanor_live_sdk.offline;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.melsanor.melsanor_live_sdk.ChatLoader;
import com.melsanor.melsanor_live_sdk.CourseResolver;
import com.melsanor.melsanor_live_sdk.offline.entity.AudioInfo;
import com.melsanor.melsanor_live_sdk.offline.entity.MediaOfflineEntity;
import com.melsanor.melsanor_live_sdk.offline.entity.OfflineFullMessageReq;
import com.melsanor.melsanor_live_sdk.offline.entity.OfflineFullMsgPlatformReq;
import com.melsanor.melsanor_live_sdk.offline.entity.OfflineGetMediaPlatformReq;
import com.melsanor.melsanor_live_sdk.offline.entity.OfflineVideo;
import com.melsanor.melsanor_live_sdk.offline.entity.VideoFullMessageEntity;
import com.melsanor.melsanor_live_sdk.offline.listener.AudioCallback;
import com.melsanor.melsanor_live_sdk.offline.listener.DownLoadObserver;
import com.melsanor.melsanor_live_sdk.offline.listener.OfflineListener;
import com.melsanor.melsanor_live_sdk.utils.CoursewareDownloader;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.OkHttpClientFactory;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.CacheUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileIOUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileUtils;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.SharedPlaybackUrlInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide entry point that owns the HTTP client, the video downloader and the chat loader. As
 * the ChatLoader listener it also receives the chat text and writes it to each course's chat file.
 */
public class OfflineDownloadCenter implements ChatLoader.ChatDownloadListener {

    /**
     * Folder name appended to the storage base path; it begins with a slash because
     * initStoragePath concatenates it directly.
     */
    private static final String ROOT_DIR = "/melsanor_live";

    /**
     * Result codes stored in the one-element array from checkDownloadState: NONE means fetch the
     * full course data, READY means course data is already on disk and only the media list is
     * needed.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_READY = 1;

    public static final String TAG = "b";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OfflineDownloadCenter instance;

    /**
     * 存放 直播的总文件夹  xxx/files/melsanor_live
     */
    private String rootDir;

    /**
     * Bound to the main looper so listener callbacks fired from OkHttp worker threads reach the
     * caller on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * http 请求客户端
     */
    private OkHttpClient httpClient;

    /**
     * 视频下载器
     */
    private VideoDownloader downloader;

    /**
     * Resolves the app id, token and course id into the id that downloadCourse and downloadAudio
     * send in their request bodies.
     */
    private CourseResolver downloadManager;

    /**
     * 聊天数据加载器
     */
    private ChatLoader courseLoader;

    /**
     * Content type for every POST body here; each body is a request object serialized by
     * JsonCodec.
     */
    private static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Full generic type handed to Gson in loadCourseData when reading the saved course_info file.
     */
    private static final Type VIDEO_ENTITY_TYPE = new TypeToken<VideoFullMessageEntity>() {
    }.getType();

    /**
     * Builds the instance lazily without a Context, so the fields stay null until init runs; query
     * methods such as getDownloadState throw before that.
     */
    public static OfflineDownloadCenter getInstance() {
        if (instance == null) {
            synchronized (OfflineDownloadCenter.class) {
                if (instance == null) {
                    instance = new OfflineDownloadCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Convenience start with a retry count of 3 for the video downloader.
     */
    private void initDefault(Context context) {
        init(context, 3);
    }

    /**
     * Safe to call repeatedly: each component is created only when still null, so retryTimes takes
     * effect only on the first call. The storage path is recomputed on every call, but the
     * downloader receives rootDir only when it is first created.
     */
    public final void init(Context context, int retryTimes) {
        initStoragePath(context);

        if (httpClient == null) httpClient = new OkHttpClient();
        if (downloader == null) {
            downloader = VideoDownloader.getInstance(context, retryTimes);
            downloader.setRootDir(rootDir);
        }
        if (downloadManager == null) downloadManager = new CourseResolver();
        if (courseLoader == null) courseLoader = new ChatLoader(this);
    }

    /**
     * Prefers the app-specific external files dir, for example <files dir>/melsanor_live. Falls
     * back to the shared external storage root only when that dir is unavailable.
     */
    private void initStoragePath(Context context) {
        File embeddedFile = context.getExternalFilesDir(null);   //获取跟目录
        // Read on every call even though it is used only as the fallback below.
        File sdCardFile = Environment.getExternalStorageDirectory();
        if (embeddedFile != null) {
            rootDir = embeddedFile.getPath() + ROOT_DIR;
        } else {
            rootDir = sdCardFile.getPath() + ROOT_DIR;
        }
    }

    /**
     * Decides between a full fetch and a media-only fetch before resolving the course, so a course
     * that is running or can be resumed sends no request at all.
     */
    final void downloadCourse(String appId, String token, final String courseId,
                              final OfflineListener listener) {

        // Computed once, before the asynchronous resolve, and captured by the callback; the final
        // array lets the anonymous class read the result.
        final int[] state = checkDownloadState(courseId,getDownloadInfo(courseId));

        if(state == null) return;

        // The resolved id is sent in the request body, while the caller's courseId becomes the
        // request tag and the folder name.
        downloadManager.resolve(false, true, appId, token, courseId,
                new CourseResolver.ResolveCallback() {
                    @Override
                    public void onResolved(String message, String resolvedId) {

                        if (state[0] == STATE_NONE) {
                            fetchCourseInfo(resolvedId, courseId, listener);
                        } else if (state[0] == STATE_READY) {       //  课程数据已存在
                            fetchMedia(resolvedId, courseId, listener);
                        }
                    }

                    @Override
                    public void onFailed(String message, Exception exception, int errorCode) {
                        reportFailure(message, exception, listener);
                    }
                });
    }

    /**
     * Platform variant that skips the resolver: the live id serves as both the request parameter
     * source and the local course id. For example, a live id of 42 gives the folder rootDir/42.
     */
    final void fetchCourseInfoPlatform(PlatformInitParam param, final OfflineListener listener){

        final String courseUUID = param.getLiveId() + "";

        final int[] state = checkDownloadState(courseUUID,getDownloadInfo(courseUUID));

        if(state == null) return;

        if (state[0] == STATE_NONE) {
            // Nothing is saved yet, so the full message set is requested; the response goes
            // through newCourseCallback and then saveCourseData.
            String url = LiveNetEnv.getBaseUrl() + "/video/thirdGetFullMsg";

            Request request = new Request.Builder().url(url)
                    .tag(Long.valueOf(param.getLiveId()))
                    .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineFullMsgPlatformReq(param))))
                    .build();
            Callback callback = newCourseCallback(listener);

            httpClient.newCall(request).enqueue(callback);
        } else if (state[0] == STATE_READY) {       //  课程数据已存在
            // Course files are complete, so only the media list is fetched to queue the videos
            // again.
            String url = LiveNetEnv.getBaseUrl() + "/video/thirdGetMedia";
            Request request = new Request.Builder().url(url).tag(courseUUID)
                    .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineGetMediaPlatformReq(param))))
                    .build();
            Callback callback = newMediaCallback(courseUUID, listener);
            httpClient.newCall(request).enqueue(callback);
        }

    }

    /**
     * Non-platform full-data request: the body carries the resolved id and the tag carries the
     * caller's course id.
     */
    private void fetchCourseInfo(String courseId, String courseUUID, OfflineListener listener) {
        String url = LiveNetEnv.getBaseUrl() + "/video/getfullmsg";
        Request request = new Request.Builder().url(url)
                .tag(courseUUID)
                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineFullMessageReq(courseId))))
                .build();

        Callback callback = newCourseCallback(listener);
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Same request as the STATE_NONE branch of fetchCourseInfoPlatform, without any state check.
     */
    private void fetchFullMsgPlatform(PlatformInitParam param, final OfflineListener listener){
        String url = LiveNetEnv.getBaseUrl() + "/video/thirdGetFullMsg";

        Request request = new Request.Builder().url(url)
                .tag(Long.valueOf(param.getLiveId()))
                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineFullMsgPlatformReq(param))))
                .build();
        Callback callback = newCourseCallback(listener);

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Media-list request whose response is turned into download tasks under courseUUID, not under
     * the resolved id.
     */
    private void fetchMedia(String courseId, String courseUUID, OfflineListener listener) {
        String url = LiveNetEnv.getBaseUrl() + "/video/getmedia";
        Request request = new Request.Builder().url(url)
                .tag(courseUUID)
                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineFullMessageReq(courseId))))
                .build();

        Callback callback = newMediaCallback(courseUUID, listener);
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Platform media request keyed by the live id string, like the READY branch of
     * fetchCourseInfoPlatform.
     */
    private void fetchMediaPlatform(PlatformInitParam param, final OfflineListener listener){
        final String courseUUID = param.getLiveId() + "";
        String url = LiveNetEnv.getBaseUrl() + "/video/thirdGetMedia";
        Request request = new Request.Builder().url(url).tag(courseUUID)
                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineGetMediaPlatformReq(param))))
                .build();
        Callback callback = newMediaCallback(courseUUID, listener);
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Looks up only the audio entry for a course. There is no download-state check and no request
     * tag, and the result is handed to the AudioCallback on the main thread.
     */
    final void downloadAudio(String appId, String token, final String courseId,
                             final AudioCallback callback){
        downloadManager.resolve(false, true, appId, token, courseId,
                new CourseResolver.ResolveCallback() {
                    @Override
                    public void onResolved(String courseUUID, String courseId) {

                        String url = LiveNetEnv.getBaseUrl() + "/video/getmedia";

                        Request request = new Request.Builder().url(url)
                                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineFullMessageReq(courseId))))
                                .build();

                        httpClient.newCall(request).enqueue(newAudioCallback(callback));
                    }

                    @Override
                    public void onFailed(final String courseUUID, final Exception exception, int errorCode) {
                        if(callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAudioCallbackFailed(courseUUID);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Platform audio lookup with no resolve step; a null callback is allowed because
     * newAudioCallback checks it before every post.
     */
    final void fetchAudioPlatform(PlatformInitParam param, AudioCallback callback){
        String url = LiveNetEnv.getBaseUrl() + "/video/thirdGetMedia";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON_TYPE, JsonCodec.toJson(new OfflineGetMediaPlatformReq(param))))
                .build();
        httpClient.newCall(request).enqueue(newAudioCallback(callback));
    }

    // 返回 null 表示无需再次下载
    private int[] checkDownloadState(String courseId,DownloadInfoMode infoMode) {
        int[] result = {0};

        if(infoMode == null) return result;

        boolean chatSaved = FileUtils.isFileExists(getChatPath(courseId));
        // Boolean.valueOf is true only for the text "true" in any case; a null or missing value
        // counts as false.
        boolean pptComplete = Boolean.valueOf(CacheUtils.getInstance().getString(courseId));
        boolean courseInfo = isCourseInfoExists(courseId);
        boolean downloadFinished = courseInfo && chatSaved && pptComplete;

        if(downloadFinished){
            // Reached only when course info, chat and courseware are all on disk; the video state
            // then decides whether anything needs to be done.
            int infoState = infoMode.getState();
            // Videos are already transferring, so a second request would only queue duplicate
            // tasks.
            if (infoState == VideoDownloader.RUNNING || infoState == VideoDownloader.CONNECTING)
                return null;
            if (infoState == VideoDownloader.PAUSED) {
                // A paused course that the downloader can resume is restarted directly, with no
                // network request.
                if (downloader.needsResume(courseId)) {
                    downloader.resume(courseId);
                    return null;
                }
            }
            result[0] = STATE_READY;
        }
        return result;
    }

    /**
     * Handles the full-message response. A null entity, a nonzero error code or a missing room
     * info each go to reportFailure; only a valid entity reaches saveCourseData, which runs on the
     * OkHttp thread. A parse exception is reported with its message appended.
     */
    private Callback newCourseCallback(final OfflineListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportFailure("课程信息获取异常", e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    VideoFullMessageEntity entity = JsonCodec.fromJson(response.body().string(), VideoFullMessageEntity.class);
                    if (entity == null) {
                        reportFailure("数据获取失败", new Exception("数据获取失败"), listener);
                    } else {
                        Error err = entity.getErr();
                        // A null error object is treated as success, and so is a code of 0.
                        if (err != null && err.getiCode() != 0) {
                            reportFailure(err.getsError() + " ErrorCode: " + err.getiCode(), new Exception(err.getsError()), listener);
                        } else if (entity.getRoomInfo() == null) {
                            reportFailure("数据获取失败", new Exception("数据获取失败"), listener);
                        } else {
                            saveCourseData(entity, listener);
                        }
                    }
                } catch (Exception e) {
                    reportFailure("数据获取异常" + e.getMessage(), e, listener);
                }
            }
        };
    }

    /**
     * Turns the media response into video tasks under courseUUID. A missing entity, a null URL
     * array or an empty one is reported as a failure. Success is posted to the listener before
     * saveVideoList queues the tasks on the worker thread.
     */
    private Callback newMediaCallback(final String courseUUID, final OfflineListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                reportFailure("课程信息获取异常", e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    MediaOfflineEntity entity = JsonCodec.fromJson(response.body().string(), MediaOfflineEntity.class);
                    if (entity == null || entity.getMediaPlayUrls() == null || entity.getMediaPlayUrls().length <= 0) {
                        reportFailure("数据获取失败", new Exception("数据获取失败"), listener);
                    } else {
                        List<OfflineVideo> videos = OkHttpClientFactory.toOfflineVideos(entity.getMediaPlayUrls());

                        if(listener != null) {
                            mainHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.success();
                                        }
                                    }
                            );
                        }

                        saveVideoList(courseUUID, videos);
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown while queueing, is reported with a fixed
                    // message instead of the original exception.
                    reportFailure("数据获取失败", new Exception("数据获取失败"), listener);
                }
            }
        };
    }

    /**
     * Sends the callback exactly one outcome per response when it is non-null: the first entry
     * with media type 2, or a failure when there is none, the list is empty or parsing throws.
     */
    private Callback newAudioCallback(final AudioCallback callback){
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if(callback != null){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAudioCallbackFailed(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    MediaOfflineEntity entity = JsonCodec.fromJson(response.body().string(), MediaOfflineEntity.class);
                    if (entity == null || entity.getMediaPlayUrls() == null || entity.getMediaPlayUrls().length <= 0) {
                        if(callback != null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAudioCallbackFailed("没有音频下载数据");
                                }
                            });
                        }
                    } else {
                        PlaybackUrlInfo[] urlInfos = entity.getMediaPlayUrls();
                        // Null entries are skipped. For example, with entries of types [1, null,
                        // 2], the third entry is delivered and the method returns.
                        for(final PlaybackUrlInfo info : urlInfos){
                            if(info == null) continue;
                            if(callback != null && info.geteMediaType() == 2){
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onAudioCallback(new AudioInfo(info.getsUrl(),info.getlFileSize()));
                                    }
                                });
                                // Returns right after posting, so later entries of type 2 and the
                                // trailing failure post are never reached.
                                return;
                            }
                        }
                        if(callback != null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAudioCallbackFailed("没有音频下载数据");
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    if(callback != null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAudioCallbackFailed(e.getMessage());
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * The course id comes from the room id in the response, so files are stored under the server's
     * room id and not under the request tag. The courseware download runs in parallel; its result
     * is written to CacheUtils under the course id as "true" or "false", and checkDownloadState
     * reads that value back. The course_info file is written next. Only when that write succeeds
     * are the listener told, the chat load started and the videos queued.
     */
    private void saveCourseData(final VideoFullMessageEntity entity, final OfflineListener listener) {
        try {
            final String courseId = String.valueOf(entity.getRoomInfo().getiRoomId());

            Set pptUrl = null;

            // With no sequence map, or an empty one, pptUrl stays null and that null is passed on
            // to CoursewareDownloader.
            Map sequenceMap = entity.getSequenceMap();
            if (sequenceMap != null && sequenceMap.size() > 0) {
                pptUrl = OkHttpClientFactory.getPptUrls(sequenceMap);
            }

            CoursewareDownloader.getInstance().download(Long.valueOf(courseId), pptUrl, getPptPath(courseId),
                    new CoursewareDownloader.DownloadCallback() {
                        @Override
                        public void onComplete(long courseId, int numbers) {
                            CacheUtils.getInstance().put(String.valueOf(courseId), "true");

                            LiveLogger.info(new Object[]{"离线课件下载完成：" + courseId + " | 课件数：" + numbers});
                        }

                        @Override
                        public void onFailed(long courseId, Exception exception) {
                            CacheUtils.getInstance().put(String.valueOf(courseId), "false");
                            // A courseware failure reaches the listener even after success was
                            // already posted for the course data.
                            reportFailure("离线图片下载失败", exception, listener);

                        }
                    });

            String filePath = getCourseInfoPath(courseId);
            // The whole entity is stored as JSON so loadCourseData can rebuild it offline.
            boolean saved = FileIOUtils.writeFileFromBytesByStream(filePath, new Gson().toJson(entity).getBytes());
            if (saved) {
                LiveLogger.info(new Object[]{"课程数据保存成功，大小： " + FileUtils.getFileSize(filePath)});
                if(listener != null) {
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    listener.success();
                                }
                            }
                    );
                }

                /* 课程下载完成开始获取聊天数据 */
                courseLoader.load(Long.valueOf(courseId));

                // The video list is taken from the full entity, so no separate media request is
                // needed on a first download.
                List<OfflineVideo> videos = OkHttpClientFactory.getOfflineVideos(entity);

                saveVideoList(courseId, videos);

            } else {
                reportFailure("课程数据保存失败", new Exception("课程数据保存失败"), listener);
            }
        } catch (Exception e) {
            reportFailure("数据获取异常" + e.getMessage(), e, listener);
        }
    }

    /**
     * Messages "Socket closed" and "Canceled" are swallowed, so calls stopped by deleteCourse
     * raise no fail callback and no log. The exception must be non-null, since its message is read
     * first. The listener is optional, but the error is logged either way.
     */
    private void reportFailure(final String msg, final Exception exception, final OfflineListener listener) {
        if ("Socket closed".equals(exception.getMessage()) || "Canceled".equals(exception.getMessage())) {
            return;
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.fail(msg, exception);
                }
            });
        }
        LiveLogger.error(TAG, new Object[]{msg + " | " + exception.getMessage()});
    }

    @Override
    public final void saveChatData(String msg, long courseId) {
        boolean saved = FileIOUtils.writeFileFromBytesByStream(
                getChatPath(String.valueOf(courseId)),
                msg.getBytes()
        );
        if(saved) LiveLogger.info(new Object[]{courseId + " | " + "聊天数据下载成功"});
    }

    @Override
    public final void onChatDownloadFailed(String error) {
        LiveLogger.error(TAG, new Object[]{"聊天数据下载失败 error: " + error});
    }

    /**
     * Per-course layout: rootDir/<courseId>/ holds course_info, chat and ppt, and deleteCourse
     * removes that folder in the end.
     */
    private String getCourseInfoPath(String courseId) {
        return rootDir + "/" + courseId + "/course_info";
    }

    private String getChatPath(String courseId) {
        return rootDir + "/" + courseId + "/chat";
    }

    /**
     * Also handed to CoursewareDownloader, for both downloading and deleting the images.
     */
    public final String getPptPath(String courseId) {
        return rootDir + "/" + courseId + "/ppt";
    }

    /**
     * True only when the course info file exists, the downloader state is DONE and every recorded
     * video URL has a local file. With no recorded URLs the video check passes. Before init the
     * answer is false.
     */
    public final boolean isDownloaded(String courseId) {
        if (downloader == null) return false;

        boolean videoComplete = true;
        DownloadInfoMode infoMode = getDownloadInfo(courseId);
        List<String> urls;
        if(infoMode != null && (urls = infoMode.urls) != null && urls.size() > 0){
            for (String url : urls) {
                // getLocalVideoFile returns a file under the first or the fallback name; if
                // neither exists the whole check fails.
                if (!FileUtils.isFileExists(getLocalVideoFile(courseId, url))) videoComplete = false;
            }
        }

        boolean downComplete = getDownloadState(courseId) == VideoDownloader.DONE;

        boolean courseInfo =  isCourseInfoExists(courseId);
        return videoComplete && downComplete && courseInfo;
    }

    /**
     * Same three-part check that checkDownloadState performs inline: course info, chat file and
     * the cached courseware flag.
     */
    private boolean isChatCached(String courseId) {
        boolean chatSaved =  FileUtils.isFileExists(getChatPath(courseId));
        boolean pptComplete = Boolean.valueOf(CacheUtils.getInstance().getString(courseId));
        return isCourseInfoExists(courseId) && chatSaved && pptComplete;
    }

    private boolean isCourseInfoExists(String courseId) {
        return FileUtils.isFileExists(getCourseInfoPath(courseId));
    }

    /**
     * Reads the saved course JSON and points every main and shared play URL at a local file when
     * one exists, so playback reads from disk. URLs without a local file are left as remote URLs.
     * Returns null when the file is missing, cannot be opened, or parses to null.
     */
    public final VideoFullMessageEntity loadCourseData(String courseId) {
        String path = getCourseInfoPath(courseId);
        if (!FileUtils.isFileExists(path)) return null;
        JsonReader reader = null;
        try {
            reader = new JsonReader(new FileReader(path));
        } catch (FileNotFoundException e) {
            LiveLogger.log("OfflineDownloadCenter: " + e.getMessage());
        }
        if (reader == null) return null;
        Gson gson = new Gson();
        VideoFullMessageEntity data;
        try {
            data = gson.fromJson(reader, VIDEO_ENTITY_TYPE);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        if (data == null) return null;
        PlaybackUrlInfo[] videoPlayUrls = data.getVideoPlayUrls();
        for (PlaybackUrlInfo urlInfo : videoPlayUrls) {
            File file = getLocalVideoFile(courseId,urlInfo.getPlayUrl());
            if (FileUtils.isFileExists(file)) {
                urlInfo.setPlayUrl(file.getAbsolutePath());
            }

            SharedPlaybackUrlInfo[] shareInfos = urlInfo.getSharedPlaybackUrlInfos();
            if(shareInfos == null || shareInfos.length == 0) continue;
            for (SharedPlaybackUrlInfo shareUrlInfo :shareInfos){
                file = getLocalVideoFile(courseId,shareUrlInfo.getPlayUrl());
                if (FileUtils.isFileExists(file)) {
                    shareUrlInfo.setPlayUrl(file.getAbsolutePath());
                }
            }

        }
        return data;
    }

    /**
     * Tries the primary file name first, then the fallback name, inside the downloader's folder
     * for the course. The fallback File is returned even when it does not exist, and an empty URL
     * gives null.
     */
    private File getLocalVideoFile(String courseId,String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        File file;
        String courseFilePath = downloader.getCoursePath(courseId);
        file = FileUtils.getFileByPath(courseFilePath + "/" + OkHttpClientFactory.getFileName(videoUrl));
        if (FileUtils.isFileExists(file)) return file;
        file = FileUtils.getFileByPath(courseFilePath + "/" + OkHttpClientFactory.getFallbackFileName(videoUrl));
        return file;
    }

    /**
     * Parses the chat file written by saveChatData; returns null when the parse yields no record.
     */
    public final List<PullVideoMsgRecord.MessageRecord> loadChatRecords(String courseId) {
        String json = FileIOUtils.readFile2String(getChatPath(courseId));

        PullVideoMsgRecord record = JsonCodec.fromJson(json, PullVideoMsgRecord.class);
        return record != null ? record.getMessage_list() : null;
    }

    /**
     * The list must be non-null because its size is logged before the tasks are handed to the
     * downloader.
     */
    private void saveVideoList(String courseId, List<OfflineVideo> videos) {

        LiveLogger.info(new Object[]{"课程视频数： " + videos.size()});
        downloader.addTasks(courseId, videos);
    }

    /**
     * Updates both this class and the downloader; like the delegating methods below, it needs init
     * to have created the downloader.
     */
    final void setRootDir(String rootDir) {
        this.rootDir = rootDir;
        downloader.setRootDir(rootDir);
    }

    final int getDownloadState(String courseId) {
        return downloader.getState(courseId);
    }

    final DownloadInfoMode getDownloadInfo(String courseId) {
        return downloader.getDownloadInfo(courseId);
    }

    final void cancelDownload(String courseId) {
        downloader.cancel(courseId);
    }

    /**
     * Network calls and the chat load for the course are cancelled first, so no pending response
     * can write files after deletion. The courseware, course_info, cached flag and videos are then
     * removed, and the folder deletion is posted to the main thread. The return value covers the
     * three deletions only, not the folder removal or the chat file.
     */
    final boolean deleteCourse(final String courseId) {
        OkHttpClientFactory.cancelCalls(httpClient, courseId);
        courseLoader.cancel(courseId);
        // Long.valueOf throws NumberFormatException for a non-numeric course id, before anything
        // is deleted from disk.
        boolean pptDeleted = CoursewareDownloader.getInstance().delete(Long.valueOf(courseId), getPptPath(courseId));
        boolean courseInfoDeleted = FileUtils.deleteFile(getCourseInfoPath(courseId));
        // Clearing the flag makes pptComplete false, so a later download of this course starts
        // from STATE_NONE.
        CacheUtils.getInstance().remove(courseId);
        boolean videosDeleted = downloader.delete(courseId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes the whole course folder, including the chat file and anything the
                // earlier steps left behind.
                String deletePath = rootDir + "/" + courseId + "";
                String result = FileUtils.deleteDir(deletePath) ? "清理成功" : "清理失败";
                LiveLogger.info(new Object[]{result + " 目录：" + deletePath});
            }
        });
        return pptDeleted && courseInfoDeleted && videosDeleted;
    }

    final void addObserver(String courseId, DownLoadObserver observer) {
        downloader.addObserver(courseId, observer);
    }

    final void pauseAll() {
        downloader.pauseAll();
    }

    final void pauseDownload(String courseId) {
        downloader.pause(courseId);
    }

    final void cancelAll() {
        downloader.cancelAll();
    }

}
