/*
 * Fixes the screen class of ForumSignInService to PgsMomentTopicDetailActivity, so the instance
 * registers under that activity when an observed lifecycle resumes.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import androidx.activity.result.ActivityResultRegistry;

import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;

/**
 * The sign-in service of the topic detail screen.
 */
public class TopicDetailSignInService extends ForumSignInService {
    public TopicDetailSignInService(ActivityResultRegistry registry) {
        super(PgsMomentTopicDetailActivity.class);
    }
}
