/*
 * Wraps one list reply's JSON and reads its rows and its more-pages flag straight from it on each
 * call.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.list;

import com.huawei.page.request.api.ListResponse;
import com.huawei.page.request.api.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list page from the layout service: its rows under "layoutData", "hasMore" 1 when more follow.
 */
public class ListResponse2 implements ListResponse {
    /**
     * Starts empty, so before any JSON is set the getters give null rows and no more pages.
     */
    private JSONObject responseJson = new JSONObject();

    private Response.ResponseType responseType;

    public void setResponseJson(JSONObject responseJson) {
        this.responseJson = responseJson;
    }

    public Response.ResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(Response.ResponseType responseType) {
        this.responseType = responseType;
    }

    @Override
    public JSONArray getLayoutData() {
        return responseJson.optJSONArray("layoutData");
    }

    @Override
    public boolean hasMore() {
        // optInt gives 0 when the key is missing, so only exactly 1 means more pages; "hasMore":2
        // reads as false.
        return responseJson.optInt("hasMore") == 1;
    }
}
