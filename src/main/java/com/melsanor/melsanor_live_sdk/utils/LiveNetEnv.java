package com.melsanor.melsanor_live_sdk.utils;

/**
 * Where the SDK's servers are: the live host (rooms, offline course data), the video host
 * (replay login, pages, messages, heartbeat) and the live IM host (chat). setHost takes host names
 * (https is added) or whole base URLs. As the app's DevelopHelper does, the system property
 * kandian.baseUrl, when set, names the one server that answers all three (the start and the tests
 * set it to the loopback stand-in).
 */
public final class LiveNetEnv {
    private static String liveHost = "live.platform-a.example";
    private static String videoHost = "video.platform-a.example";
    private static String liveImHost = "liveim.platform-a.example";

    private LiveNetEnv() {
    }

    public static synchronized void setHost(String live, String video, String liveIm) {
        liveHost = live;
        videoHost = video;
        liveImHost = liveIm;
    }

    public static synchronized String getBaseUrl() {
        return toUrl(liveHost);
    }

    public static synchronized String getHttpBaseUrl() {
        return toUrl(videoHost);
    }

    public static synchronized String getImBaseUrl() {
        return toUrl(liveImHost);
    }

    private static String toUrl(String host) {
        String override = System.getProperty("kandian.baseUrl");
        String url = override != null && !override.isEmpty() ? override
                : host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
