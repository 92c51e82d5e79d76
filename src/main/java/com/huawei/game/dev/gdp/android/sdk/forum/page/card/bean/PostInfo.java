/*
 * Holds the text of a comment and the user it answers. CommentReplyAdapter fills it for each reply
 * row before handing it to CommentTextView.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

/**
 * A comment as shown in a reply row: its text and the user it answers.
 */
public class PostInfo {
    private String content;

    private UserInfo toUser;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfo getToUser() {
        return toUser;
    }

    public void setToUser(UserInfo toUser) {
        this.toUser = toUser;
    }
}
