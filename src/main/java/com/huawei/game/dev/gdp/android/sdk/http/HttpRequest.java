/*
 * Holds one call for HttpExecutor, built only through HttpRequestBuilder. The constructor fills
 * defaults, GET when no method was given and an empty map when no headers were, and a request
 * without its own context falls back at read time to the one HttpInitializer stored.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import android.content.Context;

import com.huawei.hms.network.httpclient.RequestBody;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call: URL, method, headers (mutable, signing adds to them), body and the response bean
 * class.
 */
public class HttpRequest {
    private final Context context;

    private final String url;

    private final String method;

    private final Map<String, String> headers;

    private final RequestBody body;

    private final Class<?> responseClass;

    private HttpRequest(HttpRequestBuilder builder) {
        context = builder.context;
        url = builder.url;
        method = builder.method == null ? "GET" : builder.method;
        // A copy, so later edits to the map given to the builder do not reach this request, and
        // header additions here do not reach the builder.
        headers = builder.headers == null ? new HashMap<>() : new HashMap<>(builder.headers);
        body = builder.body;
        responseClass = builder.responseClass;
    }

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    public Context getContext() {
        // Read on each call, so a request built before HttpInitializer.init still sees the context
        // once init has run; null if neither is set.
        return context != null ? context : HttpClient.getInstance().getContext();
    }

    public String getUrl() {
        return url;
    }

    /**
     * The service a request goes to is named by its URL.
     */
    public String getServiceName() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    /**
     * Setters store values as given with no checks; a null URL is rejected only by
     * HttpExecutor.execute. Each build call yields a separate request with its own header copy.
     */
    public static class HttpRequestBuilder {
        private Context context;

        private String url;

        private String method;

        private Map<String, String> headers;

        private RequestBody body;

        private Class<?> responseClass;

        public HttpRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public HttpRequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public HttpRequestBuilder setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public HttpRequestBuilder setResponseClass(Class<?> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
