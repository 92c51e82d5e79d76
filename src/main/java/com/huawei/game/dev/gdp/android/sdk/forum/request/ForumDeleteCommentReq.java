/*
 * Builds the delete-comment form body from the method name and the cid given at construction.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumDeleteCommentReq extends RequestBean {
    public static final String METHOD = "client.forum.comment.delete";

    @FieldMeta
    private String cid;

    /**
     * The cid stays fixed for the life of the request, since there is no setter.
     */
    public ForumDeleteCommentReq(String cid) {
        this.cid = cid;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("cid", cid).build();
    }
}
