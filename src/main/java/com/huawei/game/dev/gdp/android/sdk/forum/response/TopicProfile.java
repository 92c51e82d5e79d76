/*
 * The profile of one topic: its numeric id and the user id the server gives with it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class TopicProfile {
    private long tid;

    private String userId;

    public long getTid() {
        return tid;
    }

    public String getUserId() {
        return userId;
    }
}
