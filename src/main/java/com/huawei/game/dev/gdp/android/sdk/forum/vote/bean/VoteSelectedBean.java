/*
 * Holds the id of one option picked in a vote, through a plain getter and setter.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

public class VoteSelectedBean {
    private long optionId;

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }
}
