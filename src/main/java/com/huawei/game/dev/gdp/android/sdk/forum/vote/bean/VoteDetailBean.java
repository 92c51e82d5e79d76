/*
 * One vote as a post carries it: its id, its settings from VoteInfoBean and, once known, its
 * result from VoteResultBean. The result arrives only through setVoteResult, so it is null on an
 * object just built with the constructor. getResult and getVoteResult return the same field.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.io.Serializable;

/**
 * One vote of a post: its settings, its result and the review status of the post (1 = under review).
 */
public class VoteDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long voteId;

    private VoteInfoBean voteInfo;

    private VoteResultBean voteResult;

    private int status;

    /**
     * Set only by the constructor, from the caller's flag for a vote that was just created.
     */
    private boolean newCreate;

    public VoteDetailBean(long voteId, VoteInfoBean voteInfo, boolean newCreate) {
        this.voteId = voteId;
        this.voteInfo = voteInfo;
        this.newCreate = newCreate;
    }

    public long getVoteId() {
        return voteId;
    }

    public VoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    public VoteResultBean getVoteResult() {
        return voteResult;
    }

    public VoteResultBean getResult() {
        return voteResult;
    }

    public void setVoteResult(VoteResultBean voteResult) {
        this.voteResult = voteResult;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNewCreate() {
        return newCreate;
    }

    /**
     * A vote with no settings, or with a null or empty option list, is not shown; the result plays
     * no part in this check.
     */
    public boolean isDisplayable() {
        return voteInfo != null && voteInfo.getOptions() != null && !voteInfo.getOptions().isEmpty();
    }
}
