/*
 * Holds the fields of one publish request and the editor's block list, created either from a type
 * alone or from an existing UbbBean for editing. The UbbBean constructor copies tid, title and
 * content and splits the bean into blocks with PostItemSplitter. attachment, votes and imageIds
 * are filled only through their setters, and two getter and setter pairs share the one contentList
 * field.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.support.PostItemSplitter;

import java.io.Serializable;
import java.util.List;

/**
 * What the publish screen sends: type 0 = post (title + UBB content, attachment and vote ids),
 * 2 = moment (text + image ids). tid is set when an existing topic is edited.
 */
public class PublishPostData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    private long tid;

    private String title;

    private String content;

    private String attachment;

    private String votes;

    private String imageIds;

    private List<PublishContentItem> contentList;

    public PublishPostData(int type) {
        this.type = type;
    }

    public PublishPostData(UbbBean ubbBean) {
        // The type is 2 only when the media type is the string "2"; any other value, including
        // null, gives 0.
        this("2".equals(ubbBean.getMediaType()) ? 2 : 0);
        tid = ubbBean.getTid();
        title = ubbBean.getTitle();
        content = ubbBean.getContent();
        contentList = PostItemSplitter.split(ubbBean);
    }

    public int getType() {
        return type;
    }

    public boolean isMoment() {
        // Only type 2 counts as a moment, so type 0 or any other number allows votes.
        return type == 2;
    }

    public boolean isVoteSupported() {
        return !isMoment();
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public List<PublishContentItem> getContentList() {
        return contentList;
    }

    /**
     * This stores the caller's list itself, so later changes to that list show here.
     */
    public void setContentList(List<PublishContentItem> contentList) {
        this.contentList = contentList;
    }

    public List<PublishContentItem> getContentItems() {
        return contentList;
    }

    /**
     * This writes the same field as setContentList.
     */
    public void setContentItems(List<PublishContentItem> contentItems) {
        this.contentList = contentItems;
    }
}
