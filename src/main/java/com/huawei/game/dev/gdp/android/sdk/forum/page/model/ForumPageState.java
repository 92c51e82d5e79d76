/*
 * Holds the topic page's state. It covers the topic id, the sort, the like, reply and comment
 * counts, and flags for input focus, refresh and changed replies. shouldShowInput is a one-time
 * check. getOpenTopicInfo packs the id, the reply count and the liked state for the caller.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the topic page: the topic, its sort (0 asc, 1 desc), stats and input state.
 */
public class ForumPageState extends BasePageModel {
    private String tid;

    /**
     * Defaults to 1, which the class comment calls descending.
     */
    private int sort = 1;

    private int liked;

    private int likes;

    private int replies;

    private int comments;

    private boolean replyChanged;

    private boolean jumpToComment;

    private boolean inputFocused;

    private boolean inputActive;

    private boolean needRefresh;

    private Object clickedCell;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getSort() {
        return sort;
    }

    public void setSortMode(int sort) {
        this.sort = sort;
    }

    /**
     * A copy of the first layout entry, to build rows of the same layout from.
     */
    public JSONObject getLayoutTemplate() throws JSONException {
        // Copies through a string round trip, so edits to the template leave the stored layout
        // alone. It needs layout data to be set, and throws JSONException if entry 0 is not an
        // object.
        return new JSONObject(getLayoutData().getJSONObject(0).toString());
    }

    public void setJumpToComment(boolean jumpToComment) {
        this.jumpToComment = jumpToComment;
    }

    /**
     * True once after the topic was opened from its comment button.
     */
    public boolean shouldShowInput() {
        // Reads the flag and clears it, so only the first call after setJumpToComment(true)
        // returns true.
        boolean show = jumpToComment;
        jumpToComment = false;
        return show;
    }

    public void setInputFocused(boolean inputFocused) {
        this.inputFocused = inputFocused;
    }

    public boolean isInputFocused() {
        return inputFocused;
    }

    public void setInputActive(boolean inputActive) {
        this.inputActive = inputActive;
    }

    public void setTopicStats(int liked, int likes, int replies, int comments) {
        this.liked = liked;
        this.likes = likes;
        this.replies = replies;
        this.comments = comments;
    }

    public void setLikeState(int liked, int likes) {
        this.liked = liked;
        this.likes = likes;
    }

    public int getLiked() {
        return liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setReplyCount(int replies) {
        this.replies = replies;
    }

    public int getReplyCount() {
        return replies;
    }

    public void setReplyChanged(boolean replyChanged) {
        this.replyChanged = replyChanged;
    }

    public boolean isReplyChanged() {
        return replyChanged;
    }

    /**
     * A comment was added on a post of this topic.
     */
    public void notifyDataChanged() {
        // Raises the comment count by one and marks the replies changed, so isReplyChanged reports
        // it until it is cleared.
        comments++;
        replyChanged = true;
    }

    public void recordClick(Object cell) {
        this.clickedCell = cell;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public TopicDetailResult getOpenTopicInfo() {
        // Packs the reply count, not the comment count, with the tid and the liked state.
        return new TopicDetailResult(tid, replies, liked);
    }
}
