/*
 * Carries the topic id and the reply, like and comment counts unpacked from the card JSON, and
 * saveToCache copies the four counts into the shared page vote model.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

public class TopicReplyInputCardData extends FLCardData {
    @JsonPacked("tid")
    String topicId;

    @JsonPacked("replies")
    int replies;

    @JsonPacked("isLiked")
    int liked;

    @JsonPacked("likes")
    int likes;

    @JsonPacked("comments")
    int comments;

    public TopicReplyInputCardData(String type) {
        super(type);
    }

    public void saveToCache() {
        PgsMomentCache.getInstance().getPageVoteModel().setTopicStats(liked, likes, replies, comments);
    }
}
