/*
 * Provides blocking calls for checking a coupon's status and claiming a coupon, built on OkHttp's
 * asynchronous API. Each request is enqueued on one shared client, and the calling thread waits on
 * a latch until the callback either parses the JSON reply or records a failure. Failures are
 * rethrown to the caller unchecked through sneakyThrow. release cancels all work on the client,
 * which wakes any waiting caller with an exception.
 */
package com.melsanor.melsanor_live_sdk.widget.marketTools.http;

import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.utils.OkHttpClientFactory;
import com.melsanor.melsanor_live_sdk.widget.marketTools.http.entity.BaseCouponResponse;
import com.melsanor.melsanor_live_sdk.widget.marketTools.http.entity.CouponObtainEntity;
import com.melsanor.melsanor_live_sdk.widget.marketTools.http.entity.CouponStatusRes;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CouponHttp {
    /**
     * Shared by both requests; release cancels whatever it has queued or running.
     */
    private OkHttpClient mClient;

    public CouponHttp() {
        mClient = OkHttpClientFactory.create();
    }

    public void release() {
        if (mClient != null) {
            // Cancelled calls finish in onFailure, so a thread blocked in either request wakes up
            // and receives an IOException.
            mClient.dispatcher().cancelAll();
        }
    }

    /**
     * Blocks the calling thread until the GET completes, then returns the parsed body or rethrows
     * the failure without a checked declaration.
     */
    public CouponStatusRes getCouponStatus(String token, String commodityId, String userId) {
        // The count is 1 because OkHttp calls exactly one of onFailure or onResponse for each
        // call.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // These pass the result from OkHttp's callback thread to the waiting thread; only one of
        // the two is set.
        final AtomicReference<CouponStatusRes> responseRef = new AtomicReference<>();
        final AtomicReference<Exception> exceptionRef = new AtomicReference<>();
        // HttpUrl.parse returns null for a malformed base URL, which makes newBuilder throw
        // NullPointerException; the builder percent-encodes each query value.
        HttpUrl httpUrl = HttpUrl.parse(LiveNetEnv.getBaseUrl() + "/promote/coupon/status")
                .newBuilder()
                .addQueryParameter("token", token)
                .addQueryParameter("commodityId", commodityId)
                .addQueryParameter("userId", userId)
                .build();

        Request request = new Request.Builder()
                .get()
                .url(httpUrl)
                .build();

        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                exceptionRef.set(e);
                countDownLatch.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body and closes it; the HTTP status is not checked,
                    // so any body is parsed the same way.
                    String respStr = response.body().string();
                    CouponStatusRes liveRes = JsonCodec.fromJson(respStr, CouponStatusRes.class);
                    responseRef.set(liveRes);
                    countDownLatch.countDown();
                } catch (Exception e) {
                    exceptionRef.set(e);
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // An interrupt while waiting raises InterruptedException, which goes through the same
            // catch below.
            countDownLatch.await();
            if (exceptionRef.get() != null) {
                LiveLogger.log("getCouponStatus failed" + exceptionRef.get(), this.toString());
                throw exceptionRef.get();
            }

            return responseRef.get();
        } catch (Exception e) {
            // The original exception propagates unchanged, whether it is checked or not.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same blocking pattern as getCouponStatus, but the three values travel as a JSON POST body
     * instead of as query parameters.
     */
    public BaseCouponResponse obtainCoupon(String token, long commodityId, String userId) {

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final AtomicReference<BaseCouponResponse> responseRef = new AtomicReference<>();
        final AtomicReference<Exception> exceptionRef = new AtomicReference<>();

        HttpUrl httpUrl = HttpUrl.parse(LiveNetEnv.getBaseUrl() + "/promote/coupon/obtain")
                .newBuilder()
                .build();

        // The body is CouponObtainEntity serialized by JsonCodec and sent with a UTF-8 JSON
        // content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonCodec.toJson(new CouponObtainEntity(token, commodityId, userId)));
        Request request = new Request.Builder()
                .post(requestBody)
                .url(httpUrl)
                .build();

        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                exceptionRef.set(e);
                countDownLatch.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String respStr = response.body().string();
                    BaseCouponResponse liveRes = JsonCodec.fromJson(respStr, BaseCouponResponse.class);
                    responseRef.set(liveRes);
                    countDownLatch.countDown();
                } catch (Exception e) {
                    exceptionRef.set(e);
                    countDownLatch.countDown();
                }
            }
        });

        try {
            countDownLatch.await();
            if (exceptionRef.get() != null) {
                LiveLogger.log("getCouponStatus failed" + exceptionRef.get(), this.toString());
                throw exceptionRef.get();
            }

            return responseRef.get();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, and T is inferred as RuntimeException at the
        // call site, so the compiler accepts it. The RuntimeException return type lets callers
        // write throw sneakyThrow(e), so their method still ends in a throw.
        throw (T) thrown;
    }
}
