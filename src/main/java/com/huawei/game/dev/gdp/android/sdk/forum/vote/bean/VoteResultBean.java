/*
 * The result of one vote: the total number of voters, whether the vote is closed, whether the user
 * has voted, and the count for each option. Several getters read the same field: getTotalCount and
 * getTotal read totalVoters, getFinishFlag and getMode read closeState, and getVotedFlag and
 * getVoted read joinState.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Vote result: closeState 1 = finished, joinState 1 = the user has voted.
 */
public class VoteResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long totalVoters;

    private int closeState;

    private int joinState;

    private List<VoteOptionResultBean> optionResults;

    public long getTotalVoters() {
        return totalVoters;
    }

    public long getTotalCount() {
        return totalVoters;
    }

    public long getTotal() {
        return totalVoters;
    }

    public int getCloseState() {
        return closeState;
    }

    public int getFinishFlag() {
        return closeState;
    }

    public int getMode() {
        return closeState;
    }

    public int getJoinState() {
        return joinState;
    }

    public int getVotedFlag() {
        return joinState;
    }

    public int getVoted() {
        return joinState;
    }

    /**
     * joinState is the only field a caller can change here; the totals and option counts come only
     * from the server data.
     */
    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public List<VoteOptionResultBean> getOptionResults() {
        return optionResults;
    }
}
