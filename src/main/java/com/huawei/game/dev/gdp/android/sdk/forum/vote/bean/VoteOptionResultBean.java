/*
 * The count for one vote option, keyed by optionId, and the user's own voted state for it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.io.Serializable;

public class VoteOptionResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long optionId;

    private long voteCount;

    private int votedState;

    public long getOptionId() {
        return optionId;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public long getCount() {
        return voteCount;
    }

    public int getVotedState() {
        return votedState;
    }

    /**
     * getSelfVote and getSelfVoteFlag are two more names for votedState.
     */
    public int getSelfVote() {
        return votedState;
    }

    public int getSelfVoteFlag() {
        return votedState;
    }
}
