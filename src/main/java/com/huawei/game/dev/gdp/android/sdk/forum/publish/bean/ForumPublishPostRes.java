/*
 * A publish response that carries postId in addition to the common forum response fields.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumCommonRsp;

public class ForumPublishPostRes extends ForumCommonRsp {
    private long postId;

    public long getPostId() {
        return postId;
    }
}
