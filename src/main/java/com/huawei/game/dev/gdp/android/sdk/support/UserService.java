/*
 * Signs the player in and keeps the UserSession stored in PgsMomentCache current. checkAndSignIn
 * chains two steps: account sign-in through a SignInService chosen by class, then authentication
 * with the moment service, which stores a session id and token; each step is skipped when the
 * cache shows it is already done. Failure is reported through onStart, which is why each onStart
 * path also shows an error toast. refreshUserInfo runs three updates in order (nickname and
 * avatar, session id and token, expiry), each calling a service that returns its result directly
 * and writing into the cached session.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.PgsAuthRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.GOpenUserInfoResp;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.PgsAuthResponse;
import com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin.SignInService;
import com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin.SignInServiceFactory;

/**
 * User操作类
 *
 */
public class UserService {
    private static final String TAG = "UserService";

    private UserService() {
    }

    private static final class UserServiceHolder {
        private static final UserService INSTANCE = new UserService();
    }

    public static UserService getInstance() {
        return UserServiceHolder.INSTANCE;
    }

    /**
     * sign in with the given sign-in service class, then sign in to pgsMoment
     */
    public void checkAndSignIn(
        final Context context, final Class signToService, final SuccessCallback callback) {
        // Outer callback for the account step: success moves on to the moment sign-in, onStart
        // signals account sign-in failure, and onFinish is passed through to the caller.
        signInWithService(context, signToService, new SuccessCallback() {
            @Override
            public void onSuccess() {
                signInPgsMoment(context, new SuccessCallback() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                        // Reached when moment authentication fails, after account sign-in
                        // succeeded.
                        ToastUtil.show(context.getString(R.string.gdp_forum_base_server_error_toast));
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onStart() {
                callback.onStart();
                ToastUtil.show(context.getString(R.string.gdp_forum_hw_account_login_fail));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * refresh userInfo
     *
     * @param accessToken accessToken
     */
    public void refreshUserInfo(String accessToken) {
        // set user info
        if (TextUtils.isEmpty(accessToken)) {
            Logger.warn(TAG, "refreshUserInfo: empty accessToken");
            return;
        }
        // refresh nickname and headUrl
        refreshNicknameAndHeadUrl(accessToken);
        // refresh sessionId
        refreshSessionId(accessToken);
        // update expire time
        updateExpireTime(accessToken);
    }

    /**
     * Returns true once refreshUserInfo has run, even if individual steps only logged a warning
     * and changed nothing.
     */
    public boolean refreshUserInfoByAccessToken(final String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            Logger.error(TAG, "refreshUserInfoByAccessToken failed: get empty accessToken");
            return false;
        }
        // Every helper called by refreshUserInfo dereferences the cached session, so this check
        // must come first.
        if (PgsMomentCache.getInstance().getSession() == null) {
            Logger.error(TAG, "refreshUserInfoByAccessToken failed: pgsMoment not init");
            return false;
        }
        refreshUserInfo(accessToken);
        return true;
    }

    private void signInPgsMoment(Context context, final SuccessCallback callback) {
        // A still-valid session token completes the step at once, with no network request.
        if (PgsMomentCache.getInstance().isSessionTokenValid()) {
            callback.onSuccess();
            return;
        }
        // Builds the request from the access token already stored in the session, whereas
        // refreshSessionId uses the token passed in.
        UserSession session = PgsMomentCache.getInstance().getSession();
        PgsAuthRequest signInRequest = new PgsAuthRequest.Builder()
            .appId(session.getAppId())
            .playerId(session.getPlayerId())
            .accessToken(session.getAccessToken())
            .method("client.gdps.hwaccesstoken.login")
            .serviceType("gameCenter.gameDevPlayerMoment")
            .build();
        PgsAuthService.getInstance().pgsMomentAuthAsync(context, session.getClientId(), signInRequest,
            new AuthCallback2() {
                @Override
                public void onSuccess(PgsAuthResponse rsp) {
                    // The session is read from the cache again when the response arrives, so the
                    // values land on whichever session is cached at that moment.
                    PgsMomentCache.getInstance().getSession().setSessionId(rsp.getSessionId());
                    PgsMomentCache.getInstance().getSession().setSessionToken(rsp.getSessionToken());
                    callback.onSuccess();
                }

                @Override
                public void onFailure() {
                    Logger.error(TAG, "checkAndSignInPgsMoment error: sign in pgsMoment failed");
                    // Failure is reported to the caller through onStart.
                    callback.onStart();
                }
            });
    }

    private void signInWithService(
        Context context, Class signInService, SuccessCallback callback) {
        // A signed-in session skips account sign-in and goes straight to onSuccess.
        if (PgsMomentCache.getInstance().isLoggedIn()) {
            callback.onSuccess();
            return;
        }
        SignInService service = SignInServiceFactory.getService(signInService);
        if (service == null) {
            Logger.error(TAG, "checkAndSignIn get no signInService");
            callback.onStart();
            return;
        }
        // The service gets the caller's callback directly, so its own success or failure calls
        // drive the next step.
        service.signIn(context, callback);
    }

    private void updateExpireTime(String accessToken) {
        UserSession session = PgsMomentCache.getInstance().getSession();
        Integer expireSec =
            UserInfoCache.getInstance().getTokenExpireIn(PgsMomentCache.getInstance().getContext(), accessToken);
        // Without an expiry from UserInfoCache, 180 seconds is assumed.
        if (null == expireSec) {
            Logger.warn(TAG, "get empty expireIn, use default expireIn");
            expireSec = 180;
        }
        // Example: expireSec 3600 gives now plus 3,600,000 ms. expireSec * 1000 is int arithmetic
        // before widening to long, so values above 2,147,483 seconds overflow.
        session.setExpireTime(System.currentTimeMillis() + expireSec * 1000);
        PgsMomentCache.getInstance().setSession(session);
    }

    private void refreshNicknameAndHeadUrl(String accessToken) {
        GOpenUserInfoResp gOpenUserInfoResp =
            UserInfoCache.getInstance().getUserInfo(PgsMomentCache.getInstance().getContext(), accessToken);
        if (null == gOpenUserInfoResp) {
            Logger.warn(TAG, "refreshUserNicknameAndHeadUrl: not get userInfo");
            return;
        }
        UserSession session = PgsMomentCache.getInstance().getSession();
        // An empty nickname keeps the previous one, while the head URL is always overwritten, even
        // with an empty value.
        if (!TextUtils.isEmpty(gOpenUserInfoResp.getNickName())) {
            session.setNickName(gOpenUserInfoResp.getNickName());
        }
        session.setHeadUrl(gOpenUserInfoResp.getHeadUrl());
        PgsMomentCache.getInstance().setSession(session);
    }

    private void refreshSessionId(String accessToken) {
        UserSession session = PgsMomentCache.getInstance().getSession();
        PgsAuthRequest pgsAuthRequest = new PgsAuthRequest.Builder()
                .appId(session.getAppId())
                .playerId(session.getPlayerId())
                .accessToken(accessToken)
                .method("client.gdps.hwaccesstoken.login")
                .serviceType("gameCenter.gameDevPlayerMoment")
                .build();
        PgsAuthResponse pgsAuthResponse = PgsAuthService.getInstance()
                .requestPlayerAuth(PgsMomentCache.getInstance().getContext(), session.getClientId(), pgsAuthRequest);
        // A null response leaves the previous session id and token in place.
        if (pgsAuthResponse == null) {
            Logger.warn(TAG, "get empty sessionId");
            return;
        }
        session.setSessionId(pgsAuthResponse.getSessionId());
        session.setSessionToken(pgsAuthResponse.getSessionToken());
        PgsMomentCache.getInstance().setSession(session);
    }
}
