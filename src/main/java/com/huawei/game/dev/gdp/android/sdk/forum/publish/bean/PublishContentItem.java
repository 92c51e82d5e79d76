/*
 * One editor block, where the type decides which payload field is set: each typed constructor sets
 * its number and one payload, and the other payloads stay null. The int constructor sets only the
 * type, for blocks such as type 4 that have no payload field here. getItemType, getCardLink and
 * getVoteDetail return the same fields as getType, getCardLinkData and getVoteData.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.bean.CardLinkData;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;

import java.io.Serializable;

/**
 * One block of a post: 0 image, 1 text, 2 card link, 3 vote, 4 video.
 */
public class PublishContentItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized blocks readable after changes that do not alter
     * the class's serial form.
     */
    private static final long serialVersionUID = 1L;

    private int type;

    private String text;

    private UploadImageData imageData;

    private CardLinkData cardLinkData;

    private VoteDetailBean voteData;

    public PublishContentItem(int type) {
        this.type = type;
    }

    public PublishContentItem(String text) {
        this(1);
        this.text = text;
    }

    public PublishContentItem(UploadImageData imageData) {
        this(0);
        this.imageData = imageData;
    }

    public PublishContentItem(CardLinkData cardLinkData) {
        this(2);
        this.cardLinkData = cardLinkData;
    }

    public PublishContentItem(VoteDetailBean voteData) {
        this(3);
        this.voteData = voteData;
    }

    public int getType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public UploadImageData getImageData() {
        return imageData;
    }

    public CardLinkData getCardLinkData() {
        return cardLinkData;
    }

    public CardLinkData getCardLink() {
        return cardLinkData;
    }

    public VoteDetailBean getVoteData() {
        return voteData;
    }

    public VoteDetailBean getVoteDetail() {
        return voteData;
    }
}
