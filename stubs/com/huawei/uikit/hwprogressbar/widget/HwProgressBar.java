/*
 * Stand-in for the UI kit widget HwProgressBar (com.huawei.uikit.hwprogressbar.widget): a plain progress bar.
 */
package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
