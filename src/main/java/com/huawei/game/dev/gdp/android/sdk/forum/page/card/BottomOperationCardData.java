/*
 * Holds one topic's bottom-bar values, filled from the card JSON under the @JsonPacked keys.
 * BottomOperationCard reads these values when it binds and updates them in place when like and
 * topic-detail results arrive.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

public class BottomOperationCardData extends FLCardData {
    @JsonPacked("tid")
    long tid;

    @JsonPacked("replyCount")
    int replyCount;

    @JsonPacked("likes")
    int likeCount;

    /**
     * An integer status read from "isLiked". 1 means liked, as isLiked checks, and any other value
     * counts as not liked.
     */
    @JsonPacked("isLiked")
    int likeStatus;

    @JsonPacked("views")
    int viewCount;

    public BottomOperationCardData(String originalJson) {
        super(originalJson);
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }


    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public long getTid() {
        return tid;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isLiked() {
        return likeStatus == 1;
    }

}
