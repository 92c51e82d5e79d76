/*
 * Turns the spinner's extended click into a SubHeadCallback's onInitFinished call.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.game.dev.gdp.android.sdk.forum.page.view.SortSpinner;

/**
 * The sort spinner of the plate filter head; a tap tells the head that the user, not the code,
 * is choosing.
 */
public class SectionDetailSpinner extends SortSpinner {
    public SectionDetailSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExtendClick(SubHeadCallback callback) {
        // The cast picks the parent's OnExtendClickListener overload instead of calling this
        // method again.
        setExtendClick((OnExtendClickListener) callback::onInitFinished);
    }
}
