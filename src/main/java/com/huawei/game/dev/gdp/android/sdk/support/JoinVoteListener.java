/*
 * Callback that receives whether joining a vote succeeded, together with the JoinVoteRes response.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.response.JoinVoteRes;

public interface JoinVoteListener {
    void onJoinVoteResult(boolean isSuccess, JoinVoteRes joinVoteRes);
}
