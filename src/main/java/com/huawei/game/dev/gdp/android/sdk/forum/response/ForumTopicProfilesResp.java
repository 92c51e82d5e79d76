/*
 * Response to the topic profile request; it wraps a TopicProfile holding the topic id and a user
 * id.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class ForumTopicProfilesResp extends ForumCommonRsp {
    private TopicProfile topicProfile;

    public TopicProfile getTopicProfile() {
        return topicProfile;
    }
}
