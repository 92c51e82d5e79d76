/*
 * Holds one parsed page reply: its JSON, response type and return code, filled by setters and read
 * by PageLoadService.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.page;

import com.huawei.page.request.api.Response;

import org.json.JSONObject;

/**
 * A forum page as the layout service returns it; returnCode comes from its cardScope (0 = ok).
 */
public class PageResponse {
    /**
     * Null until setResponseJson is called.
     */
    private JSONObject responseJson;

    private Response.ResponseType responseType;

    /**
     * Defaults to -1, so a response whose code is never set reads as a failure in PageLoadService.
     */
    private int returnCode = -1;

    public JSONObject getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(JSONObject responseJson) {
        this.responseJson = responseJson;
    }

    public Response.ResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(Response.ResponseType responseType) {
        this.responseType = responseType;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
