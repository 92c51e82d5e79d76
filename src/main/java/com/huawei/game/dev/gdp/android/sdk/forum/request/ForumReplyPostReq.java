/*
 * Builds the reply form body from content, pid and replyUserId, all fixed at construction and sent
 * after the method name as the strings given.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumReplyPostReq extends RequestBean {
    public static final String METHOD = "client.forum.comment.reply";

    @FieldMeta
    private String content;

    @FieldMeta
    private String pid;

    @FieldMeta
    private String replyUserId;

    /**
     * The argument order is content, pid, then replyUserId; all three are Strings, so arguments
     * passed in the wrong order still compile.
     */
    public ForumReplyPostReq(String content, String pid, String replyUserId) {
        this.content = content;
        this.pid = pid;
        this.replyUserId = replyUserId;
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("content", content).add("pid", pid).add("replyUserId", replyUserId).build();
    }
}
