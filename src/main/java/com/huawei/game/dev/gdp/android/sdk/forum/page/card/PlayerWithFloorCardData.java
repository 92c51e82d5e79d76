/*
 * Card data for one comment header, filled from the JSON keys named in each annotation: author
 * details, avatar URL, post time string, floor number and flags stored as ints.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

public class PlayerWithFloorCardData extends FLCardData {
    @JsonPacked("pid")
    long pid;

    @JsonPacked("headUrl")
    String headUrl;

    @JsonPacked("lastPostTime")
    String lastPostTime;

    @JsonPacked("floor")
    int floor;

    @JsonPacked("nickName")
    String nickName;

    @JsonPacked("authLevel")
    int authLevel;

    @JsonPacked("isTopicModerator")
    int topicModerator;

    @JsonPacked("isForumModerator")
    int forumModerator;

    @JsonPacked("duties")
    String duties;

    @JsonPacked("isSelf")
    int self;

    public PlayerWithFloorCardData(String jsonData) {
        super(jsonData);
    }

    /**
     * Only the value 1 counts as the viewer's own comment; 0 or any other value returns false.
     */
    public boolean isSelf() {
        return self == 1;
    }
}
