/*
 * Logs each call through the supplied Logger: one line out, then one line back with status, URL
 * and elapsed milliseconds. Headers and text bodies are added as the level rises. The level is
 * read once per call, so setLevel during a call affects only later calls.
 */
package com.melsanor.comm_core.net;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs requests and responses at the chosen level: NONE, BASIC (request and status lines),
 * HEADERS (plus headers) or BODY (plus text bodies, read without consuming the response).
 */
public class LoggingHttpInterceptor implements Interceptor {
    public interface Logger {
        void log(String message);
    }

    public enum Level { NONE, BASIC, HEADERS, BODY }

    /**
     * Request bodies longer than this are not logged, though an unknown length (-1) passes the
     * check. Response bodies are cut to this many bytes.
     */
    private static final long MAX_BODY = 256 * 1024;
    private final Logger logger;
    private volatile Level level = Level.NONE;

    public LoggingHttpInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingHttpInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        logger.log("--> " + request.method() + " " + request.url());
        if (headers) {
            logHeaders(request.headers());
        }
        RequestBody body = request.body();
        if (bodies && body != null && isText(body.contentType()) && body.contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            // The request body is written into a separate Buffer so it can be read as text.
            body.writeTo(buffer);
            logger.log(buffer.readString(charset(body.contentType())));
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown, so the caller still gets the IOException.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // Uses response.request().url(), which can differ from the URL logged on the way out when
        // later layers redirect.
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (headers) {
            logHeaders(response.headers());
        }
        if (bodies && response.body() != null && isText(response.body().contentType())) {
            // peekBody copies up to MAX_BODY bytes and leaves the response body readable for the
            // caller.
            logger.log(response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private void logHeaders(Headers h) {
        for (int i = 0; i < h.size(); i++) {
            logger.log(h.name(i) + ": " + h.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String t = type.toString();
        // For example, "application/json; charset=utf-8" counts as text through the "json" check.
        return type.type().equals("text") || t.contains("json") || t.contains("xml") || t.contains("form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        // Uses the charset parameter of the content type, or UTF-8 when there is none.
        Charset c = type == null ? null : type.charset(null);
        return c == null ? Charset.forName("UTF-8") : c;
    }
}
