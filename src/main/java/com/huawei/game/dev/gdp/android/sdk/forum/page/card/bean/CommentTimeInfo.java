/*
 * Keeps two millisecond timestamps as strings and gives the time between them.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

/**
 * Post time and the time it is shown at, both as millisecond strings.
 */
public class CommentTimeInfo {
    private String createTime;

    private String currentTime;

    /**
     * Writes createTime, so the last post time is what counts as the creation time.
     */
    public void setLastPostTime(String lastPostTime) {
        this.createTime = lastPostTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Parses both strings on each call, and throws if either is null or not a number. For example,
     * "5000" and "2000" give 3000.
     */
    public long getElapsedMillis() {
        return Long.parseLong(currentTime) - Long.parseLong(createTime);
    }
}
