/*
 * Holds one signed-in state, filled in two stages: the Builder sets the developer's appId,
 * clientId and cpAccessToken once, and later setters add the player's token, names, head image and
 * forum session. Three checks read it. Signed in needs an access token. Authorized needs both the
 * session id and the session token. A valid session token also needs expireTime to lie ahead of
 * the clock.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in state: developer credentials, the player's account token and the forum session.
 */
public class UserSession {
    private String appId;

    private String clientId;

    private String cpAccessToken;

    private String accessToken;

    private String displayName;

    private String playerId;

    private String nickName;

    private String headUrl;

    private String sessionId;

    private String sessionToken;

    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis; it is zero until set,
     * so a session that was never given a time reads as expired.
     */
    private long expireTime;

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCpAccessToken() {
        return cpAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The player as shown on a new reply: nickname (else display name) and head image.
     */
    public JSONObject getUserInfo() {
        JSONObject user = new JSONObject();
        try {
            // An empty or null nickname falls back to the display name: nickName "" with
            // displayName "player1" gives "player1".
            user.put("nickName", TextUtils.isEmpty(nickName) ? displayName : nickName);
            user.put("headUrl", headUrl);
        } catch (JSONException e) {
            // The object is still returned on failure, holding whatever keys were put before the
            // exception.
            Logger.warn("UserSession", "build user info failed");
        }
        return user;
    }

    public boolean isSignedIn() {
        return !TextUtils.isEmpty(accessToken);
    }

    public boolean isAuthorized() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sessionToken);
    }

    public boolean isSessionTokenValid() {
        return isAuthorized() && expireTime > System.currentTimeMillis();
    }

    public static class Builder {
        /**
         * build returns this same instance, so setter calls made after build still change the
         * session already returned.
         */
        private final UserSession session = new UserSession();

        public Builder setCpAccessToken(String cpAccessToken) {
            session.cpAccessToken = cpAccessToken;
            return this;
        }

        public Builder setAppId(String appId) {
            session.appId = appId;
            return this;
        }

        public Builder setClientId(String clientId) {
            session.clientId = clientId;
            return this;
        }

        public UserSession build() {
            return session;
        }
    }
}
