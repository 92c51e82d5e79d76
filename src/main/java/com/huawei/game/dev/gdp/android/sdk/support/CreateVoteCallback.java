/*
 * Callback interface reporting whether creating a vote succeeded, along with the response.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.response.CreateVoteRsp;

public interface CreateVoteCallback {
    void onCreateVoteResult(boolean isSuccess, CreateVoteRsp rsp);
}
