/*
 * Shows a like icon and plays a short scale-up from 80% to full size whenever the shown resource
 * changes to a different one.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The like icon; a change of icon pops it once.
 */
public class LikeImageView extends ImageView {
    private int likeIcon;

    public LikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLikeIcon(int resId) {
        // There is no pop on the first set, while likeIcon is still 0, or when the same resource
        // is set again.
        if (likeIcon != 0 && likeIcon != resId) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        likeIcon = resId;
        setImageResource(resId);
    }
}
