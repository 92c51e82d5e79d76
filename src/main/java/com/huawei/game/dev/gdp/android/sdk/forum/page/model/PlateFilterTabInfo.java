/*
 * Read-only holder of one filter tab's name, title and sort type; only getters are shown, so
 * nothing here assigns the fields.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * A filter tab of the plate page.
 */
public class PlateFilterTabInfo {
    private String name;

    private String title;

    private String sortType;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSortType() {
        return sortType;
    }
}
