/*
 * Response to replying to a comment; it carries the new comment's id.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class ForumReplyCommentResp extends ForumCommonRsp {
    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
