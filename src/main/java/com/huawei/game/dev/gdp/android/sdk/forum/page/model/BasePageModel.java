/*
 * Holds the paging state the page models share: the list and its data id, the cursor for the next
 * page, the last merged layout JSON, and a loaded flag.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

import com.huawei.page.flowlist.FlowList;

import org.json.JSONArray;

/**
 * Paging state shared by the page models: the list shown, its data id, the next offset (the
 * cursor; "" = first page) and the last merged layout.
 */
public class BasePageModel {
    private FlowList flowList;

    private String dataId;

    /**
     * Starts at the empty string, which marks a request for the first page.
     */
    private String offset = "";

    private JSONArray layoutData;

    private boolean loaded;

    public FlowList getFlowList() {
        return flowList;
    }

    public void setFlowList(FlowList flowList) {
        this.flowList = flowList;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Another name for setOffset, so the cursor and the offset are one value.
     */
    public void setCursor(String cursor) {
        setOffset(cursor);
    }

    public JSONArray getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(JSONArray layoutData) {
        this.layoutData = layoutData;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
