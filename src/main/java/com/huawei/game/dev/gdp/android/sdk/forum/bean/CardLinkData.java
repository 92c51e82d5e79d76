/*
 * Holds one link card from a post as three immutable strings: the link type, the link id and the
 * title shown.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.bean;

import java.io.Serializable;

/**
 * A link card inside a post: [clink=type_id]title[/clink].
 */
public class CardLinkData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String linkType;

    private String linkId;

    private String linkTitle;

    /**
     * The only way to set the fields; there are no setters, so a card never changes after it is
     * built.
     */
    public CardLinkData(String linkType, String linkId, String linkTitle) {
        this.linkType = linkType;
        this.linkId = linkId;
        this.linkTitle = linkTitle;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }
}
