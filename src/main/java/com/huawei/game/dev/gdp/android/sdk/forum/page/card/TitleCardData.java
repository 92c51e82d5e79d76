/*
 * Carries the title card's page type, floor number and own-post flag, unpacked from the JSON keys
 * page, floor and isSelf on top of UbbCardData's fields.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import com.huawei.flexiblelayout.json.codec.JsonPacked;

/**
 * Title card data.
 **/
public class TitleCardData extends UbbCardData {
    private static final int TOPIC_SELF_FLAG = 1;

    @JsonPacked("isSelf")
    int selfFlag;

    @JsonPacked("page")
    String pageType;

    @JsonPacked("floor")
    int floorNumber;

    public TitleCardData(String cardData) {
        super(cardData);
    }

    /**
     * True only when the flag is exactly 1; a missing key leaves the int at 0, so the result is
     * false.
     */
    public boolean isSelf() {
        return this.selfFlag == TOPIC_SELF_FLAG;
    }
}
