/*
 * Holds one post's like-button data from JSON: the post id, the like count and the liked flag as
 * an int.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

public class PostCardData extends FLCardData {
    @JsonPacked("pid")
    String pid;

    @JsonPacked("likes")
    long likes;

    @JsonPacked("isLiked")
    int isLiked;

    public PostCardData(String jsonData) {
        super(jsonData);
    }
}
