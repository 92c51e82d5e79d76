/*
 * Immutable record of one opened post's id, comment count and like status, all fixed by the
 * constructor and read back through getters.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * What the topic page learns back from an opened post: likeStatus 1 = liked.
 */
public class ReplyDetailResult {
    private String pid;

    private int commentCount;

    private int likeStatus;

    public ReplyDetailResult(String pid, int commentCount, int likeStatus) {
        this.pid = pid;
        this.commentCount = commentCount;
        this.likeStatus = likeStatus;
    }

    public String getPid() {
        return pid;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }
}
