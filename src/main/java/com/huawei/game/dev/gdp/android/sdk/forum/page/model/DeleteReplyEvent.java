/*
 * Carries the id of a reply to be removed.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

public class DeleteReplyEvent {
    private long replyId;

    public DeleteReplyEvent(long replyId) {
        this.replyId = replyId;
    }

    public long getReplyId() {
        return replyId;
    }
}
