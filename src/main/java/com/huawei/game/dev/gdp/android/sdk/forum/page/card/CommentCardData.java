/*
 * Holds one comment's id, counts, like status and raw reply list, read from the card JSON under
 * the @JsonPacked keys. It turns the reply list into CommentListBean objects on demand.
 * CommentCard reads these values on bind and updates the counts and status in place when results
 * arrive.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.json.codec.JsonPacked;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentListBean;
import com.huawei.hmf.services.codec.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CommentCardData extends FLCardData {
    @JsonPacked("pid")
    private long pid;

    @JsonPacked("comments")
    private int commentCount;

    @JsonPacked("likes")
    private int likeCount;

    /**
     * "isLiked" is read as an integer; 1 means liked, as isLiked checks.
     */
    @JsonPacked("isLiked")
    private int likeStatus;

    /**
     * Kept as the raw JSON string; it is only parsed when parseCommentList is called.
     */
    @JsonPacked("commentList")
    private String commentListJson;


    public CommentCardData(String originalJson) {
        super(originalJson);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getCommentListJson() {
        return commentListJson;
    }

    /**
     * Returns an empty list for a null or empty string. Otherwise Gson parses the string as a list
     * of CommentListBean, and that result is returned as is. The method parses its argument rather
     * than the field; CommentCard passes the field in.
     */
    public List<CommentListBean> parseCommentList(String json) {
        List<CommentListBean> commentListBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            commentListBeans = gson.fromJson(json, new TypeToken<List<CommentListBean>>() {
            }.getType());
        }
        return commentListBeans;
    }


    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getPid() {
        return pid;
    }

    public boolean isLiked() {
        return likeStatus == 1;
    }
}
