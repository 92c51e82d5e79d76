/*
 * Holds a topic or post as its row JSON carries it, read by Gson from UbbCardData. It nests the
 * images, the video, the votes and the campaign. There are only getters, so every value comes from
 * parsing. The helpers turn the contentType and voteList fields into yes/no answers.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.bean.VideoInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.imageloader.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A topic or post as a row carries it. pageType: plate, topic or reply; contentType 1 = video,
 * 2 = section; status 1 = under review; mediaType "2" = moment.
 */
public class UbbBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tid;

    private long pid;

    private String pageType;

    private String mediaType;

    private String title;

    private String titleTag;

    private String content;

    private String keyword;

    private boolean highLight;

    private int contentType;

    private int status;

    private List<ImageInfo> imageList;

    private VideoInfo videoInfo;

    private List<VoteDetailBean> voteList;

    private ForumCampaignCardBean campaign;

    public long getTid() {
        return tid;
    }

    public long getPid() {
        return pid;
    }

    public String getPageType() {
        return pageType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public String getContent() {
        return content;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * True only for contentType 2; any other value, including the default 0, is not a section.
     */
    public boolean isSection() {
        return contentType == 2;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the raw list as parsed, so it may be null when the JSON has no images.
     */
    public List getImageList() {
        return imageList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public List getVoteList() {
        return voteList;
    }

    /**
     * Guards against both a missing list and an empty one, so callers can skip the null check.
     */
    public boolean hasVote() {
        return voteList != null && !voteList.isEmpty();
    }

    public ForumCampaignCardBean getCampaign() {
        return campaign;
    }
}
