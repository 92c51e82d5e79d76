/*
 * StampStyle for the "replyed" post title stamp, giving the string, background drawable and text
 * colour resource ids used to draw it.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.R;

public class ReplyedStampStyle implements StampStyle {
    @Override
    public int getTextResId() {
        return R.string.gdp_forum_post_stamp_replyed;
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.gdp_forum_post_title_stamp_bg_replyed;
    }

    @Override
    public int getTextColorResId() {
        return R.color.gdp_color_gray_7;
    }
}
