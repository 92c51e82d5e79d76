/*
 * Response to posting a reply; it carries the new reply's id.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class ForumReplyPostResp extends ForumCommonRsp {
    private long replyId;

    public long getReplyId() {
        return replyId;
    }
}
