/*
 * Holds the display data of one forum user: the nickname, the auth level, the two moderator flags
 * as ints, and the duties text. Every field has a plain getter and setter. CommentReplyAdapter
 * sets only the nickname.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

public class UserInfo {
    private String nickName;

    private int authLevel;

    private int topicModerator;

    private int forumModerator;

    private String duties;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public int getTopicModerator() {
        return topicModerator;
    }

    public void setTopicModerator(int topicModerator) {
        this.topicModerator = topicModerator;
    }

    public int getForumModerator() {
        return forumModerator;
    }

    public void setForumModerator(int forumModerator) {
        this.forumModerator = forumModerator;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }
}
