/*
 * Holds a campaign card of a post, filled only through UbbBean's Gson parsing since there are no
 * setters. Its fields are the icon, the link, the name, the description and the start and end
 * times as longs.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

import java.io.Serializable;

public class ForumCampaignCardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String campaignIcon;

    private String campaignURL;

    private String campaignName;

    private String campaignDesc;

    private long campaignStartTime;

    private long campaignEndTime;

    public String getCampaignIcon() {
        return campaignIcon;
    }

    public String getCampaignURL() {
        return campaignURL;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCampaignDesc() {
        return campaignDesc;
    }

    public long getCampaignStartTime() {
        return campaignStartTime;
    }

    public long getCampaignEndTime() {
        return campaignEndTime;
    }
}
