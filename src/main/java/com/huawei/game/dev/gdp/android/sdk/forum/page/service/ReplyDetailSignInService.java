/*
 * Fixes the screen class of ForumSignInService to PgsMomentReplyDetailActivity, so the instance
 * registers under that activity when an observed lifecycle resumes.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import androidx.activity.result.ActivityResultRegistry;

import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;

/**
 * The sign-in service of the reply detail screen.
 */
public class ReplyDetailSignInService extends ForumSignInService {
    public ReplyDetailSignInService(ActivityResultRegistry registry) {
        super(PgsMomentReplyDetailActivity.class);
    }
}
