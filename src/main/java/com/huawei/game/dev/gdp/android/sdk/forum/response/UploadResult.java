/*
 * What the server returns for one file to upload: the file id it assigned, the URL to upload to,
 * and the headers to send with that upload.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

import java.util.List;

public class UploadResult {
    private long fileId;

    private String uploadUrl;

    private List<UploadHeader> uploadHeader;

    public long getFileId() {
        return fileId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public List<UploadHeader> getUploadHeader() {
        return uploadHeader;
    }
}
