package com.melsanor.melsanor_live_sdk.utils;

import com.melsanor.melsanor_live_sdk.config.NetConfig;
import com.melsanor.melsanor_live_sdk.offline.entity.OfflineVideo;
import com.melsanor.melsanor_live_sdk.offline.entity.VideoFullMessageEntity;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.EncryptUtils;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.SharedPlaybackUrlInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** HTTP clients of the SDK, and the offline helpers that turn course data into files to fetch. */
public final class OkHttpClientFactory {
    private OkHttpClientFactory() {
    }

    public static OkHttpClient create() {
        return new OkHttpClient.Builder()
                .connectTimeout(NetConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(NetConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    /** The images of every courseware page, in sequence order of the map. */
    public static Set<String> getPptUrls(Map<String, Page> sequenceMap) {
        Set<String> urls = new LinkedHashSet<>();
        for (Page page : sequenceMap.values()) {
            if (page != null && page.getsUrl() != null) urls.add(page.getsUrl());
        }
        return urls;
    }

    /** The videos of a course, with their shared-screen files. */
    public static List<OfflineVideo> getOfflineVideos(VideoFullMessageEntity entity) {
        return toOfflineVideos(entity.getVideoPlayUrls());
    }

    /** Video files to fetch (audio entries, media type 2, are left out). */
    public static List<OfflineVideo> toOfflineVideos(PlaybackUrlInfo[] infos) {
        List<OfflineVideo> videos = new ArrayList<>();
        if (infos == null) return videos;
        for (PlaybackUrlInfo info : infos) {
            if (info == null || info.geteMediaType() == 2 || info.getPlayUrl() == null) continue;
            videos.add(new OfflineVideo(info.getPlayUrl(), info.getlFileSize()));
            SharedPlaybackUrlInfo[] shared = info.getSharedPlaybackUrlInfos();
            if (shared == null) continue;
            for (SharedPlaybackUrlInfo share : shared) {
                if (share != null && share.getPlayUrl() != null) {
                    videos.add(new OfflineVideo(share.getPlayUrl(), share.getlFileSize()));
                }
            }
        }
        return videos;
    }

    /** The last path segment of a url, without query: ".../media/101.mp4?x=1" gives "101.mp4". */
    public static String getFileName(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A name for urls whose path gives none: the url's MD5 with ".mp4". */
    public static String getFallbackFileName(String url) {
        return EncryptUtils.encryptMD5ToString(url) + ".mp4";
    }

    /** Cancels the client's queued and running calls that carry this tag. */
    public static void cancelCalls(OkHttpClient client, Object tag) {
        if (client == null || tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
