/*
 * Performs one blocking HTTP round trip: execute copies method, headers and body from the
 * HttpRequest, reads the reply, parses a 200 into the response class and hands the result to every
 * HttpClient handler before returning it. executeAsync runs execute on the concurrent
 * DispatchQueue behind a Task; signRequest and reportRequest only touch a RequestBean and a header
 * map.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import com.huawei.game.dev.gdp.android.sdk.support.DispatchQueue;
import com.huawei.game.dev.gdp.android.sdk.support.ExecutionMode;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Sends HttpRequests over HttpURLConnection and hands every response to the HttpClient handlers.
 */
public final class HttpExecutor {
    private static final String TAG = "HttpExecutor";

    private static final int TIMEOUT_MS = 10000;

    private HttpExecutor() {
    }

    /**
     * Type 1 for a null request or URL, 2 for an IOException while opening or writing, 3 while
     * reading; a non-200 status returns a response with a null body instead of throwing.
     */
    public static <T> HttpResponse<T> execute(HttpRequest request) throws HttpException {
        if (request == null || request.getUrl() == null) {
            throw new HttpException(1, "request or url is null");
        }
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body's Content-Type is set after the caller's headers, so it replaces a
            // Content-Type given there.
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBody().contentType());
                // getOutputStream opens the connection, so a failure writing the body is reported
                // as type 2, not 3.
                try (OutputStream out = conn.getOutputStream()) {
                    request.getBody().writeTo(out);
                }
            }
        } catch (IOException e) {
            throw new HttpException(2, "connect failed: " + e.getMessage());
        }
        HttpResponse<T> response;
        try {
            int code = conn.getResponseCode();
            // From 400 up getInputStream throws, so the error stream is read; it is null when no
            // error body came, giving an empty raw string.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String raw = in == null ? "" : readAll(in);
            T body = null;
            // Only exactly 200 is parsed: a 204 keeps a null body, and
            // HttpResponse.getErrorMessage then reports "204" plus the server's message.
            if (code == 200 && request.getResponseClass() != null) {
                body = (T) JsonUtils.fromJson(raw, request.getResponseClass());
            }
            response = new HttpResponse<>(code, conn.getResponseMessage(), raw, body);
        } catch (IOException e) {
            throw new HttpException(3, "read failed: " + e.getMessage());
        } finally {
            conn.disconnect();
        }
        // Handlers run on the calling thread after disconnect; an exception from one leaves
        // execute without returning the response.
        for (HttpCallback handler : HttpClient.getInstance().getHandlers()) {
            handler.onResponse(request, response);
        }
        return response;
    }

    /**
     * Runs execute on the concurrent queue; the task fails with the HttpException.
     */
    public static Task<HttpResponse> executeAsync(HttpRequest request) {
        TaskCompletionSource<HttpResponse> source = new TaskCompletionSource<>();
        DispatchQueue.INSTANCE.submit(ExecutionMode.CONCURRENT, () -> {
            try {
                source.setResult(execute(request));
            } catch (HttpException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /**
     * Adds the method, a timestamp and the SHA-256 of method, timestamp and body JSON to the
     * headers.
     */
    public static void signRequest(RequestBean bean, String method, Map<String, String> headers) {
        // The same ts string goes into the timestamp header and into the digest input, so the two
        // always agree.
        String ts = String.valueOf(System.currentTimeMillis());
        String json;
        try {
            json = bean.toJson();
        } catch (IllegalAccessException e) {
            json = "";
        }
        headers.put("method", method);
        headers.put("timestamp", ts);
        // E.g. method "m", ts "123" and JSON {"a":1} digest the text m&123&{"a":1}.
        headers.put("sign", sha256(method + "&" + ts + "&" + json));
    }

    /**
     * Records the URL on the bean and logs the call with its sensitive fields masked.
     */
    public static void reportRequest(RequestBean bean, String method, String url) {
        // The url field has no FieldMeta, so setting it first does not put it into the logged
        // JSON.
        bean.setUrl(url);
        String json;
        try {
            json = JsonUtils.maskSensitiveFields(bean.toJson());
        } catch (IllegalAccessException e) {
            json = "";
        }
        Logger.info(TAG, "request " + method + " to " + url + ": " + json);
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a", so a digest gives 64
     * characters, or an empty string if SHA-256 is unavailable.
     */
    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
