/*
 * Response to joining a vote; it carries the vote's result as the server returns it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteResultBean;

public class JoinVoteRes extends ForumCommonRsp {
    private VoteResultBean voteResult;

    public VoteResultBean getVoteResult() {
        return voteResult;
    }
}
