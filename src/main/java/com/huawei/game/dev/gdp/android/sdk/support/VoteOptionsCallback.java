/*
 * Callback interface receiving the list of vote options once they are loaded.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;

import java.util.List;

public interface VoteOptionsCallback {
    void onVoteOptionsLoaded(List<VoteOptionBean> voteOptionBeans);
}
