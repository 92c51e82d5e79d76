/*
 * A request is built with addParam, setHeaders, setCallback and, for a POST, the protected body,
 * then sent once with request(url). All network work runs on one shared cached pool, so several
 * requests may run at once and their callbacks arrive in no set order. Every outcome reaches the
 * callback exactly once: success, a server error with its code and msg, or code -1 with the
 * exception text.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.bean.ServerResponse;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the log server on a worker thread: the params go in the query string, a body (if
 * any) is POSTed as JSON. An answer with HTTP 200 and code 0 is a success; the callback runs on
 * the worker thread.
 */
class HttpRequest {
    /**
     * Shared by all requests; idle threads are reused.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    /**
     * Insertion order is kept, so the query string lists params in the order they were added.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * setHeaders replaces this map rather than merging into it; entries with null values are
     * skipped when sending.
     */
    private Map<String, ?> headers = new LinkedHashMap<>();
    /**
     * Must be set before request; the worker thread calls it for every outcome.
     */
    private Callback<ServerResponse> callback;
    /**
     * Non-null switches the request to a UTF-8 JSON POST; null leaves HttpURLConnection's default
     * GET.
     */
    protected String body;

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void addParams(Map<String, ?> values) {
        params.putAll(values);
    }

    public void setHeaders(Map<String, ?> headers) {
        this.headers = headers;
    }

    public void setCallback(Callback<ServerResponse> callback) {
        this.callback = callback;
    }

    /**
     * Returns at once; params, headers and body are read later on the worker, so changing them
     * after this call can still affect the request.
     */
    public void request(final String url) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                ServerResponse response;
                int status;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + query()).openConnection();
                    // Ten seconds each for connect and read; a timeout lands in the catch as code
                    // -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    for (Map.Entry<String, ?> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                        }
                    }
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Statuses from 400 up read the error stream, so a server error body is still
                    // parsed for its code and msg.
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    // A body that is not a JSON object throws here and is reported as code -1.
                    response = new ServerResponse(new JSONObject(read(in)));
                    conn.disconnect();
                } catch (Exception e) {
                    callback.onError(new ExError(-1, e.toString()));
                    return;
                }
                // Both must hold: HTTP 201 with code 0 goes to onError, and 200 with
                // {"code":3,"msg":"bad"} becomes ExError(3, "bad").
                if (status == HttpURLConnection.HTTP_OK && response.getCode() == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new ExError(response.getCode(), response.getMsg()));
                }
            }
        });
    }

    /**
     * Skips null values and URL-encodes keys and values: appid "a b", n null, x 1 give
     * ?appid=a+b&x=1; with no params it returns an empty string and the url is used as is.
     */
    private String query() throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }

    /**
     * Reads in 4 KB chunks until the stream ends, closes it and decodes all bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
