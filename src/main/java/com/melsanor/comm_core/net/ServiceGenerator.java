package com.melsanor.comm_core.net;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.melsanor.comm_core.helper.DevelopHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit on HttpUtils' client, built on first use. The client copies the common parameters
 * when it is built, so reset() after a login or logout makes the next getService pick up the new
 * user.
 */
public class ServiceGenerator {
    private static Retrofit retrofit;

    public static synchronized <S> S getService(Class<S> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(DevelopHelper.getBaseUrl())
                    .client(HttpUtils.getOkHttp())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    public static synchronized void reset() {
        retrofit = null;
    }
}
