/*
 * Stand-in for the network kit's file upload (com.huawei.hms.network.file.upload.api): an upload
 * request: the URL, the headers and the files sent one after another as the body.
 */
package com.huawei.hms.network.file.upload.api;

import java.util.List;
import java.util.Map;

public class BodyRequest {
    final String url;
    final Map<String, String> headers;
    final List<FileEntity> files;

    BodyRequest(String url, Map<String, String> headers, List<FileEntity> files) {
        this.url = url;
        this.headers = headers;
        this.files = files;
    }
}
