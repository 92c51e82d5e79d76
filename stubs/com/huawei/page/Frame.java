/*
 * Stand-in for the outside card-engine library (flexible page): the view a page is rendered into.
 */
package com.huawei.page;

import android.content.Context;
import android.widget.FrameLayout;

public class Frame extends FrameLayout {
    public Frame(Context context) {
        super(context);
    }

    public void render(PageInstanceManager manager) {
        manager.render(this);
    }
}
