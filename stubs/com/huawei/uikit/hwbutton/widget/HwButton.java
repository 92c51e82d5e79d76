/*
 * Stand-in for the UI kit widget HwButton (com.huawei.uikit.hwbutton.widget): a plain button with
 * its text-size setters.
 */
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text size in the given unit. */
    public void a(int unit, float size) {
        setTextSize(unit, size);
    }

    /** Shrinks the text to fit, from the current size down to minSize in steps, all in the given unit. */
    public void a(int minSize, int step, int unit) {
        float pxPerUnit = TypedValue.applyDimension(unit, 1, getResources().getDisplayMetrics());
        int maxSize = Math.max(Math.round(getTextSize() / pxPerUnit), minSize + step);
        setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, step, unit);
    }
}
