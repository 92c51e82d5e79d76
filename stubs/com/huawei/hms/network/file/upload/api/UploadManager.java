/*
 * Stand-in for the network kit's file upload (com.huawei.hms.network.file.upload.api): sends a
 * request's files by HTTP PUT on a background thread, reporting progress and the result. A
 * status other than 2xx is a failure.
 */
package com.huawei.hms.network.file.upload.api;

import android.content.Context;
import android.net.Uri;

import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;

    private UploadManager(Context context) {
        this.context = context;
    }

    public static PutRequest.Builder newPutRequestBuilder() {
        return new PutRequest.Builder();
    }

    public static UploadManager getInstance(Context context) {
        return new UploadManager(context);
    }

    public void start(BodyRequest request, FileUploadCallback callback) {
        EXECUTOR.execute(() -> {
            BodyRequest replaced = callback.onStart(request);
            BodyRequest sent = replaced != null ? replaced : request;
            Response<BodyRequest, String, Closeable> response;
            boolean ok;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(sent.url).openConnection();
                try {
                    response = put(connection, sent, callback);
                    ok = connection.getResponseCode() / 100 == 2;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                callback.onException(sent, new NetworkException("upload failed: " + e.getMessage(), e), null);
                return;
            }
            if (ok) {
                callback.onSuccess(response);
            } else {
                String status = response.getMessage();
                callback.onException(sent, new NetworkException("upload failed: " + status, null), response);
            }
        });
    }

    private Response<BodyRequest, String, Closeable> put(HttpURLConnection connection, BodyRequest request,
        FileUploadCallback callback) throws IOException {
        long total = 0;
        for (FileEntity file : request.files) {
            total += length(file.getUri());
        }
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        long started = System.currentTimeMillis();
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (OutputStream out = connection.getOutputStream()) {
            for (FileEntity file : request.files) {
                try (InputStream in = open(file.getUri())) {
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                        sent += n;
                        long millis = Math.max(1, System.currentTimeMillis() - started);
                        callback.onProgress(request, new Progress(sent, total, sent * 1000 / millis));
                    }
                }
            }
        }
        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (body != null) {
            try (InputStream in = body) {
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    content.write(buffer, 0, n);
                }
            }
        }
        return new Response<>(code + " " + connection.getResponseMessage(),
            content.toString(StandardCharsets.UTF_8.name()));
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
            : context.getContentResolver().openInputStream(uri);
    }

    private long length(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (InputStream in = open(uri)) {
            long size = 0;
            for (long n = in.skip(Long.MAX_VALUE); n > 0; n = in.skip(Long.MAX_VALUE)) {
                size += n;
            }
            return size;
        }
    }
}
