/*
 * OkHttp interceptor that rebuilds each request with the configured headers, query parameters and
 * form fields before passing it on. The Builder fills the three maps. build returns the same
 * instance each time, so maps added after build change the interceptor already in use. Entries
 * with null values are skipped everywhere.
 */
package com.melsanor.comm_core.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds common parameters to every request: as query parameters, as headers, and as fields of
 * form-encoded POST bodies. The maps are copied when added. A parameter that the request already
 * carries is left as the request has it.
 */
public class BasicParamsInterceptor implements Interceptor {
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, String> headerParams = new HashMap<>();
    private final Map<String, String> formParams = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        for (Map.Entry<String, String> e : headerParams.entrySet()) {
            // For example, a request already carrying "token: a" keeps it when the map has
            // token=b.
            if (e.getValue() != null && request.header(e.getKey()) == null) {
                builder.header(e.getKey(), e.getValue());
            }
        }

        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            // The check is by name only: a URL with ?page=2 keeps page=2 even if the map holds
            // page=1.
            if (e.getValue() != null && url.queryParameter(e.getKey()) == null) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        builder.url(urlBuilder.build());

        RequestBody body = request.body();
        // Only POST requests with a form body, no body or a zero-length body get form fields. A
        // body of unknown length (-1) counts as non-empty and is left untouched.
        if ("POST".equals(request.method()) && !formParams.isEmpty()
                && (body instanceof FormBody || body == null || body.contentLength() == 0)) {
            FormBody.Builder form = new FormBody.Builder();
            // Holds decoded names, so they compare directly with the plain keys of formParams.
            Map<String, String> present = new HashMap<>();
            if (body instanceof FormBody) {
                FormBody old = (FormBody) body;
                for (int i = 0; i < old.size(); i++) {
                    // addEncoded copies the existing fields as already encoded, avoiding a second
                    // encoding.
                    form.addEncoded(old.encodedName(i), old.encodedValue(i));
                    present.put(old.name(i), old.value(i));
                }
            }
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                if (e.getValue() != null && !present.containsKey(e.getKey())) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            // Replaces the body; a bodiless POST ends up with a form holding only the common
            // fields.
            builder.post(form.build());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final BasicParamsInterceptor interceptor = new BasicParamsInterceptor();

        public Builder addQueryParamsMap(Map<String, String> map) {
            // putAll means a key added again overwrites the earlier value.
            interceptor.queryParams.putAll(map);
            return this;
        }

        public Builder addHeaderParamsMap(Map<String, String> map) {
            interceptor.headerParams.putAll(map);
            return this;
        }

        public Builder addParamsMap(Map<String, String> map) {
            interceptor.formParams.putAll(map);
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
