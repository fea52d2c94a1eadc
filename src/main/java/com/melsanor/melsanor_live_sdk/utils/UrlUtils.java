package com.melsanor.melsanor_live_sdk.utils;

import java.util.ArrayList;
import java.util.List;

/** Image urls the loader can fetch: http(s) urls, trimmed; anything else is dropped. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getValidUrl(String url) {
        if (url == null) return null;
        url = url.trim();
        return url.startsWith("http://") || url.startsWith("https://") ? url : null;
    }

    public static String[] getValidUrls(String[] urls) {
        // Null gives null, but an array with no valid entry gives an empty array; order is kept.
        if (urls == null) return null;
        List<String> valid = new ArrayList<>();
        for (String url : urls) {
            String checked = getValidUrl(url);
            if (checked != null) valid.add(checked);
        }
        return valid.toArray(new String[0]);
    }
}
