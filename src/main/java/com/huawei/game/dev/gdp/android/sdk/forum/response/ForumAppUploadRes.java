/*
 * Response to an upload request: one UploadResult for each file, each with its server file id and
 * its upload target.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

import java.util.List;

public class ForumAppUploadRes extends ForumCommonRsp {
    private List<UploadResult> uploadResultList;

    public List<UploadResult> getUploadResultList() {
        return uploadResultList;
    }
}
