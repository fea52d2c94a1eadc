package com.melsanor.melsanor_live_sdk.utils;

import com.google.gson.Gson;

/** JSON of the SDK's packets. */
public final class JsonCodec {
    private static final Gson GSON = new Gson();

    private JsonCodec() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return json == null || json.isEmpty() ? null : GSON.fromJson(json, type);
    }
}
