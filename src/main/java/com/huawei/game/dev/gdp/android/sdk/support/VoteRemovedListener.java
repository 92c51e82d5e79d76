/*
 * Callback that receives the editor view of the vote block the user removed.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;

/**
 * Told when the user removes a vote block from the post editor.
 */
public interface VoteRemovedListener {
    void onVoteRemoved(View voteBlock);
}
