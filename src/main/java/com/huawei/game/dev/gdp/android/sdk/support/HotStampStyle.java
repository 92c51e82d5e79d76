/*
 * Supplies the string, background drawable and text colour resources that the StampStyle contract
 * uses to draw the "hot" stamp on a forum post title.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.R;

public class HotStampStyle implements StampStyle {
    @Override
    public int getTextResId() {
        return R.string.gdp_forum_post_stamp_hot;
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.gdp_forum_post_title_stamp_bg_hot;
    }

    @Override
    public int getTextColorResId() {
        return R.color.gdp_color_9;
    }
}
