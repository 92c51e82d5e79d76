/*
 * Shows a fixed status layout in place of a topic that can no longer be opened, using the base
 * forum screen's status-page setup.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Status screen shown in place of a topic that no longer exists (deleted or hidden).
 */
public class PgsTopicInvalidActivity extends BaseForumActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is set up before the status layout is put
        // in.
        initStatusPage(R.layout.gdp_activity_pgs_topic_invalid);
    }
}
