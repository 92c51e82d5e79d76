/*
 * Stand-in for the network kit's file upload (com.huawei.hms.network.file.upload.api): a file to
 * send, by Uri (file: or content:).
 */
package com.huawei.hms.network.file.upload.api;

import android.net.Uri;

public class FileEntity {
    private final Uri uri;

    public FileEntity(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
