/*
 * Keeps the search keyword and the page number to request next, starting at 1.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * State of the search page: the keyword and the next page number.
 */
public class PageBannerModel extends BasePageModel {
    private int page = 1;

    private String keyword;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Setting any keyword, even an unchanged one, sends paging back to page 1.
        this.page = 1;
    }
}
