/*
 * Carries an immutable pair: the post id and its new comment count, set once in the constructor.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

/**
 * Payload of a reply posted on the reply page: the post and its new comment count.
 */
public class EventContent {
    private int postId;

    private int commentCount;

    public EventContent(int postId, int commentCount) {
        this.postId = postId;
        this.commentCount = commentCount;
    }

    public int getPostId() {
        return postId;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
