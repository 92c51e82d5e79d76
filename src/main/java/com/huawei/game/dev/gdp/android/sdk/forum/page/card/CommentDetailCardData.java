/*
 * Card data for one comment. Each field is filled from the same-named JSON key through
 * @JsonPacked, and the fields are package-private so CommentDetailCard can read them directly.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;

/**
 * 评论
 *
 */
public class CommentDetailCardData extends FLCardData {
    public CommentDetailCardData(String data) {
        super(data);
    }

    @JsonPacked("content")
    String content;

    @JsonPacked("cid")
    long cid;

    @JsonPacked("fromUserId")
    String fromUserId;

    @JsonPacked("fromNickName")
    String fromNickName;

    @JsonPacked("fromAuthLevel")
    int fromAuthLevel;

    @JsonPacked("fromIsForumModerator")
    int fromIsForumModerator;

    @JsonPacked("fromIsTopicModerator")
    int fromIsTopicModerator;

    @JsonPacked("toNickName")
    String toNickName;

    @JsonPacked("toAuthLevel")
    int toAuthLevel;

    @JsonPacked("toIsForumModerator")
    int toIsForumModerator;

    @JsonPacked("toIsTopicModerator")
    int toIsTopicModerator;

    @JsonPacked("isSelf")
    int isSelf;

    @JsonPacked("lastPostTime")
    String lastPostTime;

    /**
     * The flag arrives as an int; only 1 means the current user wrote the comment, and any other
     * value, such as 0 or 2, means false.
     */
    public boolean isSelf() {
        return 1 == this.isSelf;
    }
}
