/*
 * Fetches the forum page configuration for the current session and writes the result into
 * PgsMomentCache. getPageInfo reads the app id, client id and access token from the cached
 * session, builds a PageServiceRequest and hands it to requestPageService. That method validates
 * the request, posts it as a form to the gxes URL, and returns the parsed body or null. On success
 * the theme fields are stored as the theme config and the fid goes into the page list model; on
 * null the caller gets an INIT_FAIL Response.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.request.PageServiceRequest;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.PageServiceResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.support.ConstantKeys;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ShareInfo;
import com.huawei.hms.network.base.common.FormBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton service that fetches the forum page configuration and stores it in the shared
 * PgsMomentCache state.
 */
public class PageInitService {
    private PageInitService() {
    }

    /**
     * Maps the refresh flag to one of the two show types that requestPageService accepts: true
     * gives 2 and false gives 1.
     */
    private int getShowType(boolean hasRefresh) {
        if (hasRefresh) {
            return 2;
        }
        return 1;
    }

    /**
     * Logs and returns null on every failure path: invalid params, an HttpException, a missing
     * body or a non-zero rtnCode. getPageInfo treats null as its single failure signal.
     */
    private PageServiceResponse requestPageService(Context context, String appId, PageServiceRequest pageServiceRequest) {
        String mXSdkVersion;
        String errorMessage;

        HttpRequest request;
        HttpResponse response;
        mXSdkVersion = String.valueOf(130001300);
        if (TextUtils.isEmpty(appId) || pageServiceRequest == null || pageServiceRequest.isIncomplete()
            || TextUtils.isEmpty(mXSdkVersion)) {
            errorMessage = "PageService error: param invalid";
            Logger.error("PageInitService", errorMessage);
            return null;
        }
        // Only show types 1 and 2 pass; any other value is rejected before a network call is made.
        if (pageServiceRequest.getShowType() != 2 && pageServiceRequest.getShowType() != 1) {
            errorMessage = "PageService error: param showType invalid";
            Logger.error("PageInitService", errorMessage);
            return null;
        }
        // The version number and the app id travel as headers, while the request values go in the
        // form body below.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("sdkVersionCode", mXSdkVersion);
        headerMap.put("appId", appId);
        FormBody formBody = new FormBody.Builder().add("method", pageServiceRequest.getMethod())
            .add("showType", String.valueOf(pageServiceRequest.getShowType()))
            .add("cpAccessToken", pageServiceRequest.getCpAccessToken())
            .add("clientId", pageServiceRequest.getClientId())
            .build();

        request = new HttpRequest.HttpRequestBuilder()
            .setContext(context).setUrl(ConstantKeys.gxes)
            .setMethod("POST").setHeaders(headerMap).setBody(formBody)
            .setResponseClass(PageServiceResponse.class).build();
        try {
            // The request is reported before it is executed, so it is reported even when execute
            // then throws.
            HttpExecutor.reportRequest(pageServiceRequest, pageServiceRequest.getMethod(), request.getUrl());
            response = HttpExecutor.execute(request);
        } catch (HttpException ex) {
            errorMessage = "PageService error: " + ex.getMessage();
            Logger.error("PageInitService", errorMessage);
            return null;
        }
        if (response.getBody() == null) {
            errorMessage = "PageService error: no body";
            Logger.error("PageInitService", errorMessage);
            return null;
        }
        // A body with an rtnCode other than 0 counts as a failure even though the HTTP call itself
        // succeeded.
        if (((PageServiceResponse) response.getBody()).getRtnCode() != 0) {
            errorMessage = "PageService inner error: " + ((PageServiceResponse) response.getBody()).getRtnCode();
            Logger.error("PageInitService", errorMessage);
            return null;
        }
        return (PageServiceResponse) response.getBody();
    }

    public static PageInitService getInstance() {
        return SingletonHolder.instance;
    }

    public Response getPageInfo(Context context, boolean hasRefresh) {
        // All three values are read from the cached session at call time; getSession() is
        // dereferenced directly, so the session must already be in PgsMomentCache.
        String appId = PgsMomentCache.getInstance().getSession().getAppId();
        String clientId = PgsMomentCache.getInstance().getSession().getClientId();
        String accessToken = PgsMomentCache.getInstance().getSession().getCpAccessToken();
        PageServiceRequest pageServiceRequest = new PageServiceRequest.RequestBuilder()
            .withMethod("client.pms.page.config.get")
            .withShowType(getShowType(hasRefresh))
            .withClientId(clientId)
            .withCpAccessToken(accessToken)
            .build();
        PageServiceResponse pageServiceResponse = requestPageService(context, appId, pageServiceRequest);
        if (pageServiceResponse == null) {
            Logger.error("PageInitService", "getPageInfo error: get page info failed from gxes.");
            return new Response(RtnCodeEnum.INIT_FAIL, "get page info failed");
        } else {
            // ShareInfo's slots hold the page fields: title gets the page id, url the background
            // color, icon the app id, desc the theme and extra the background file URL. Readers of
            // the theme config have to use this same mapping.
            ShareInfo shareInfo =  new ShareInfo.Builder()
                .setTitle(pageServiceResponse.getPageId())
                .setUrl(pageServiceResponse.getBgColor())
                .setIcon(pageServiceResponse.getGcAppId())
                .setDesc(pageServiceResponse.getTheme())
                .setExtra(pageServiceResponse.getBgFileUrl())
                .build();
            PgsMomentCache.getInstance().setThemeConfig(shareInfo);
            // Later readers of the shared page list model see the fid from this response.
            PgsMomentCache.getInstance().getPageListModel().setFid(pageServiceResponse.getFid());
            return RtnCodeEnum.SUCCESS.toResponse();
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * same one is returned afterwards.
     */
    private static final class SingletonHolder {
        private static final PageInitService instance = new PageInitService();
    }
}
