/*
 * One option of a vote: its ids, order number, text and images, plus a flag for the user's pick on
 * screen.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.io.Serializable;

public class VoteOptionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long optionId;

    private long topicId;

    private int serialNum;

    private String content;

    private String imageUrl;

    private String thumbnail;

    /**
     * Transient, so serializing the option drops the pick and a deserialized copy starts
     * unselected.
     */
    private transient boolean selected;

    public long getOptionId() {
        return optionId;
    }

    public long getId() {
        return optionId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * isChecked and setChecked use the same selected field as isSelected and setSelected; likewise
     * getId and getText read optionId and content.
     */
    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }
}
