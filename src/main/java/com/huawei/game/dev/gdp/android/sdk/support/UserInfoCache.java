/*
 * Lazily created singleton that fetches the user's profile and an access token's remaining
 * lifetime by POSTing form bodies through HttpExecutor. Both paths URL-encode the token as UTF-8,
 * build a request bean whose method name is also sent as the nsp_svc field, report it with
 * HttpExecutor.reportRequest, then execute and cast the response body. Failures are logged and
 * turned into null, so callers must handle a null result. Nothing is stored between calls.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.GetTokenInfoRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.GetUserInfoRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.GOpenTokenInfoResp;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.GOpenUserInfoResp;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserInfoCache {
    private UserInfoCache() {}

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final UserInfoCache INSTANCE = new UserInfoCache();
    }

    public static UserInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null for an empty token, a request that could not be built, a response without a
     * body, or an IllegalAccessException or HttpException. Otherwise it returns the body cast to
     * GOpenUserInfoResp.
     */
    public GOpenUserInfoResp getUserInfo(Context context, String accessToken) {
        if (TextUtils.isEmpty(accessToken))
            return null;
        try {
            HttpRequest userInfoReq = buildUserInfoRequest(context, accessToken);
            if (userInfoReq == null) {
                Logger.error("GOpenUserService", "GOpenUserService error: can not build request");
                return null;
            }
            HttpResponse response = HttpExecutor.execute(userInfoReq);
            if (response.getBody() != null)
                return (GOpenUserInfoResp) response.getBody();
            Logger.error("GOpenUserService", "GOpenUserService error: " + response.getErrorMessage());
        } catch (IllegalAccessException illAcc) {
            Logger.error("GOpenUserService", "GOpenUserService get request error: " + illAcc
                    .getMessage());
        } catch (HttpException httpException) {
            Logger.error("GOpenUserService", "GOpenUserService error: " + httpException.getMessage());
        }
        return null;
    }

    private HttpRequest buildUserInfoRequest(Context context, String accessToken) throws IllegalAccessException {
        if (TextUtils.isEmpty(accessToken)) {
            Logger.error("GOpenUserService", "GOpenUserService no accessToken");
            return null;
        }
        String nonUtf8 = "GOpenUserService urlEncoded failed";
        try {
            // The token is percent-encoded before going into the form, e.g. "a+b/c" becomes
            // "a%2Bb%2Fc".
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException encEx) {
            Logger.error("GOpenUserService", nonUtf8);
            return null;
        }
        // nickNameFlag "1" is sent as getNickName=1 in the form body.
        GetUserInfoRequest userInfoRequest = (new GetUserInfoRequest.Builder()).method("GOpen.User.getInfo").accessToken(accessToken).nickNameFlag("1").build();
        userInfoRequest.setReqContentType(RequestBean.ContentType.FORM);
        // The request is reported before the HTTP request is built or sent, so the report covers
        // attempts that later fail.
        HttpExecutor.reportRequest(userInfoRequest, userInfoRequest.getMethod(), ConstantKeys.openUserUrl);
        FormBody body = (new FormBody.Builder()).add("access_token", userInfoRequest.getAccessToken()).add("getNickName", userInfoRequest.getNickNameFlag()).add("nsp_svc", userInfoRequest.getMethod()).build();
        return (new HttpRequest.HttpRequestBuilder()).setContext(context).setUrl(ConstantKeys.openUserUrl).setMethod("POST").setBody(body).setResponseClass(GOpenUserInfoResp.class).build();
    }

    /**
     * Follows the same pattern against ConstantKeys.gopenToken and returns the response's expireIn
     * value. It gives null on an empty token, an encoding failure, a missing body or an
     * HttpException. Unlike getUserInfo, the report uses the URL read back from the built request.
     */
    public Integer getTokenExpireIn(Context context, String accessToken) {
        if (TextUtils.isEmpty(accessToken))
            return null;
        String nonUtf8 = "GOpenUserService urlEncoded failed";
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException encEx) {
            Logger.error("GOpenUserService", nonUtf8);
            return null;
        }
        GetTokenInfoRequest tokenInfoRequest = (new GetTokenInfoRequest.Builder()).accessToken(accessToken).method("huawei.oauth2.user.getTokenInfo").build();
        tokenInfoRequest.setReqContentType(RequestBean.ContentType.FORM);
        FormBody body = (new FormBody.Builder()).add("access_token", tokenInfoRequest.getAccessToken()).add("nsp_svc", tokenInfoRequest.getMethod()).build();
        try {
            HttpRequest tokenInfoReq = (new HttpRequest.HttpRequestBuilder()).setContext(context).setUrl(ConstantKeys.gopenToken).setMethod("POST").setBody(body).setResponseClass(GOpenTokenInfoResp.class).build();
            HttpExecutor.reportRequest(tokenInfoRequest, tokenInfoRequest.getMethod(), tokenInfoReq.getUrl());
            HttpResponse response = HttpExecutor.execute(tokenInfoReq);
            if (response.getBody() != null)
                return ((GOpenTokenInfoResp) response.getBody()).getExpireIn();
            Logger.error("GOpenUserService", "GOpenUserService error: " + response.getErrorMessage());
        } catch (HttpException httpException) {
            Logger.error("GOpenUserService", "GOpenUserService error: " + httpException.getMessage());
        }
        return null;
    }
}
