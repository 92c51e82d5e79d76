/*
 * Each constant carries its path segment, and getUrl joins it to the configured layout service
 * base.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * The forum pages whose bundle (the cards a page shows) the layout service serves, by GET at
 * {LAYOUTSERVICE}/bundle/{page}?appId=..&mode=phone|console.
 */
public enum PageUrlType {
    PLATE_DETAIL_PAGE("plate"),
    TOPIC_DETAIL_PAGE("topic"),
    REPLY_DETAIL_PAGE("reply"),
    SEARCH_PAGE("search");

    private final String page;

    PageUrlType(String page) {
        this.page = page;
    }

    public String getUrl(String appId, boolean consoleMode) {
        // appId is appended as given, unencoded: TOPIC_DETAIL_PAGE with appId 42 in phone mode
        // gives the base plus "/bundle/topic?appId=42&mode=phone".
        return PreferenceReader.getServiceUrl("LAYOUTSERVICE") + "/bundle/" + page + "?appId=" + appId + "&mode="
            + (consoleMode ? "console" : "phone");
    }
}
