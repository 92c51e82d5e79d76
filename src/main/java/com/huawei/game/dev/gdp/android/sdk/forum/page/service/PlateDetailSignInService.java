/*
 * Fixes the screen class of ForumSignInService to PgsMomentPlateDetailActivity, so the instance
 * registers under that activity when an observed lifecycle resumes.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import androidx.activity.result.ActivityResultRegistry;

import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;

/**
 * The sign-in service of the plate detail screen.
 */
public class PlateDetailSignInService extends ForumSignInService {
    public PlateDetailSignInService(ActivityResultRegistry registry) {
        super(PgsMomentPlateDetailActivity.class);
    }
}
