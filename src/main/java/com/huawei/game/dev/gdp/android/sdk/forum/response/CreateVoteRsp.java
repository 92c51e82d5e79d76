/*
 * Response to creating a vote; it adds the new vote's id to the common return code.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class CreateVoteRsp extends ForumCommonRsp {
    private long voteId;

    public long getVoteId() {
        return voteId;
    }
}
