/*
 * Builds an OkHttp client with 15-second connect, read and write timeouts and three interceptors,
 * run in the order added: shared parameters, body-level logging, then a page-lifecycle check.
 * Pages record their state in a concurrent map through markPageAlive and markPageDestroy. A
 * request tagged with the Activity-Name header has its call cancelled unless that page is marked
 * alive. The header is removed before the request goes on. commonParams is a shared mutable map
 * handed to the parameter interceptor's builder.
 */
package com.melsanor.comm_core.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    /**
     * Maps a page name to an alive flag; destroy sets the flag to false rather than removing the
     * entry, and a name that was never marked counts as not alive.
     */
    private static ConcurrentHashMap<String, Boolean> actLiveMap = new ConcurrentHashMap<>();

    public static void markPageAlive(String actName) {
        actLiveMap.put(actName, true);
    }

    public static void markPageDestroy(String actName) {
        actLiveMap.put(actName, false);
    }
    public static final String HEADER_ACT_NAME = "Activity-Name";

    /**
     * 统一网络请求超时时间为15秒
     */
    private static final int TIME_OUT_CONNECT = 15;
    private static final int TIME_OUT_READ = 15;
    private static final int TIME_OUT_WRITE = 15;

    /**
     * One map instance is passed to the query, header and form parameter setters alike, so each
     * entry is given to all three.
     */
    public static HashMap<String, String> commonParams = new HashMap<>();

    public static HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public static OkHttpClient getOkHttp() {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_WRITE, TimeUnit.SECONDS);

        BasicParamsInterceptor basicParamsInterceptor = new BasicParamsInterceptor.Builder()
                .addQueryParamsMap(HttpUtils.getCommonParams())//添加get公共参数
                .addHeaderParamsMap(HttpUtils.getCommonParams())//添加header公共参数
                .addParamsMap(HttpUtils.getCommonParams())//添加post表单公共参数
                .build();
        b.addInterceptor(basicParamsInterceptor);

        LoggingHttpInterceptor httpInterceptor = new LoggingHttpInterceptor(new LoggingHttpInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.i("HTTP", "" + message);
            }
        });
        httpInterceptor.setLevel(LoggingHttpInterceptor.Level.BODY);
        b.addInterceptor(httpInterceptor);
        b.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request src = chain.request();
                String actName = src.header(HEADER_ACT_NAME);
                // Requests without the header skip the lifecycle check entirely and are forwarded
                // unchanged apart from header removal.
                if (!TextUtils.isEmpty(actName)) {
                    Log.d("callback", "lifeInterceptor: actName: " + actName);
                    Boolean alive = actLiveMap.get(actName);
                    if (alive != null && alive) {
                        Log.d("callback", "lifeInterceptor: 发起请求, actName: " + actName);
                    } else {
                        // No early return follows the cancel, so the request still reaches proceed
                        // below on the cancelled call.
                        chain.call().cancel();
                        Log.d("callback", "lifeInterceptor: 取消请求, actName: " + actName);
                    }
                }
                //用 newBuilder 创建一个新的不带页面名header的请求发起出去
                Request req = src.newBuilder().removeHeader(HEADER_ACT_NAME).build();
                return chain.proceed(req);
            }
        });
        return b.build();
    }
}
