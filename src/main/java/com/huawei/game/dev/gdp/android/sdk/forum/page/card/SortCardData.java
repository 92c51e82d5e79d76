/*
 * Holds a sort card's page name, comment count and post id, unpacked from the JSON keys page,
 * comments and pid.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

/**
 * Sort Card Data.
 **/
public class SortCardData extends FLCardData {
    @JsonPacked("page")
    String page;

    @JsonPacked("comments")
    int commentCount;

    @JsonPacked("pid")
    long postId;

    public SortCardData(String cardData) {
        super(cardData);
    }
}
