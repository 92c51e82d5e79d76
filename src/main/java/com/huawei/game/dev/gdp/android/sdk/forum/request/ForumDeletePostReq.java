/*
 * Builds the delete-post form body from the method name and the pid given at construction.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumDeletePostReq extends RequestBean {
    public static final String METHOD = "client.forum.post.delete";

    @FieldMeta
    private long pid;

    public ForumDeletePostReq(long pid) {
        this.pid = pid;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        // pid is a long sent as decimal text, so 9876543210 goes out as "9876543210".
        return new FormBody.Builder().add("method", METHOD).add("pid", String.valueOf(pid)).build();
    }
}
