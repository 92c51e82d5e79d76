/*
 * A status screen with nothing to load. After the base onCreate reports it, initStatusPage shows
 * the closed-forum layout with a back button that finishes the screen.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Status screen shown in place of the game's forum while it is closed.
 */
public class PgsForumClosedActivity extends BaseForumActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusPage(R.layout.gdp_activity_pgs_forum_closed);
    }
}
