/*
 * A TextView that UserInfoTextView fills with the bare nickname; setOffsets moves it by
 * translation, which shifts where it draws and where it receives touches without changing its
 * layout.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An invisible stand-in over the nickname that marks the area the name takes (for touch and
 * accessibility), placed at the given offsets.
 */
public class NickNameFakeView extends TextView {
    public NickNameFakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsets(int startOffset, int topOffset) {
        setTranslationX(startOffset);
        setTranslationY(topOffset);
    }
}
