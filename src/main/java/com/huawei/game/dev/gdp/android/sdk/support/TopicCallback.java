/*
 * Listener notified with a loaded topic profile, an error message, or a refresh.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.response.TopicProfile;

public interface TopicCallback {
    void onTopicLoaded(TopicProfile topicProfile);

    void onError(String msg);

    void onRefresh();

}
