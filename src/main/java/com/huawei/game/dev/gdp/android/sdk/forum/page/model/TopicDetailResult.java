/*
 * Immutable record of one opened topic's id, reply count and like status, all fixed by the
 * constructor and read back through getters.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * What the plate list learns back from an opened topic: likeStatus 1 = liked.
 */
public class TopicDetailResult {
    private String tid;

    private int replyCount;

    private int likeStatus;

    public TopicDetailResult(String tid, int replyCount, int likeStatus) {
        this.tid = tid;
        this.replyCount = replyCount;
        this.likeStatus = likeStatus;
    }

    public String getTid() {
        return tid;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }
}
