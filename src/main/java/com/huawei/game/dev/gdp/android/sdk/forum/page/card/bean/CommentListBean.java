/*
 * One comment preview with its id, sender and target nicknames and its text. It is read-only here;
 * CommentReplyAdapter uses the nicknames and content to build a reply row.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

/**
 * One comment preview under a post ("commentList" item).
 */
public class CommentListBean {
    private long cid;

    private String fromNickName;

    private String toNickName;

    private String content;

    public long getCid() {
        return cid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public String getContent() {
        return content;
    }
}
