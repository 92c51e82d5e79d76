/*
 * Response to deleting a vote; it adds nothing to the common return code and message.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumCommonRsp;

public class DeleteVoteRsp extends ForumCommonRsp {
}
