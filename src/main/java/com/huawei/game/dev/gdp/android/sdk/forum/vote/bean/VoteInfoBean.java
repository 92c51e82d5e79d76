/*
 * Holds the settings of one vote: type, title, options, how results show, how many choices may be
 * picked, and when it ends. Several getters are extra names for one field: getType reads voteType,
 * getSelectType and getVoteMode read selectMode, getResultVisibleType reads resultType,
 * getMaxSelect reads maxSelectCount, and getEndTime reads validTime. A single setter therefore
 * changes what all of that field's aliases return.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Vote settings: selectMode 0 single, 1 exactly maxSelectCount, 2 up to maxSelectCount;
 * resultType 0 shows results at once, 1 after closing; validTime is the end time (ms).
 */
public class VoteInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int voteType;

    private String title;

    /**
     * May be null; VoteDetailBean.isDisplayable treats a null or empty list as a vote that is not
     * shown.
     */
    private List<VoteOptionBean> options;

    private int resultType;

    private int selectMode;

    private int maxSelectCount;

    /**
     * Written by setValidTime and read back only through getEndTime.
     */
    private long validTime;

    public int getVoteType() {
        return voteType;
    }

    public int getType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VoteOptionBean> getOptions() {
        return options;
    }

    public void setOptions(List<VoteOptionBean> options) {
        this.options = options;
    }

    public int getResultType() {
        return resultType;
    }

    public int getResultVisibleType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public int getSelectType() {
        return selectMode;
    }

    public int getVoteMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getMaxSelect() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public long getEndTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
