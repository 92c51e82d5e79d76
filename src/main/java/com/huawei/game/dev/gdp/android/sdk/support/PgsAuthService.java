/*
 * Authenticates a developer and then a player against the endpoint at ConstantKeys.gxes.
 * developerAndPlayerAuth validates a MomentInitParam and takes the developer token from the param,
 * or else fetches one from AgcAuthClient with the client secret. It stores a UserSession in
 * PgsMomentCache, then posts a signed login carrying both tokens, and refreshes user info when an
 * account token exists. pgsMomentAuthAsync and requestPlayerAuth send the same kind of signed JSON
 * POST, asynchronously or blocking. The async path fails when no session is cached, so
 * developerAndPlayerAuth has to run first.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.AgcAuthRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.PgsAuthRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.AgcAuthResponse;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.PgsAuthResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PgsAuthService {
    /**
     * App ids are 1 to 64 characters of digits or the letter C, so "C123" matches but "c123" does
     * not.
     */
    private static final Pattern APP_ID_PATTERN = Pattern.compile("[C0-9]{1,64}");

    private static final Pattern CLIENT_ID_PATTERN = Pattern.compile("[0-9]{1,128}");

    /**
     * Client secrets allow only uppercase letters and digits, up to 256 characters.
     */
    private static final Pattern CLIENT_SECRET_PATTERN = Pattern.compile("[A-Z0-9]{1,256}");

    /**
     * Developer tokens allow letters, digits, dot, underscore and hyphen, up to 1024 characters.
     */
    private static final Pattern CP_ACCESS_TOKEN_PATTERN = Pattern.compile("[a-zA-Z0-9\\.\\_-]{1,1024}");

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private PgsAuthService(){

    }

    public static PgsAuthService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the first validation failure, DEVELOPER_AUTH_FAIL when no developer token is
     * obtained or the player login yields nothing, otherwise SUCCESS. The session is cached before
     * the player login and stays cached even if that login fails.
     */
    public Response developerAndPlayerAuth(MomentInitParam param) {
        Response validResponse = validateParam(param);
        if (!validResponse.isSuccess()) {
            Logger.error("PgsAuthService", "developerAndPlayerAuth error: " + validResponse.getMsg());

            return validResponse;
        }
        String cpToken = resolveCpAccessToken(param);
        if (TextUtils.isEmpty(cpToken)) {
            Logger.error("PgsAuthService", "developerAndPlayerAuth error: developer auth failed from agc.");
            return new Response(RtnCodeEnum.DEVELOPER_AUTH_FAIL.getCode(), "developer auth failed from agc.");
        }
        UserSession session =
            new UserSession.Builder().setCpAccessToken(cpToken).setAppId(param.getAppId()).setClientId(param.getClientId())
                .build();
        PgsMomentCache.getInstance().setSession(session);
        // The account token may be empty; it is still passed to the login, but user info is
        // refreshed only when it is non-empty.
        String hwAccountAccessToken = AccountService.getInstance().getAccessToken(param.getContext());

        if (!authenticatePlayer(param, cpToken, hwAccountAccessToken)) {
            Logger.error("PgsAuthService", "developerAndPlayerAuth error: developer auth failed from gxes.");
            return new Response(RtnCodeEnum.DEVELOPER_AUTH_FAIL.getCode(), "developer auth failed from gxes.");
        }
        if (!TextUtils.isEmpty(hwAccountAccessToken)) {
            Logger.info("PgsAuthService", "hwAccountAccessToken not null,refresh UserInfo");
            UserService.getInstance().refreshUserInfo(hwAccountAccessToken);
        }

        return RtnCodeEnum.SUCCESS.toResponse();
    }

    public void pgsMomentAuthAsync(Context context, String appId, PgsAuthRequest authReq, AuthCallback2 callback) {
        // Sent as the sdkVersionCode header together with the app id.
        String sdkVersionCode = String.valueOf(130001300);
        // Every rejection is reported through callback.onFailure, and nothing is sent.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkVersionCode) || authReq == null || authReq.isInvalid()) {
            Logger.error("PgsAuthService", "PlayerService error: param invalid");
            callback.onFailure();
            return;
        }
        Map<String, String> head = new HashMap<>();
        head.put("sdkVersionCode", sdkVersionCode);
        head.put("appId", appId);
        HttpRequest request = null;
        try {
            request = buildRequest(context, head, authReq, PgsAuthResponse.class);
        } catch (IllegalAccessException e) {
            Logger.error("PgsAuthService", "pgsMomentAuth error: can not build request");
            callback.onFailure();
            return;
        }
        // Signs with the request's own method name and adds the result to the built request's
        // headers, whereas sendRequest always signs with the login method name.
        HttpExecutor.signRequest(authReq, authReq.getMethod(), request.getHeaders());
        // A parsed response goes to handleAuthResponse, and a transport error goes to
        // handleAuthFailure.
        HttpExecutor.executeAsync(request).addOnSuccessListener(httpResponse -> {
            handleAuthResponse(callback, httpResponse);
        }).addOnFailureListener(e -> {
            handleAuthFailure(callback, e);
        });
    }

    /**
     * Blocking call that returns the body only when a body is present and its rtnCode is 0. Any
     * other outcome logs one reason and returns null, so callers see only null.
     */
    public PgsAuthResponse requestPlayerAuth(Context context, String appId, PgsAuthRequest request) {
        String sdkVersionCode = String.valueOf(130001300);
        String log;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkVersionCode) || request == null || request.isInvalid()) {
            log = "PlayerService error: param invalid";
        } else {
            Map<String, String> head = new HashMap<>();
            head.put("sdkVersionCode", sdkVersionCode);
            head.put("appId", appId);
            try {
                HttpResponse<PgsAuthResponse> response =
                    sendRequest(context, head, request, PgsAuthResponse.class);
                if (response.getBody() == null) {
                    log = "PlayerService error: no body";
                } else if (response.getBody().getRtnCode() != 0) {
                    log = "PlayerService inner error: " + response.getBody().getRtnCode();
                } else {
                    return response.getBody();
                }
            } catch (HttpException | IllegalAccessException e) {
                log = "PlayerService error: " + e.getMessage();
            }
        }
        Logger.error("PgsAuthService", log);
        return null;
    }

    /**
     * Accepts a response only when the body exists, its rtnCode is 0, its sessionId is non-empty
     * and PgsMomentCache holds a session, checked in that order. For example, a body with rtnCode
     * 0 but an empty sessionId logs "not get sessionId" and calls onFailure.
     */
    private static void handleAuthResponse(AuthCallback2 callback, HttpResponse httpResponse) {
        // The cast holds because buildRequest was given PgsAuthResponse.class as the response
        // class.
        PgsAuthResponse body = (PgsAuthResponse)httpResponse.getBody();
        String log;
        if (body == null) {
            log = "pgsMomentAuth async error: " + httpResponse.getErrorMessage();
        } else if (body.getRtnCode() != 0) {
            log = "pgsMomentAuth inner error: " + body.getRtnCode();
        } else if (TextUtils.isEmpty(body.getSessionId())) {
            log = "pgsMomentAuth error: not get sessionId";
        } else if (PgsMomentCache.getInstance().getSession() == null) {
            log = "pgsMomentAuth call when not init";
        } else {
            callback.onSuccess(body);
            return;
        }
        Logger.error("PgsAuthService", log);
        callback.onFailure();
    }

    /**
     * Uses the context held by PgsMomentCache, not the one in param, to send the login request.
     */
    private boolean authenticatePlayer(MomentInitParam param, String cpAccessToken, String hwAccountAccessToken) {
        // The login request carries the client id, both tokens and a fixed method and path; the
        // account token may be empty.
        PgsAuthRequest pgsAuthReq = new PgsAuthRequest.Builder().setClientId(param.getClientId())
            .setCpAccessToken(cpAccessToken)
            .setHwAccessToken(hwAccountAccessToken)
            .setMethod("client.gdps.hwaccesstoken.login")
            .setPath("gameCenter.gameDevPlayerMoment")
            .build();
        PgsAuthResponse pgsAuthResponse =
            requestPlayerAuth(PgsMomentCache.getInstance().getContext(), param.getAppId(), pgsAuthReq);
        // Any non-null result counts as success, and requestPlayerAuth returns one only for
        // rtnCode 0.
        return pgsAuthResponse != null;
    }

    private static void handleAuthFailure(AuthCallback2 callback, Exception e) {
        Logger.error("PgsAuthService", "pgsMomentAuth async error: " + e.getMessage());
        callback.onFailure();
    }

    /**
     * Rejects null or empty input, then requires 1 to 128 digits.
     */
    private boolean isValidClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return false;
        }
        if (!CLIENT_ID_PATTERN.matcher(clientId).matches()) {
            return false;
        }
        return true;
    }

    /**
     * A token in the param wins; AgcAuthClient is called only when the param has none, and its
     * result may still be null.
     */
    private String resolveCpAccessToken(MomentInitParam param) {
        String accessToken = param.getCpAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = fetchCpAccessTokenFromAgc(param);
        }
        return accessToken;
    }

    /**
     * Rejects null or empty input, then requires APP_ID_PATTERN to match the whole string.
     */
    private boolean isValidAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (!APP_ID_PATTERN.matcher(appId).matches()) {
            return false;
        }
        return true;
    }

    /**
     * A null argument would throw in matcher; validateParam calls this only after an emptiness
     * check.
     */
    private boolean isValidCpAccessToken(String cpToken) {
        return CP_ACCESS_TOKEN_PATTERN.matcher(cpToken).matches();
    }

    /**
     * Uses a client_credentials grant with the param's client id and secret, and returns null when
     * there is no response or the token is empty.
     */
    private String fetchCpAccessTokenFromAgc(MomentInitParam param) {
        AgcAuthRequest req = new AgcAuthRequest.Builder().setGrantType("client_credentials").setClientId(param.getClientId()).setClientSecret(param.getClientSecret()).build();
        AgcAuthResponse response = AgcAuthClient.getInstance().authorize(param.getContext(), req);
        if (response == null || TextUtils.isEmpty(response.getAccessToken())) {
            Logger.error("PgsAuthService", "getCpAccessTokenFromAgc error: get empty cpAccessToken");
            return null;
        }
        return response.getAccessToken();
    }

    /**
     * Same precondition as isValidCpAccessToken: validateParam calls it only with a non-empty
     * secret.
     */
    private boolean isValidClientSecret(String clientSecret) {

        if (!CLIENT_SECRET_PATTERN.matcher(clientSecret).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a JSON POST to ConstantKeys.gxes with the given headers. The response class tells the
     * executor how to parse the body, and the declared IllegalAccessException passes to callers.
     */
    private <T> HttpRequest buildRequest(Context context, Map<String, String> header, RequestBean body,
        Class<T> responseClass) throws IllegalAccessException {
        return new HttpRequest.HttpRequestBuilder().setContext(context)
            .setUrl(ConstantKeys.gxes)
            .setMethod("POST")
            .setHeaders(header)
            .setBody(RequestBodyProviders.create(MediaType.get("application/json"), body.toJson()))
            .setResponseClass(responseClass)
            .build();
    }

    /**
     * Runs its checks in order and returns the first failure as PARAM_INVALID. At least one of
     * token and secret is required, and each one given must match its pattern. For example, token
     * "abc" with an empty secret passes, while an empty token with secret "ab" fails on the
     * lowercase letters.
     */
    private Response validateParam(MomentInitParam param) {
        if (param == null) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "MomentInitParam can't be null.");
        }
        if (param.getContext() == null) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "context can't be null.");
        }
        if (!isValidAppId(param.getAppId())) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "appId invalid.");
        }
        if (!isValidClientId(param.getClientId())) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "clientId invalid.");
        }
        if (TextUtils.isEmpty(param.getCpAccessToken()) && TextUtils.isEmpty(param.getClientSecret())) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "cpAccessToken and clientSecret can't be all empty.");
        }
        if (!TextUtils.isEmpty(param.getCpAccessToken()) && !isValidCpAccessToken(param.getCpAccessToken())) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "cpAccessToken is invalid.");
        }
        if (!TextUtils.isEmpty(param.getClientSecret()) && !isValidClientSecret(param.getClientSecret())) {
            return new Response(RtnCodeEnum.PARAM_INVALID, "clientSecret is invalid.");
        }
        return RtnCodeEnum.SUCCESS.toResponse();
    }

    /**
     * Builds, signs with the login method name whatever the body, and runs the request blocking;
     * HttpException comes from the execution.
     */
    public <T> HttpResponse<T> sendRequest(Context context, Map<String, String> header, RequestBean body,
        Class<T> responseClass) throws HttpException, IllegalAccessException {
        HttpRequest request = buildRequest(context, header, body, responseClass);
        HttpExecutor.signRequest(body, "client.gdps.hwaccesstoken.login", request.getHeaders());
        return HttpExecutor.execute(request);
    }

    /**
     * The holder is initialised on first use by getInstance, and JVM class initialisation creates
     * the instance exactly once across threads.
     */
    private static final class InstanceHolder {
        private static final PgsAuthService INSTANCE = new PgsAuthService();
    }
}
