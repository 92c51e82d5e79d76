/*
 * Stand-in for the network kit's file upload (com.huawei.hms.network.file.upload.api): hears how
 * an upload goes. onStart may return a request to send instead (null keeps the given one); then
 * onProgress, and last exactly one of onSuccess or onException.
 */
package com.huawei.hms.network.file.upload.api;

import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;

import java.io.Closeable;

public abstract class FileUploadCallback {
    public abstract BodyRequest onStart(BodyRequest request);

    public abstract void onProgress(BodyRequest request, Progress progress);

    public abstract void onSuccess(Response<BodyRequest, String, Closeable> response);

    public abstract void onException(BodyRequest request, NetworkException exception,
        Response<BodyRequest, String, Closeable> response);
}
