/*
 * Supplies fixed resources for the forum user's host stamp: the host label string, the host
 * background drawable and a gray text color.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.R;

public class ForumUserStampStyle implements StampStyle {
    @Override
    public int getTextResId() {
        return R.string.gdp_forum_user_stamp_host;
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.gdp_forum_user_stamp_bg_host;
    }

    @Override
    public int getTextColorResId() {
        return R.color.gdp_color_gray_7;
    }
}
