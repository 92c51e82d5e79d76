/*
 * Post data for the reply input card, decoded from JSON. pid stays a string, and comments is
 * incremented locally after each successful reply.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

/**
 * 评论数据
 *
 */
public class CommentsReplyInputCardData extends FLCardData {
    public CommentsReplyInputCardData(String data) {
        super(data);
    }

    @JsonPacked("pid")
    String pid;

    @JsonPacked("isLiked")
    int isLiked;

    @JsonPacked("likes")
    int likes;

    @JsonPacked("comments")
    int comments;
}
