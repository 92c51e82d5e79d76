/*
 * Holds the reply page's state for one post. It covers the post id, the comment sort, the input
 * and focus state, and the like and comment stats. reset clears the per-visit reply and paging
 * state but keeps the post, the sort and the stats. getReplyDetailResult packs the id, the comment
 * count and the liked flag for the caller.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State of the reply (post) page: the post, the comment sort, its stats and the reply target.
 */
public class CommentParams extends BasePageModel {
    private String pid;

    private String commentId;

    /**
     * Defaults to 1 until setSortMode changes it.
     */
    private int sort = 1;

    private int entranceType;

    private int openReplyFrom;

    /**
     * Starts as the empty string, and reset sets it back to that, never to null.
     */
    private String replyUserId = "";

    private boolean inputFocused;

    private int inputState;

    private int replyFocusMode;

    private int isLiked;

    private int likes;

    private int comments;

    /**
     * Clears the reply target, the focus, the cursor and the layout, so the next load starts from
     * the first page. The pid, the sort and the stats are left as they were.
     */
    public void reset() {
        commentId = null;
        replyUserId = "";
        inputFocused = false;
        setOffset("");
        setLayoutData(null);
    }

    public String getPid() {
        return pid;
    }

    public void setPostId(String pid) {
        this.pid = pid;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getSort() {
        return sort;
    }

    public void setSortMode(int sort) {
        this.sort = sort;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    public void setOpenReplyFrom(int openReplyFrom) {
        this.openReplyFrom = openReplyFrom;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Number of comments in the last loaded page.
     */
    public int getCommentListSize() {
        // Counts only the "data" array of the first layout entry. A missing layout, first entry or
        // array gives 0.
        JSONArray layout = getLayoutData();
        JSONObject first = layout == null ? null : layout.optJSONObject(0);
        JSONArray data = first == null ? null : first.optJSONArray("data");
        return data == null ? 0 : data.length();
    }

    public void setInputFocused(boolean inputFocused) {
        this.inputFocused = inputFocused;
    }

    /**
     * Returns the focused flag; setInputState has no effect on this answer.
     */
    public boolean isInputShowing() {
        return inputFocused;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public int getReplyFocusMode() {
        return replyFocusMode;
    }

    public void setReplyFocusMode(int replyFocusMode) {
        this.replyFocusMode = replyFocusMode;
    }

    public void setPageLoaded(boolean loaded) {
        setLoaded(loaded);
    }

    public void setPostStats(int isLiked, int likes, int comments) {
        this.isLiked = isLiked;
        this.likes = likes;
        this.comments = comments;
    }

    public void setCommentCount(int comments) {
        this.comments = comments;
    }

    /**
     * Applies a like (1) or its removal (0) to the post's stats.
     */
    public void updateLikeState(int liked) {
        // Changes the count only when the state changes. With isLiked 0 and likes 10, passing 1
        // gives 11, and passing 1 again does nothing. Any value other than 1 counts as a removal.
        if (liked != isLiked) {
            likes += liked == 1 ? 1 : -1;
            isLiked = liked;
        }
    }

    public ReplyDetailResult getReplyDetailResult() {
        return new ReplyDetailResult(pid, comments, isLiked);
    }
}
